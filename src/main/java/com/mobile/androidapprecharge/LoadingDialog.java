/*
 * Holds one progress dialog for the whole app. getInstance creates the holder on first use, and
 * each show first hides any dialog still open, so at most one "please wait" dialog is on screen.
 * show and dismiss are aliases of showDialog and hideDialog.
 */
package com.mobile.androidapprecharge;

import android.app.ProgressDialog;
import android.content.Context;

/** The one "please wait" progress dialog of the app. */
public class LoadingDialog {
    private static LoadingDialog instance;
    private ProgressDialog dialog;

    public static LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    public void showDialog(Context context, String message, boolean cancelable) {
        // Hides any dialog still open first, so only the newest one shows.
        hideDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void show(Context context, String message, boolean cancelable) {
        showDialog(context, message, cancelable);
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later hide does nothing.
        dialog = null;
    }

    public void dismiss() {
        hideDialog();
    }
}

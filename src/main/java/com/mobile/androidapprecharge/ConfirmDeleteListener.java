/*
 * Handles Yes in the delete confirmation. On the UI thread it loads preferences and shows the
 * loading dialog, then starts DeleteRequestRunnable on a worker thread.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.DialogInterface;

import com.mobile.rechargesking.R;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener listener;

    ConfirmDeleteListener(DeleteClickListener deleteClickListener) {
        listener=deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // prefs and progressHelper must be assigned before the thread starts: the runnable reads
        // credentials from prefs, and handler case 0 hides progressHelper.
        listener.adapter.prefs = listener.adapter.context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        listener.adapter.progressHelper = LoadingDialog.getInstance();
        listener.adapter.progressHelper.showDialog(listener.adapter.context, listener.adapter.context.getString(R.string.title_pleasewait), false);
        new Thread(new DeleteRequestRunnable(this)).start();
    }
}

/*
 * Handles the Update button. On the UI thread it loads preferences and shows the loading dialog,
 * then starts UpdateRequestRunnable on a worker thread; the reply returns to handler as code 1,
 * which closes the edit dialog on success.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.View;

import com.mobile.rechargesking.R;

class UpdateClickListener implements View.OnClickListener {
    final EditClickListener listener;

    UpdateClickListener(EditClickListener editClickListener) {
        listener=editClickListener;
    }

    @Override
    public void onClick(View v) {
        // prefs must be assigned before the thread starts, because the runnable reads the
        // credentials from it.
        listener.adapter.prefs = listener.adapter.context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        listener.adapter.progressHelper = LoadingDialog.getInstance();
        listener.adapter.progressHelper.showDialog(listener.adapter.context, listener.adapter.context.getString(R.string.title_pleasewait), false);
        new Thread(new UpdateRequestRunnable(this)).start();
    }
}

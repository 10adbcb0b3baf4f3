/*
 * Closes the edit dialog without sending anything; the next edit click builds a fresh dialog.
 */
package com.mobile.androidapprecharge;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final EditClickListener listener;

    CancelClickListener(EditClickListener editClickListener) {
        listener=editClickListener;
    }

    @Override
    public void onClick(View v) {
        listener.adapter.editDialog.dismiss();
    }
}

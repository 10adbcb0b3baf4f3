/*
 * Forwards a tap on the arrow image to the account type spinner, opening its dropdown.
 */
package com.mobile.androidapprecharge;

import android.view.View;

class OpenAccountTypeListener implements View.OnClickListener {
    final EditClickListener listener;

    OpenAccountTypeListener(EditClickListener editClickListener) {
        listener=editClickListener;
    }

    @Override
    public void onClick(View v) {
        listener.adapter.accountTypeSpinner.performClick();
    }
}

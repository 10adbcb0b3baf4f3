/*
 * Forwards a tap on the arrow image to the bank spinner. Until handler case 2 gives that spinner
 * its adapter, there is nothing to show.
 */
package com.mobile.androidapprecharge;

import android.view.View;

class OpenBankSpinnerListener implements View.OnClickListener {
    final EditClickListener listener;

    OpenBankSpinnerListener(EditClickListener editClickListener) {
        listener=editClickListener;
    }

    @Override
    public void onClick(View v) {
        listener.adapter.bankSpinner.performClick();
    }
}

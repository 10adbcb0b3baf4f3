/*
 * Copies the opcode and title of the chosen bank onto the adapter, where the update request reads
 * the id.
 */
package com.mobile.androidapprecharge;

import android.view.View;
import android.widget.AdapterView;

class BankSelectedListener implements AdapterView.OnItemSelectedListener {
    final EditClickListener listener;

    BankSelectedListener(EditClickListener editClickListener) {
        listener=editClickListener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position indexes bankList directly, which works because handler case 2
        // builds bankNames and bankList in the same order. Choosing the placeholder sets the id to
        // "0".
        listener.adapter.selectedBankId = listener.adapter.bankList.get(position).getOpcode();
        listener.adapter.selectedBankTitle =  listener.adapter.bankList.get(position).getTitle();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}

/*
 * Stores the account type picked in the edit dialog's spinner on the adapter, where
 * UpdateRequestRunnable reads it for the update request.
 */
package com.mobile.androidapprecharge;

import android.view.View;
import android.widget.AdapterView;

class AccountTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final EditClickListener listener;

    AccountTypeSelectedListener(EditClickListener editClickListener) {
        listener=editClickListener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // The first entry of ACCOUNT_TYPES is the placeholder, so picking it leaves the earlier
        // accountType unchanged.
        if (!parent.getItemAtPosition(pos).toString().equals(" - Select AccountType - ")){
            System.out.println("Usertype: "+ parent.getItemAtPosition(pos).toString());
            listener.adapter.accountType = parent.getItemAtPosition(pos).toString();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}

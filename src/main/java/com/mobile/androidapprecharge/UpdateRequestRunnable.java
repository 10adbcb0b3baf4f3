/*
 * Worker-thread step of an update: stores the row position, then builds the update URL from the
 * stored credentials, the edit dialog's inputs and selections, and the row's id. That URL is
 * passed to runUpdateRequest.
 */
package com.mobile.androidapprecharge;

import java.net.URLEncoder;

class UpdateRequestRunnable implements Runnable {
    final UpdateClickListener click;

    UpdateRequestRunnable(UpdateClickListener updateClickListener) {
        click=updateClickListener;
    }

    @Override
    public void run() {
        try {
            BankAccountAdapter.updatePosition = click.listener.position;
            // Credentials and text inputs go through URLEncoder, while accountType, selectedBankId
            // and the id from getOperator are appended as stored; a choice of Saving adds
            // "&AccountType=Saving". A missing credential throws in encode, and the catch below
            // prints it with no request sent.
            click.listener.adapter.runUpdateRequest(ApiConfig.baseUrl + "updatebankdetails.aspx?" +
                    "UserName=" + URLEncoder.encode(click.listener.adapter.prefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(click.listener.adapter.prefs.getString("Password", null), "UTF-8") +
                    "&AccountName=" + URLEncoder.encode(click.listener.adapter.accountNameInput.getText().toString(), "UTF-8") +
                    "&AccountType=" + click.listener.adapter.accountType +
                    "&Bankid="+ click.listener.adapter.selectedBankId+
                    "&AccountNo="+ URLEncoder.encode(click.listener.adapter.accountNoInput.getText().toString(), "UTF-8") +
                    "&IFSCode="+URLEncoder.encode(click.listener.adapter.ifscInput.getText().toString(), "UTF-8")+
                    "&id="+click.listener.info.getOperator()+"&Branch="+ URLEncoder.encode(click.listener.adapter.branchInput.getText().toString(), "UTF-8"));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}

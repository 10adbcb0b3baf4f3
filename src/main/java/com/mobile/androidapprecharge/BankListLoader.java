/*
 * On a worker thread started by EditClickListener, records the row position and requests the bank
 * list with the stored credentials; handler case 2 then fills the bank spinner from the reply.
 */
package com.mobile.androidapprecharge;

import java.net.URLEncoder;

class BankListLoader implements Runnable {
    final EditClickListener listener;

    BankListLoader(EditClickListener editClickListener) {
        listener=editClickListener;
    }

    @Override
    public void run() {
        try {
            BankAccountAdapter.bankListPosition = listener.position;
            // When a credential is missing, getString returns null and URLEncoder.encode throws;
            // the catch below prints the error and no request is sent.
            listener.adapter.runBankListRequest(ApiConfig.baseUrl + "banklist.aspx?UserName=" +
                    URLEncoder.encode(listener.adapter.prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(listener.adapter.prefs.getString("Password", null), "UTF-8"));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * Worker-thread step of a delete: stores the row position, builds the delete URL from the stored
 * credentials and the item's id, and passes it to runDeleteRequest, whose reply reaches handler as
 * code 0.
 */
package com.mobile.androidapprecharge;

import java.net.URLEncoder;

class DeleteRequestRunnable implements Runnable {
    final ConfirmDeleteListener confirm;

    DeleteRequestRunnable(ConfirmDeleteListener confirmDeleteListener) {
        confirm=confirmDeleteListener;
    }

    @Override
    public void run() {
        try {
            BankAccountAdapter.deletePosition = confirm.listener.position;
            // Credentials are URL-encoded and the id from getOperator is appended as is; a missing
            // credential throws in encode, so no request is sent.
            confirm.listener.adapter.runDeleteRequest(ApiConfig.baseUrl + "deletebankdetails.aspx?" +
                    "UserName=" + URLEncoder.encode(confirm.listener.adapter.prefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(confirm.listener.adapter.prefs.getString("Password", null), "UTF-8") +
                    "&id=" + confirm.listener.info.getOperator());
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}

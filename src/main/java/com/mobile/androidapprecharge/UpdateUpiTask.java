/*
 * Runs on a worker thread once the keys are stored, encrypting the payment report and posting it
 * to updateupi.aspx through Addmoney.requestUpdateUpi, whose reply reaches handler code 44.
 */
package com.mobile.androidapprecharge;

import java.net.URLEncoder;

class UpdateUpiTask implements Runnable {
    final FirestoreKeysListener firestoreListener;

    UpdateUpiTask(final FirestoreKeysListener listener) {
        this.firestoreListener = listener;
    }

    @Override
    public void run() {
        try{
            // The Base64 data is URL-encoded as UTF-8 because it can hold +, /, = and line breaks;
            // the credentials use the platform default charset.
            firestoreListener.activity.requestUpdateUpi(ApiConfig.baseUrl + "updateupi.aspx?UserName=" + URLEncoder.encode(firestoreListener.activity.prefs.getString("Username", null)) + "&Password=" + URLEncoder.encode(firestoreListener.activity.prefs.getString("Password", null)) + "&data=" + URLEncoder.encode(firestoreListener.activity.encryptData(firestoreListener.upiData), "UTF-8")) ;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure also goes to code 44, so the handler closes the loading dialog and shows
            // a message.
            firestoreListener.activity.responseText = e.getMessage();
            firestoreListener.activity.handler.sendEmptyMessage(44);
        }

    }
}

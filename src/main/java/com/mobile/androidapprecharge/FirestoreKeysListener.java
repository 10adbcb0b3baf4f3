/*
 * Receives the Firestore read started by Addmoney.fetchUpiKeys, copies the three AES parameters
 * into Addmoney's static fields, then starts UpdateUpiTask on a new thread to encrypt upiData and
 * send it; an unsuccessful task is ignored here.
 */
package com.mobile.androidapprecharge;

import com.google.firebase.firestore.DocumentSnapshot;

class FirestoreKeysListener implements com.google.android.gms.tasks.OnCompleteListener<DocumentSnapshot> {
    final String upiData;
    final Addmoney activity;

    FirestoreKeysListener(final Addmoney activity, final String upiData) {
        this.activity = activity;
        this.upiData = upiData;
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            try{
                DocumentSnapshot document = task.getResult();
                // A missing field makes toString throw; the catch only prints it, so no report is
                // sent.
                Addmoney.iv = document.get("ivvalue2").toString();
                Addmoney.password = document.get("passwordvalue2").toString();
                Addmoney.salt = document.get("saltvalue2").toString();
                new Thread(new UpdateUpiTask(this)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

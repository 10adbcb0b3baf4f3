package com.mobile.androidapprecharge;

import com.google.firebase.firestore.DocumentSnapshot;

class FirestoreKeysListener implements b.a.a.b.h.c_2<DocumentSnapshot> {
    final String upiData;
    final Addmoney activity;

    FirestoreKeysListener(final Addmoney activity, final String upiData) {
        this.activity = activity;
        this.upiData = upiData;
    }

    @Override
    public void a(b.a.a.b.h.h<DocumentSnapshot> task) {
        if (task.o()) {
            try{
                DocumentSnapshot document = task.k();
                Addmoney.iv = document.e("ivvalue2").toString();
                Addmoney.password = document.e("passwordvalue2").toString();
                Addmoney.salt = document.e("saltvalue2").toString();
                new Thread(new UpdateUpiTask(this)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

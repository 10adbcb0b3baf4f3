package com.mobile.androidapprecharge;

import android.os.Bundle;

/** Old, new and confirm PIN → changepin.aspx: ChangePwd's screen with the PIN request. */
public class ChangePin extends ChangePwd {

    @Override
    protected String what() {
        return "PIN";
    }

    /** changepin.aspx is sent the signed-in password; the old PIN goes as OldPin. */
    @Override
    String password() {
        return prefs.getString("Password", null);
    }

    @Override
    protected void sendChange() {
        // Only OldPin and NewPin are sent; the confirm field was already checked by ChangePwd's
        // click handler.
        send("changepin.aspx", param("OldPin", oldInput.getText().toString()) + param("NewPin", newInput.getText().toString()));
    }

    /**
     * Nothing is stored: unlike the password, the PIN is not kept in prefs.
     */
    @Override
    protected void onChanged(String newValue) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Change PIN");
    }
}

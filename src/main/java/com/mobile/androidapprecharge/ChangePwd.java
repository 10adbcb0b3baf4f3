/*
 * Checks the old, new and confirm fields, then sends the change through MenuScreen.send. The
 * request's Password comes from password(), which credentials() calls. After a Success answer,
 * onChanged stores the new value and the form is cleared. ChangePin overrides what, password,
 * sendChange and onChanged and keeps the rest.
 */
package com.mobile.androidapprecharge;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mobile.rechargesking.R;

import org.w3c.dom.Element;

/** Old, new and confirm password → changepwd.aspx; the new password is kept for the next sign-in. ChangePin reuses it. */
public class ChangePwd extends MenuScreen {

    EditText oldInput, newInput, confirmInput;

    /**
     * The word used in the hints and error messages, so a subclass relabels the whole screen by
     * overriding it.
     */
    protected String what() {
        return "password";
    }

    /** changepwd.aspx is sent the old password as Password. */
    @Override
    String password() {
        // Read while credentials() builds the URL, so the typed old password is what the server
        // checks.
        return oldInput.getText().toString();
    }

    protected void sendChange() {
        // The old value travels as Password through credentials(), so only the new one is added
        // here.
        send("changepwd.aspx", param("NewPassword", newInput.getText().toString()));
    }

    /**
     * Stores the new password under "Password" so later requests and sign-ins use it; commit
     * writes it before returning.
     */
    protected void onChanged(String newValue) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Password", newValue);
        editor.commit();
    }

    @Override
    void onSuccess(Element data) {
        // Must run before the fields are cleared, because it reads the new value from newInput.
        onChanged(newInput.getText().toString());
        oldInput.getText().clear();
        newInput.getText().clear();
        confirmInput.getText().clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_change_pwd, "Change Password");

        oldInput = findViewById(R.id.etOld);
        newInput = findViewById(R.id.etNew);
        confirmInput = findViewById(R.id.etConfirm);
        oldInput.setHint("Old " + what());
        newInput.setHint("New " + what());
        confirmInput.setHint("Confirm new " + what());

        findViewById(R.id.bttnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (oldInput.getText().toString().equals("")) {
                    showDialog("Please enter old " + what());
                } else if (newInput.getText().toString().equals("")) {
                    showDialog("Please enter new " + what());
                } else if (!newInput.getText().toString().equals(confirmInput.getText().toString())) {
                    showDialog("New " + what() + " and confirm " + what() + " do not match");
                } else {
                    sendChange();
                }
            }
        });
    }
}

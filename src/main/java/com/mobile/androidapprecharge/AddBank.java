/*
 * Sends a bank name to addbank.aspx once it is not empty. MenuScreen.send adds the stored
 * credentials and shows the answer's message, and only a Success answer reaches onSuccess, which
 * empties the field for the next name.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mobile.rechargesking.R;

import org.w3c.dom.Element;

/** Adds a bank name to the list BankList shows (addbank.aspx). */
public class AddBank extends MenuScreen {
    EditText bankInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_add_bank, "Add Bank");
        bankInput = findViewById(R.id.etBank);
        findViewById(R.id.bttnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name is stopped here with focus on the field, so no request goes out.
                if (bankInput.getText().toString().equals("")) {
                    bankInput.requestFocus();
                    showDialog("Please enter bank name");
                } else {
                    send("addbank.aspx", param("Bank", bankInput.getText().toString()));
                }
            }
        });
    }

    @Override
    void onSuccess(Element data) {
        // Runs only after a Success answer, so a failed add leaves the typed name in place.
        bankInput.setText("");
    }
}

/*
 * Collects the payee's account name, account number, IFSC, bank and an amount, rejects the first
 * empty field with a dialog, then asks confirm for approval and a PIN before sendMoney posts the
 * transfer. onSuccess stores the returned balance2, shows it and resets the form. The view fields
 * are bound in onCreate and read by the click handler, sendMoney and onSuccess, so onCreate must
 * run before either of the others.
 */
package com.mobile.androidapprecharge;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobile.rechargesking.R;

import java.util.ArrayList;

import org.w3c.dom.Element;

/** Money transfer from the DMR balance to a bank account (sendmoney.aspx); the new DMR balance is kept as Balance2. */
public class SendMoney extends MenuScreen {

    EditText accountNameInput, accountNoInput, ifscInput, amountInput;
    Spinner bankSpinner;
    TextView balanceView;

    private void sendMoney(String pin) {
        // Fields go through param in a fixed order, the bank is sent as the spinner item's text
        // rather than an index, and pinsecurity is appended as it is stored in prefs.
        send("sendmoney.aspx", param("AccountName", accountNameInput.getText().toString()) + param("AccountNo", accountNoInput.getText().toString())
                + param("IFSC", ifscInput.getText().toString()) + param("Bank", bankSpinner.getSelectedItem().toString())
                + param("amount", amountInput.getText().toString()) + param("PIN", pin) + "&pinsecurity=" + prefs.getString("pinsecurity", null));
    }

    @Override
    void onSuccess(Element data) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Balance2", getChildText("balance2", data));
        editor.commit();
        // The shown balance is read back from prefs after commit, so the view matches what is
        // stored; trim drops surrounding whitespace.
        balanceView.setText("₹ " + prefs.getString("Balance2", null).trim());
        accountNameInput.getText().clear();
        accountNoInput.getText().clear();
        ifscInput.getText().clear();
        amountInput.getText().clear();
        // Position 0 is the entry the click handler refuses with "Please select bank", so the next
        // transfer needs a fresh bank choice.
        bankSpinner.setSelection(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_send_money, "Send Money");

        balanceView = findViewById(R.id.tvBalance);
        accountNameInput = findViewById(R.id.etAccountName);
        accountNoInput = findViewById(R.id.etAccountNo);
        ifscInput = findViewById(R.id.etIfsc);
        bankSpinner = findViewById(R.id.spBank);
        amountInput = findViewById(R.id.etAmount);
        loadBanks(bankSpinner, new ArrayList<String>());

        findViewById(R.id.bttnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked, one field per tap in this order; a non-empty amount
                // such as "0" goes on to confirm.
                if (accountNameInput.getText().toString().equals("")) {
                    showDialog("Please enter account name");
                } else if (accountNoInput.getText().toString().equals("")) {
                    showDialog("Please enter account number");
                } else if (ifscInput.getText().toString().equals("")) {
                    showDialog("Please enter IFSC");
                } else if (bankSpinner.getSelectedItemPosition() <= 0) {
                    showDialog("Please select bank");
                } else if (amountInput.getText().toString().equals("")) {
                    showDialog("Please enter amount");
                } else {
                    confirm(bankSpinner.getSelectedItem().toString(), accountNameInput.getText().toString() + " " + accountNoInput.getText().toString(),
                            amountInput.getText().toString(), new PinListener() {
                        @Override
                        public void onPin(String pin) {
                            sendMoney(pin);
                        }
                    });
                }
            }
        });
    }
}

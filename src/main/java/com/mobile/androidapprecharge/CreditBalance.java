/*
 * Loads the users of userlist.aspx into a spinner, then sends a credit or debit for the chosen
 * user to creditbalance.aspx. usernames and the spinner's labels are built together, so a spinner
 * position picks its username. After a Success answer the caller's new balances are stored in
 * prefs and the user list is reloaded to show the changed balances.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.mobile.rechargesking.R;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Credit & Debit: moves main or DMR balance to (Credit) or from (Debit) a user of the downline
 * (creditbalance.aspx); the caller's new balances are stored and the users' balances reloaded.
 */
public class CreditBalance extends MenuScreen {
    Spinner userSpinner;
    EditText amountInput;
    RadioButton creditRadio, mainRadio;
    /**
     * Holds the username at each spinner position; index 0 is "" for the " - Select User - "
     * heading.
     */
    ArrayList<String> usernames = new ArrayList<>();

    private void loadUsers() {
        // usertype is sent empty.
        new HttpRequestTask(this, ApiConfig.baseUrl + "userlist.aspx" + credentials() + param("usertype", ""), new ResultCallback() {
            @Override
            public void onResult(String result) {
                ArrayList<String> labels = new ArrayList<>();
                // Cleared because loadUsers runs again after each Success; without it the names
                // would pile up and no longer line up with the new labels.
                usernames.clear();
                usernames.add("");
                labels.add(" - Select User - ");
                for (Element data : parseList(result)) {
                    usernames.add(getChildText("Username", data));
                    // A label reads e.g. "Ravi (r01)  Main: 500  DMR: 20", built from the same
                    // record as its username.
                    labels.add(getChildText("Name", data) + " (" + getChildText("Username", data) + ")  Main: "
                            + getChildText("Balance", data) + "  DMR: " + getChildText("Balance2", data));
                }
                ArrayAdapter<String> userAdapter = new ArrayAdapter<String>(CreditBalance.this, android.R.layout.simple_spinner_item, labels);
                userAdapter.setDropDownViewResource(R.layout.simple_dialog);
                userSpinner.setAdapter(userAdapter);
            }

            @Override
            public void onFailure() {

            }
        }).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_credit_balance, "Credit & Debit");
        userSpinner = findViewById(R.id.spUser);
        amountInput = findViewById(R.id.etAmount);
        creditRadio = findViewById(R.id.rbCredit);
        mainRadio = findViewById(R.id.rbMain);
        findViewById(R.id.bttnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text that is not a number becomes 0, so "abc" and "" are refused the same way as
                // "0".
                double amount;
                try {
                    amount = Double.parseDouble(amountInput.getText().toString());
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (userSpinner.getSelectedItemPosition() <= 0) {
                    showDialog("Please select user");
                } else if (!(amount > 0)) {
                    amountInput.requestFocus();
                    showDialog("Please enter a valid amount");
                } else {
                    // The typed text is sent, not the parsed number.
                    send("creditbalance.aspx", param("User", usernames.get(userSpinner.getSelectedItemPosition()))
                            + param("amount", amountInput.getText().toString())
                            + param("type", creditRadio.isChecked() ? "Credit" : "Debit")
                            + param("balancetype", mainRadio.isChecked() ? "Main" : "DMR"));
                }
            }
        });
        loadUsers();
    }

    @Override
    void onSuccess(Element data) {
        // The answer's lower-case balance and balance2 go under the keys "Balance" and "Balance2",
        // the keys Login also fills.
        prefs.edit().putString("Balance", getChildText("balance", data))
                .putString("Balance2", getChildText("balance2", data)).commit();
        amountInput.setText("");
        // Reloads the list so each label shows the user's new balance.
        loadUsers();
    }
}

/*
 * Collects a bank account in bank_details_edit's form and sends it to addbankdetails.aspx. The
 * bank spinner and bankIds are filled together by MenuScreen.loadBanks, so a spinner position maps
 * straight to a bank Id. The Add button checks the fields in order and shows the first problem in
 * a dialog. After a Success answer onSuccess empties the form for the next account.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.mobile.rechargesking.R;

import java.util.ArrayList;

import org.w3c.dom.Element;

/** Adds one of the user's bank accounts (addbankdetails.aspx) with bank_details_edit's fields; BankDetalisList lists it. */
public class AddBankDetails extends MenuScreen {
    Spinner bankSpinner, accountTypeSpinner;
    EditText accountNameInput, accountNoInput, ifscInput, branchInput;
    /**
     * Kept in step with bankSpinner by loadBanks: index 0 holds "0" for the " - Select Bank - "
     * heading, and each later index holds the Id of the bank at that spinner position.
     */
    ArrayList<String> bankIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.bank_details_edit, "Add Bank Details");
        bankSpinner = findViewById(R.id.spBanks);
        accountTypeSpinner = findViewById(R.id.spAccountType);
        accountNameInput = findViewById(R.id.etAccountname);
        accountNoInput = findViewById(R.id.etAccountNo);
        ifscInput = findViewById(R.id.etIFSC);
        branchInput = findViewById(R.id.etBranch);
        // The same ACCOUNT_TYPES list BankAccountAdapter uses; position 0 counts as no choice in
        // the check below.
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, BankAccountAdapter.ACCOUNT_TYPES);
        typeAdapter.setDropDownViewResource(R.layout.simple_dialog);
        accountTypeSpinner.setAdapter(typeAdapter);
        // The arrow images open their spinner's drop-down, as a tap on the spinner would.
        findViewById(R.id.imgErrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bankSpinner.performClick();
            }
        });
        findViewById(R.id.imgpack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountTypeSpinner.performClick();
            }
        });
        findViewById(R.id.bttnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The edit layout's Update button is relabelled and reused as Add.
        Button addButton = findViewById(R.id.bttnUpdate);
        addButton.setText("Add");
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 is the bank heading, and the position is -1 while banklist.aspx has
                // not answered, so both cases stop the add here.
                if (bankSpinner.getSelectedItemPosition() <= 0) {
                    showDialog("Please select bank");
                } else if (accountTypeSpinner.getSelectedItemPosition() == 0) {
                    showDialog("Please select account type");
                } else if (accountNameInput.getText().toString().equals("")) {
                    accountNameInput.requestFocus();
                    showDialog("Please enter account name");
                } else if (accountNoInput.getText().toString().equals("")) {
                    accountNoInput.requestFocus();
                    showDialog("Please enter account number");
                } else if (ifscInput.getText().toString().equals("")) {
                    ifscInput.requestFocus();
                    showDialog("Please enter IFSC code");
                } else {
                    // Bankid comes from bankIds at the spinner's position, e.g. the second bank
                    // listed sits at position 2, so bankIds.get(2) is sent. Branch is sent even
                    // when empty, since it is the one field not checked.
                    send("addbankdetails.aspx", param("AccountName", accountNameInput.getText().toString())
                            + param("AccountType", accountTypeSpinner.getSelectedItem().toString())
                            + param("Bankid", bankIds.get(bankSpinner.getSelectedItemPosition()))
                            + param("AccountNo", accountNoInput.getText().toString())
                            + param("IFSCode", ifscInput.getText().toString())
                            + param("Branch", branchInput.getText().toString()));
                }
            }
        });
        // The bank list loads in the background; until it arrives the spinner has no items and the
        // bank check above blocks sending.
        loadBanks(bankSpinner, bankIds);
    }

    @Override
    void onSuccess(Element data) {
        accountNameInput.setText("");
        accountNoInput.setText("");
        ifscInput.setText("");
        branchInput.setText("");
        // Selection 0 puts both spinners back on their heading entries.
        bankSpinner.setSelection(0);
        accountTypeSpinner.setSelection(0);
    }
}

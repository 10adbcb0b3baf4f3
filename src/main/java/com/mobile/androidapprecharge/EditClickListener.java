/*
 * Opens the edit dialog for one bank-account row. It inflates bank_details_edit and stores the
 * dialog's views on the adapter, where the helper listeners, UpdateRequestRunnable and handler
 * reach them. It prefills the inputs from the row's text views and fills the account type spinner
 * from ACCOUNT_TYPES. The bank spinner is filled later, by handler case 2, once BankListLoader's
 * worker-thread request returns behind the loading dialog. Because the views live in adapter
 * fields, each new edit dialog replaces the previous one's references.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobile.rechargesking.R;

class EditClickListener implements View.OnClickListener {
    final BankAccountAdapter.BankRowHolder holder;
    final int position;
    final RechargeInfo2 info;
    final BankAccountAdapter adapter;

    EditClickListener(BankAccountAdapter bankAccountAdapter, BankAccountAdapter.BankRowHolder bankRowHolder, int i, RechargeInfo2 item) {
        adapter=bankAccountAdapter;
        holder=bankRowHolder;
        position=i;
        info=item;
    }

    @Override
    public void onClick(View v) {
        // Stored statically so that handler case 2, which runs after the bank list arrives, can
        // preselect this row's bank; the type is preselected below.
        BankAccountAdapter.selectedBankName = holder.bankText.getText().toString();
        BankAccountAdapter.selectedAccountType = holder.accountTypeText.getText().toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        LayoutInflater layoutInflater = ((Activity)adapter.context).getLayoutInflater();
        View editBankDetails = layoutInflater.inflate(R.layout.bank_details_edit, null);
        adapter.detailsText = (TextView)editBankDetails.findViewById(R.id.tvDetails);
        adapter.accountNameInput = (EditText)editBankDetails.findViewById(R.id.etAccountname);
        adapter.accountNoInput = (EditText)editBankDetails.findViewById(R.id.etAccountNo);
        adapter.ifscInput = (EditText)editBankDetails.findViewById(R.id.etIFSC);
        adapter.containerLayout = editBankDetails.findViewById(R.id.lin);
        adapter.bankArrow = editBankDetails.findViewById(R.id.imgErrow);
        adapter.accountTypeArrow = editBankDetails.findViewById(R.id.imgpack);
        adapter.branchInput = (EditText)editBankDetails.findViewById(R.id.etBranch);
        adapter.accountTypeSpinner = (Spinner)editBankDetails.findViewById(R.id.spAccountType);
        adapter.bankSpinner = (Spinner)editBankDetails.findViewById(R.id.spBanks);

        // The dialog ignores Back and outside touches; only Cancel or a successful update closes
        // it.
        builder.setCancelable(false);

        // created for account type
        adapter.accountTypeAdapter = new ArrayAdapter<String>(adapter.context, android.R.layout.simple_spinner_item,
                BankAccountAdapter.ACCOUNT_TYPES);

        adapter.bankArrow.setOnClickListener(new OpenBankSpinnerListener(this));

        //chose its drop down layout resource
        adapter.accountTypeAdapter.setDropDownViewResource(R.layout.simple_dialog);

        //setting data to spinner
        adapter.accountTypeSpinner.setAdapter(adapter.accountTypeAdapter);


        adapter.accountTypeArrow.setOnClickListener(new OpenAccountTypeListener(this));




        // AccountTypeSelectedListener records the choice in adapter.accountType. The row's type is
        // then preselected, falling back to the placeholder when the text does not match.
        adapter.accountTypeSpinner.setOnItemSelectedListener(new AccountTypeSelectedListener(this));

        // BankSelectedListener indexes adapter.bankList, which handler case 2 builds together with
        // the spinner's data.
        adapter.bankSpinner.setOnItemSelectedListener(new BankSelectedListener(this));
        adapter.accountTypeSpinner.setSelection(adapter.indexOfItem(adapter.accountTypeSpinner, BankAccountAdapter.selectedAccountType));

        // The account name shown at the top of the dialog, alongside the editable copy below.
        adapter.detailsText.setText(holder.accountNameText.getText().toString());
        adapter.accountNameInput.setText(holder.accountNameText.getText().toString());
        adapter.accountNoInput.setText(holder.accountNoText.getText().toString());
        adapter.ifscInput.setText(holder.ifscText.getText().toString());
        adapter.branchInput.setText(holder.branchText.getText().toString());
        // Assigned before the thread starts, because BankListLoader reads credentials from prefs
        // and handler case 2 hides progressHelper.
        adapter.prefs = adapter.context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        adapter.progressHelper = LoadingDialog.getInstance();
        adapter.progressHelper.showDialog(adapter.context, adapter.context.getString(R.string.title_pleasewait), false);
        new Thread(new BankListLoader(this)).start();
        builder.setView(editBankDetails);
        Button bttnUpdate = editBankDetails.findViewById(R.id.bttnUpdate);
        Button bttnCancel = editBankDetails.findViewById(R.id.bttnCancel);
        // Kept on the adapter so that CancelClickListener and handler case 1 can dismiss it.
        adapter.editDialog = builder.create();
        bttnUpdate.setOnClickListener(new UpdateClickListener(this));
        bttnCancel.setOnClickListener(new CancelClickListener(this));
        adapter.editDialog.show();
    }
}

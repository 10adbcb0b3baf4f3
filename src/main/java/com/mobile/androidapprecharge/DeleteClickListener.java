/*
 * Asks the user to confirm deleting one row's account. Yes hands off to ConfirmDeleteListener,
 * which reads this listener's adapter, position and item; No only cancels the dialog.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final int position;
    final RechargeInfo2 info;
    final BankAccountAdapter adapter;

    DeleteClickListener(BankAccountAdapter bankAccountAdapter, RechargeInfo2 item, int i) {
        adapter=bankAccountAdapter;
        info=item;
        position=i;
    }

    @Override
    public void onClick(View v) {

        // getAmount holds the account name, so the message reads "Want to delete bank details: "
        // followed by that name.
        new AlertDialog.Builder(adapter.context)
                .setTitle("Are you sure?")
                .setMessage("Want to delete bank details: "+info.getAmount())
                .setPositiveButton("Yes", new ConfirmDeleteListener(this))
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }
}

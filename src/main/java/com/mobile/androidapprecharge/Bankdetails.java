/*
 * Loads the company's bank accounts from getbanks.aspx through RecordList and shows each in
 * BankAdapter's rows. parseRecord builds one multi-line text per account, because BankAdapter
 * shows only the circle field.
 */
package com.mobile.androidapprecharge;

import android.widget.ArrayAdapter;

import com.mobile.rechargesking.R;

import org.w3c.dom.Element;

import java.util.ArrayList;

/** The company's bank accounts to deposit to (getbanks.aspx), in BankList's rows. */
public class Bankdetails extends RecordList<RechargeInfo2> {
    public Bankdetails() {
        super("Bank Details", "getbanks.aspx", false);
    }

    @Override
    ArrayAdapter<RechargeInfo2> newAdapter(ArrayList<RechargeInfo2> records) {
        return new BankAdapter(this, R.layout.grid_item_layout_bank_list, records, this);
    }

    @Override
    RechargeInfo2 parseRecord(Element data) {
        RechargeInfo2 bank = new RechargeInfo2();
        // Joined with line breaks, e.g. "SBI\nA/c No: 123\nA/c Name: X\nIFSC: SBIN01\nBranch:
        // Main", so one row shows all five details.
        bank.setCircle(getChildText("Bank", data) + "\nA/c No: " + getChildText("AccountNo", data)
                + "\nA/c Name: " + getChildText("AccountName", data) + "\nIFSC: " + getChildText("IFSCode", data)
                + "\nBranch: " + getChildText("Branch", data));
        // The account's Id is kept in operator, since the row text has no Id.
        bank.setOperator(getChildText("Id", data));
        return bank;
    }
}

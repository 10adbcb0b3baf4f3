/*
 * Lists the user's recharges from rechargehistory.aspx through a searchable RecordList. Each
 * search sends searchtext, and the empty search made on opening fetches the whole list.
 * parseRecord turns each record element into a RechargeInfo for TransactionAdapter. The
 * package-private constructor lets other screens reuse this screen with another title and request.
 */
package com.mobile.androidapprecharge;

import android.widget.ArrayAdapter;

import com.mobile.rechargesking.R;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * The user's recharges, newest first, searched by number, in TransactionAdapter rows. DownlineReport,
 * Dmrhistory and AccountReport are this screen with another request.
 */
public class Rechargehistory extends RecordList<RechargeInfo> {

    public Rechargehistory() {
        // The public constructor supplies the default title and request that the activity opens
        // with.
        this("Recharge History", "rechargehistory.aspx");
    }

    Rechargehistory(String title, String request) {
        super(title, request, true);
    }

    @Override
    ArrayAdapter<RechargeInfo> newAdapter(ArrayList<RechargeInfo> records) {
        return new TransactionAdapter(this, R.layout.grid_item_transaction, records);
    }

    @Override
    RechargeInfo parseRecord(Element data) {
        RechargeInfo info = new RechargeInfo();
        info.setReference(getChildText("Service", data));
        info.setRechargeType(getChildText("Operator", data));
        info.setMobile(getChildText("Number", data));
        info.setProductId(getChildText("User", data));
        info.setDate(getChildText("OperatorRef", data));
        info.setMessage("");
        info.setCircle(getChildText("Amount", data));
        info.setOperator(getChildText("Cost", data));
        info.setStatus(getChildText("Status", data));
        info.setRemark(getChildText("Balance", data));
        info.setType(getChildText("Date", data));
        info.setTransactionId(getChildText("Id", data));
        return info;
    }
}

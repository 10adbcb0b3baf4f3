/*
 * Lists payment requests through RecordList, turning each response element into a RechargeInfo2
 * for UserPaymentAdapter; a row's Approve or Reject calls decide, and a successful answer reloads
 * the list.
 */
package com.mobile.androidapprecharge;

import android.widget.ArrayAdapter;

import com.mobile.rechargesking.R;

import org.w3c.dom.Element;

import java.util.ArrayList;

/** The payment requests of the user's downline; a pending one is approved or rejected (approvepayment.aspx). */
public class UserPaymentRequest extends RecordList<RechargeInfo2> {
    public UserPaymentRequest() {
        super("User Payment Request", "userpaymentreq.aspx", true);
    }

    @Override
    ArrayAdapter<RechargeInfo2> newAdapter(ArrayList<RechargeInfo2> records) {
        return new UserPaymentAdapter(this, R.layout.grid_item_user_payment, records);
    }

    @Override
    RechargeInfo2 parseRecord(Element data) {
        RechargeInfo2 request = new RechargeInfo2();
        request.setTxnId(getChildText("Id", data));
        request.setMobile(getChildText("User", data));
        request.setOperator(getChildText("Balancetype", data));
        request.setAmount(getChildText("Amount", data));
        request.setRemarks(getChildText("Remarks", data));
        // The status comes from the Approved element, e.g. "Pending", which the adapter tests to
        // show the buttons.
        request.setStatus(getChildText("Approved", data));
        request.setCircle(getChildText("Bank", data));
        request.setBalance(getChildText("PaymentMode", data));
        request.setDate(getChildText("Date", data));
        return request;
    }

    void decide(String id, String status) {
        // Id and status are appended directly, without param.
        send("approvepayment.aspx", "&Id=" + id + "&status=" + status);
    }

    @Override
    void onSuccess(Element data) {
        // Reloads with the current search text, so the filter stays and the decided request comes
        // back with its new status.
        loadRecords(searchInput.getText().toString());
    }
}

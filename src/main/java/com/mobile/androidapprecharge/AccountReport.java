/*
 * Turns each ledger record of accountreport.aspx into a RechargeInfo for Rechargehistory's list;
 * the constructor passes the title and the request to call.
 */
package com.mobile.androidapprecharge;

import org.w3c.dom.Element;

/** The user's ledger, newest first, searched by remarks: each row with the balance after it. */
public class AccountReport extends Rechargehistory {
    public AccountReport() {
        super("Account Report", "accountreport.aspx");
    }

    @Override
    RechargeInfo parseRecord(Element data) {
        // Fields are filled under other names: Remarks goes in mobile, Id in both date and
        // transaction id, Amount in circle and operator, Balance in remark and Date in type.
        RechargeInfo info = new RechargeInfo();
        info.setReference(getChildText("Type", data));
        info.setRechargeType(getChildText("Balancetype", data));
        info.setMobile(getChildText("Remarks", data));
        info.setProductId("");
        info.setDate(getChildText("Id", data));
        info.setMessage("");
        info.setCircle(getChildText("Amount", data));
        info.setOperator(getChildText("Amount", data));
        info.setStatus(getChildText("Balancetype", data));
        info.setRemark(getChildText("Balance", data));
        info.setType(getChildText("Date", data));
        info.setTransactionId(getChildText("Id", data));
        return info;
    }
}

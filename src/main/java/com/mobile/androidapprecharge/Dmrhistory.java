package com.mobile.androidapprecharge;

import org.w3c.dom.Element;

/** The user's money transfers, searched by account number; a row's share icon sends its details. */
public class Dmrhistory extends Rechargehistory {
    public Dmrhistory() {
        super("DMR History", "dmrhistory.aspx");
    }

    @Override
    RechargeInfo parseRecord(Element data) {
        RechargeInfo info = new RechargeInfo();
        // A fixed reference marks every row as a money transfer.
        info.setReference("DMR");
        info.setRechargeType(getChildText("AccountName", data));
        info.setMobile(getChildText("AccountNo", data));
        info.setProductId(getChildText("Bank", data));
        info.setDate(getChildText("OperatorRef", data));
        info.setMessage(getChildText("Surcharge", data));
        // Amount fills both circle and operator, as in AccountReport.
        info.setCircle(getChildText("Amount", data));
        info.setOperator(getChildText("Amount", data));
        info.setStatus(getChildText("Status", data));
        info.setRemark(getChildText("Balance", data));
        info.setType(getChildText("Date", data));
        info.setTransactionId(getChildText("Id", data));
        return info;
    }
}

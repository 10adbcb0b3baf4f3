package com.mobile.androidapprecharge;

/** The recharges of every user below this one: Rechargehistory with downlinereport.aspx. */
public class DownlineReport extends Rechargehistory {
    public DownlineReport() {
        // Parsing is Rechargehistory's own; only the title and the request differ.
        super("Downline Transactions", "downlinereport.aspx");
    }
}

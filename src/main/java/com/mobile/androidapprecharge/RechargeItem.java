package com.mobile.androidapprecharge;

/** One entry of Electricity's searchable city / subdivision / billing-unit list. */
public class RechargeItem {
    String id, name, code;

    /**
     * A plain holder. Its fields are package-private and read directly.
     */
    public RechargeItem(String id, String name, String code) {
        this.id = id;
        this.name = name;
        this.code = code;
    }
}

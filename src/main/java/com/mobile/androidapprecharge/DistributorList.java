package com.mobile.androidapprecharge;

/** The distributors below the user: RetailerList with usertype Distributor. */
public class DistributorList extends RetailerList {
    public DistributorList() {
        // Only the title and usertype differ from RetailerList.
        super("Distributor List", "Distributor");
    }
}

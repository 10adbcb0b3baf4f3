/*
 * Shows the users of one type below the logged-in user, read from userlist.aspx as a
 * non-searchable RecordList. params is overridden to send usertype in place of any search text.
 * parseRecord fills a TransactionInfo for UserAdapter: name as name, username as userId, mobile as
 * phone, usertype as role and balance as city.
 */
package com.mobile.androidapprecharge;

import android.widget.ArrayAdapter;

import com.mobile.rechargesking.R;

import org.w3c.dom.Element;

import java.util.ArrayList;

/** The retailers below the user (userlist.aspx); DistributorList is this screen for distributors. */
public class RetailerList extends RecordList<TransactionInfo> {
    private final String usertype;

    public RetailerList() {
        this("Retailer List", "Retailer");
    }

    /**
     * A title and usertype passed here let another screen list a different user type with the same
     * request.
     */
    RetailerList(String title, String usertype) {
        super(title, "userlist.aspx", false);
        this.usertype = usertype;
    }

    @Override
    String params(String searchText) {
        return param("usertype", usertype);
    }

    @Override
    ArrayAdapter<TransactionInfo> newAdapter(ArrayList<TransactionInfo> records) {
        return new UserAdapter(this, R.layout.grid_item_layout6, records);
    }

    @Override
    TransactionInfo parseRecord(Element data) {
        TransactionInfo user = new TransactionInfo();
        user.setName(getChildText("Name", data));
        user.setUserId(getChildText("Username", data));
        user.setPhone(getChildText("Mobile", data));
        user.setRole(getChildText("Usertype", data));
        user.setCity(getChildText("Balance", data));
        return user;
    }
}

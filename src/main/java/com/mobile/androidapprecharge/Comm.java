/*
 * Fetches commission.aspx and groups its records by service for an expandable list. services keeps
 * the groups in the order they first appear, and commissions holds each group's operator lines.
 * The adapter is built once all records are grouped.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.mobile.rechargesking.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;

/** The user's commission (commission.aspx): one group per service, its operators with their commission. */
public class Comm extends MenuScreen {
    ExpandableListView listView;
    ProgressBar progressBar;
    /**
     * Group order; the HashMap alone would lose the order in which services arrived.
     */
    List<String> services = new ArrayList<>();
    HashMap<String, List<String>> commissions = new HashMap<>();

    private void loadCommission() {
        String url = ApiConfig.baseUrl + "commission.aspx" + credentials();
        requestList(url, progressBar, new ListListener() {
            @Override
            public void onList(List<Element> rows) {
                for (Element data : rows) {
                    String service = getChildText("Service", data);
                    // Only a service's first record adds the group, so a service that repeats
                    // across records keeps one group.
                    if (!commissions.containsKey(service)) {
                        services.add(service);
                        commissions.put(service, new ArrayList<String>());
                    }
                    // Stored as one string, e.g. Operator "Airtel" and Commission "2.5" give
                    // "Airtel&&2.5".
                    commissions.get(service).add(getChildText("Operator", data) + "&&" + getChildText("Commission", data));
                }
                // Set even when no records came back; the list then has no groups.
                listView.setAdapter(new RechargeExpandableAdapter(Comm.this, services, commissions));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_comm, "Commission");
        listView = findViewById(R.id.lvExp);
        progressBar = findViewById(R.id.progressBar);
        loadCommission();
    }
}

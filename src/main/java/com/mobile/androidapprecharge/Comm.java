package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mobile.rechargesking.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;

/** The user's commission (commission.aspx): one group per service, its operators with their commission. */
public class Comm extends MenuScreen {
    ExpandableListView listView;
    ProgressBar progressBar;
    List<String> services = new ArrayList<>();
    HashMap<String, List<String>> commissions = new HashMap<>();

    private void loadCommission() {
        String url = ApiConfig.baseUrl + "commission.aspx" + credentials();
        new HttpRequestTask(this, url, new ResultCallback() {
            @Override
            public void onResult(String result) {
                for (Element data : parseList(result)) {
                    String service = getChildText("Service", data);
                    if (!commissions.containsKey(service)) {
                        services.add(service);
                        commissions.put(service, new ArrayList<String>());
                    }
                    commissions.get(service).add(getChildText("Operator", data) + "&&" + getChildText("Commission", data));
                }
                listView.setAdapter(new RechargeExpandableAdapter(Comm.this, services, commissions));
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                Toast.makeText(Comm.this, "Server Error!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        }).execute();
        progressBar.setVisibility(View.VISIBLE);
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

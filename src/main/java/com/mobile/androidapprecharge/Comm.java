package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mobile.rechargesking.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** The user's commission (commission.aspx): one group per service, its operators with their commission. */
public class Comm extends MenuScreen {
    ExpandableListView listView;
    ProgressBar progressBar;
    List<String> services = new ArrayList<>();
    HashMap<String, List<String>> commissions = new HashMap<>();

    private void parseCommission(String responseXml) {
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseXml.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName("Recharge");
            if (nodeList.getLength() > 0) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element data = (Element) nodeList.item(i);
                    String service = getChildText("Service", data);
                    if (!commissions.containsKey(service)) {
                        services.add(service);
                        commissions.put(service, new ArrayList<String>());
                    }
                    commissions.get(service).add(getChildText("Operator", data) + "&&"
                            + getChildText("Commission", data));
                }
            } else {
                Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadCommission() {
        String url = ApiConfig.baseUrl + "commission.aspx" + credentials();
        new HttpRequestTask(this, url, new ResultCallback() {
            @Override
            public void onResult(String result) {
                parseCommission(result);
                listView.setAdapter(new RechargeExpandableAdapter(Comm.this, services, commissions));
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {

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

package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.rechargesking.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** The operators of one service (extra "rechargetype") from operators.aspx; a tap opens that service's screen. */
public class SelectOperator extends AppCompatActivity {

    SharedPreferences prefs;
    GridView gridView;
    ProgressBar progressBar;
    ArrayList<Operator> operators = new ArrayList<Operator>();
    OperatorAdapter adapter;
    String rechargeType;

    private static String getXmlValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        return node != null ? node.getNodeValue() : "";
    }

    private void parseOperators(String response) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName("Recharge");
            if (nodeList.getLength() == 0) {
                Toast.makeText(this, "No record(s) found", Toast.LENGTH_LONG).show();
            }
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                Operator operator = new Operator();
                operator.setTitle(getXmlValue("Title", element));
                operator.setOpcode(getXmlValue("Opcode", element));
                operator.setImageUrl(getXmlValue("Image", element));
                operators.add(operator);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_operator);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        setTitle("Select Operator");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        rechargeType = getIntent().getStringExtra("rechargetype");
        gridView = findViewById(R.id.gridView);
        progressBar = findViewById(R.id.progressBar);
        adapter = new OperatorAdapter(this, R.layout.grid_item_operator, operators);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Operator put = (Operator) parent.getItemAtPosition(position);
                Toast.makeText(SelectOperator.this, put.getTitle(), Toast.LENGTH_SHORT).show();
                Intent intent;
                if (rechargeType.equals("Mobile")) {
                    intent = new Intent(SelectOperator.this, Prepaid.class);
                } else if (rechargeType.equals("DTH")) {
                    intent = new Intent(SelectOperator.this, DTH.class);
                } else if (rechargeType.equals("Postpaid")) {
                    intent = new Intent(SelectOperator.this, Postpaid.class);
                } else if (rechargeType.equals("Electricity")) {
                    intent = new Intent(SelectOperator.this, Electricity.class);
                } else {
                    return;
                }
                intent.putExtra("title", put.getTitle());
                intent.putExtra("image", put.getImageUrl());
                intent.putExtra("opcode", put.getOpcode());
                startActivity(intent);
            }
        });

        try {
            String url = ApiConfig.baseUrl + "operators.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8")
                    + "&rechargetype=" + URLEncoder.encode(rechargeType, "UTF-8");
            progressBar.setVisibility(View.VISIBLE);
            new HttpRequestTask(this, url, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    parseOperators(result);
                    adapter.setItems(operators);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onComplete() {
                    Toast.makeText(SelectOperator.this, "Server Error!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

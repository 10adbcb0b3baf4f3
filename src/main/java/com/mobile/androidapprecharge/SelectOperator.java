/*
 * Lists the operators of the service named by the rechargetype extra, and a tap opens that
 * service's recharge screen. onCreate sets up an OperatorAdapter over the empty operators list and
 * its click handler, then requests operators.aspx. When the rows arrive, parseOperators appends
 * one Operator per element and the adapter is handed the list. The tapped operator's title, image
 * URL and opcode travel as the title, image and opcode extras that Prepaid and the other recharge
 * screens read.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mobile.rechargesking.R;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/** The operators of one service (extra "rechargetype") from operators.aspx; a tap opens that service's screen. */
public class SelectOperator extends MenuScreen {

    GridView gridView;
    ProgressBar progressBar;
    /**
     * parseOperators only appends to this list and nothing in this screen clears it, so the single
     * request made in onCreate fills it once.
     */
    ArrayList<Operator> operators = new ArrayList<Operator>();
    OperatorAdapter adapter;
    /**
     * A tap opens a screen only when this is Mobile, DTH, Postpaid or Electricity; any other value
     * only shows the toast.
     */
    String rechargeType;

    private void parseOperators(List<Element> rows) {
        for (Element element : rows) {
            Operator operator = new Operator();
            operator.setTitle(getChildText("Title", element));
            operator.setOpcode(getChildText("Opcode", element));
            operator.setImageUrl(getChildText("Image", element));
            operators.add(operator);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_select_operator, "Select Operator");
        rechargeType = getIntent().getStringExtra("rechargetype");
        gridView = findViewById(R.id.gridView);
        progressBar = findViewById(R.id.progressBar);
        adapter = new OperatorAdapter(this, R.layout.grid_item_operator, operators);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition reads through the adapter, so this is the operator shown in
                // the tapped cell.
                Operator put = (Operator) parent.getItemAtPosition(position);
                Toast.makeText(SelectOperator.this, put.getTitle(), Toast.LENGTH_SHORT).show();
                Intent intent;
                // Example: rechargetype "Postpaid" opens Postpaid, which is Prepaid with the plan
                // and offer buttons hidden.
                if (rechargeType.equals("Mobile")) {
                    intent = new Intent(SelectOperator.this, Prepaid.class);
                } else if (rechargeType.equals("DTH")) {
                    intent = new Intent(SelectOperator.this, DTH.class);
                } else if (rechargeType.equals("Postpaid")) {
                    intent = new Intent(SelectOperator.this, Postpaid.class);
                } else if (rechargeType.equals("Electricity")) {
                    intent = new Intent(SelectOperator.this, Electricity.class);
                } else {
                    // For any other service the toast has already shown and no screen opens.
                    return;
                }
                intent.putExtra("title", put.getTitle());
                intent.putExtra("image", put.getImageUrl());
                intent.putExtra("opcode", put.getOpcode());
                startActivity(intent);
            }
        });

        // The request goes out after the adapter and click handler exist, so the rows can be shown
        // and tapped as soon as they arrive.
        String url = ApiConfig.baseUrl + "operators.aspx" + credentials() + param("rechargetype", rechargeType);
        requestList(url, progressBar, new ListListener() {
            @Override
            public void onList(List<Element> rows) {
                parseOperators(rows);
                // The filled list goes to the adapter only after every row has been parsed, so the
                // grid refreshes once with all the operators.
                adapter.setItems(operators);
            }
        });
    }
}

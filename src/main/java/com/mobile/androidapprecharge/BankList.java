/*
 * Shows a searchable grid of banks. loadBanks builds the banklist.aspx URL from the stored
 * credentials and the search text, binds a fresh empty list to a new BankAdapter, and runs
 * HttpRequestTask. The callback parses each Recharge element's Bank and Id into a RechargeInfo2
 * and hands the list to the adapter. The screen loads once in onCreate and reloads on each search
 * tap.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.rechargesking.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BankList extends AppCompatActivity{
    SharedPreferences prefs;
    private GridView gridView;
    private ProgressBar progressBar;
    private BankAdapter bankAdapter;
    /**
     * Replaced on every load. parseBanks appends to the current instance, so loadBanks must create
     * it before the request runs.
     */
    private ArrayList<RechargeInfo2> banks;

    ImageButton searchButton;
    EditText searchInput;

    /**
     * Text of the first child of the first matching tag, or "" when that element is empty. It
     * throws NullPointerException when the tag is absent, and parseBanks' catch prints the trace.
     */
    private static String getChildText(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        if (nodeList.item(0) != null){
            return nodeList.item(0).getNodeValue();
        }
        return "";
    }

    /**
     * Only Bank and Id are read. Parse errors are printed and leave banks with whatever entries
     * were added before the failure.
     */
    private void parseBanks(String responseXml){
        try {
            System.out.println(responseXml);
            try {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder;
                dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseXml.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList nodeList = doc.getElementsByTagName("Recharge");
                if (nodeList.getLength() > 0){
                    for (int i=0; i<nodeList.getLength(); i++){
                        Node node = nodeList.item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE){
                            Element data = (Element) node;
                            RechargeInfo2 bank = new RechargeInfo2();

                            String bankName = getChildText("Bank", data);
                            String id = getChildText("Id", data);


                            // The bank name goes into the circle slot and the Id into the operator
                            // slot of RechargeInfo2.
                            bank.setCircle(bankName);
                            bank.setOperator(id);


                            banks.add(bank);
                        }
                    }
                }else{
                    // banks stays empty, so the grid is cleared.
                    Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each call discards the previous list and adapter, so results never accumulate across
     * searches.
     */
    public void loadBanks(String searchText){
        try {
            String url = ApiConfig.baseUrl + "banklist.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") +
                    "&searchtext=" + URLEncoder.encode( searchText, "UTF-8");


            gridView = findViewById(R.id.gridView);
            progressBar = findViewById(R.id.progressBar);

            banks = new ArrayList<>();
            bankAdapter = new BankAdapter(this, R.layout.grid_item_layout_bank_list, banks, this);

            Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            // Staggers the fade across columns and rows, each at a fraction of the animation
            // length.
            GridLayoutAnimationController controller = new GridLayoutAnimationController(anim, .2f, .2f);

            gridView.setLayoutAnimation(controller);

            gridView.setAdapter(bankAdapter);

            HttpRequestTask httpRequestTask = new HttpRequestTask(this, url, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    parseBanks(result);
                    if (Integer.valueOf(1) == 1){
                        // Hands the list that parseBanks just filled to the adapter.
                        bankAdapter.setItems(banks);
                    }else {
                        Toast.makeText(BankList.this, result, Toast.LENGTH_SHORT).show();
                    }
                    progressBar.setVisibility(View.GONE);

                }

                @Override
                public void onFailure() {

                }
            });
            httpRequestTask.execute();

            // Shown after execute is called and hidden again in the callback.
            progressBar.setVisibility(View.VISIBLE);


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        setTitle("Bank list");



        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);



        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        searchButton = findViewById(R.id.bttnSearch);
        searchInput = findViewById(R.id.etNo);

        // The literal text "null" is sent as searchtext for the first load.
        loadBanks("null");

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the typed text as is; empty input becomes an empty searchtext.
                loadBanks(searchInput.getText().toString());
            }
        });



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes this screen.
        if (id == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mobile.rechargesking.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The More menu's record screens: one request's &lt;Recharge&gt; list in a GridView, like BankList.
 * A searchable screen sends searchtext (etNo, bttnSearch); the others show only the list.
 */
public abstract class RecordList<T> extends MenuScreen {
    GridView gridView;
    ProgressBar progressBar;
    ImageButton searchButton;
    EditText searchInput;
    ArrayList<T> records = new ArrayList<>();
    ArrayAdapter<T> adapter;
    private final String title, request;
    private final boolean searchable;

    RecordList(String title, String request, boolean searchable) {
        this.title = title;
        this.request = request;
        this.searchable = searchable;
    }

    abstract ArrayAdapter<T> newAdapter(ArrayList<T> records);

    abstract T parseRecord(Element data);

    /** The request's parameters after UserName and Password. */
    String params(String searchText) {
        return searchable ? param("searchtext", searchText) : "";
    }

    private void parseRecords(String responseXml) {
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseXml.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName("Recharge");
            if (nodeList.getLength() > 0) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node node = nodeList.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        records.add(parseRecord((Element) node));
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadRecords(String searchText) {
        String url = ApiConfig.baseUrl + request + credentials() + params(searchText);
        records.clear();
        adapter.notifyDataSetChanged();
        new HttpRequestTask(this, url, new ResultCallback() {
            @Override
            public void onResult(String result) {
                parseRecords(result);
                adapter.notifyDataSetChanged();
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
        setUp(searchable ? R.layout.activity_bank_list : R.layout.fragment_two, title);
        gridView = findViewById(R.id.gridView);
        progressBar = findViewById(R.id.progressBar);
        adapter = newAdapter(records);
        gridView.setAdapter(adapter);
        if (searchable) {
            searchButton = findViewById(R.id.bttnSearch);
            searchInput = findViewById(R.id.etNo);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadRecords(searchInput.getText().toString());
                }
            });
        }
        loadRecords("");
    }
}

/*
 * Loads one server request's records into a GridView, generic over the record type. Subclasses
 * supply the request, a row parser and an adapter. onCreate builds the adapter over the shared
 * records list. loadRecords then clears that list, fetches through requestList and appends one
 * parsed record per row element, notifying the adapter after each change. The searchable flag
 * picks the layout with a search field and makes params add searchtext, and subclasses may
 * override params to send other parameters.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.mobile.rechargesking.R;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The More menu's record screens: one request's &lt;Recharge&gt; list in a GridView, like BankList.
 * A searchable screen sends searchtext (etNo, bttnSearch); the others show only the list.
 */
public abstract class RecordList<T> extends MenuScreen {
    GridView gridView;
    ProgressBar progressBar;
    ImageButton searchButton;
    EditText searchInput;
    /**
     * This one list instance is handed to newAdapter and refilled in place, so reassigning it
     * would leave the adapter showing a stale list.
     */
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
        // Example: a searchable screen searching "98" adds searchtext=98 through param, while a
        // non-searchable screen adds nothing.
        return searchable ? param("searchtext", searchText) : "";
    }

    public void loadRecords(String searchText) {
        // loadRecords uses adapter and progressBar, which onCreate sets, so it cannot run before
        // onCreate.
        String url = ApiConfig.baseUrl + request + credentials() + params(searchText);
        // Clearing the list and notifying before the request empties the grid at once, so no old
        // rows stay on screen while a slow or failed request is pending.
        records.clear();
        adapter.notifyDataSetChanged();
        requestList(url, progressBar, new ListListener() {
            @Override
            public void onList(List<Element> rows) {
                for (Element data : rows) {
                    records.add(parseRecord(data));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(searchable ? R.layout.activity_bank_list : R.layout.fragment_two, title);
        gridView = findViewById(R.id.gridView);
        progressBar = findViewById(R.id.progressBar);
        // The adapter has to exist before the loadRecords call at the end of onCreate.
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
        // The first load uses empty search text, which a searchable screen still sends as
        // searchtext.
        loadRecords("");
    }
}

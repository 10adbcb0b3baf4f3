/*
 * Loads recharge plans as JSON from getplan.aspx for the number and operator given in the intent
 * extras no1 and operator1, and shows one tab per plan group. The request callback calls
 * parseJsonPlans, which saves the raw reply in MyPrefs under opData and fills tabLayout and
 * planIndexes from the plans array. The callback then builds an IndexPagerAdapter from the tab
 * count and planIndexes and links the tabs and ViewPager in both directions. onCreate binds the
 * views before loadJsonPlans runs.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.rechargesking.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityOfferJson extends AppCompatActivity {
    String number = "", operator = "";
    TabLayout tabLayout;
    ViewPager viewPager;
    Intent intent;
    ProgressBar progressBar;
    /**
     * Index of each entry in the plans array, one per tab in tab order.
     */
    ArrayList<Integer> planIndexes;
    TextView operatorText, numberText;
    SharedPreferences prefs;

    /**
     * Expects an object whose plans key is an array, and each entry becomes a tab titled by its
     * name field. Example: {"plans":[{"name":"Talktime"},{"name":"Data"}]} gives tabs Talktime and
     * Data and planIndexes [0, 1]. The raw text is saved before parsing, so it is stored even if
     * it is not valid JSON. A missing plans key or invalid JSON raises a JSONException, which
     * hides the progress bar and shows "Error".
     */
    private void parseJsonPlans(String plans) {

        try {
            tabLayout.removeAllTabs();

            try {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("opData", plans);
                editor.commit();


                JSONArray planarray = new JSONObject(plans).getJSONArray("plans");


                // An empty array adds no tabs and leaves planIndexes as it was.
                if (planarray.length() > 0) {

                    planIndexes = new ArrayList<Integer>();

                    for (int i = 0; i < planarray.length(); i++) {
                        JSONObject planObject = planarray.getJSONObject(i);
                        // optString gives "" when name is missing, so that entry still gets a tab,
                        // just with an empty label.
                        String categoryName = planObject.optString("name");
                        JSONArray subplan = planObject.optJSONArray("subplan");

                        planIndexes.add(i);
                        System.out.println("s-" + i);
                        TabLayout.Tab tab = tabLayout.newTab();
                        tab.setText(categoryName);
                        tabLayout.addTab(tab);


                    }


                }
                // Reached after a successful parse, with or without tabs.
                progressBar.setVisibility(View.GONE);
            } catch (JSONException e) {

                progressBar.setVisibility(View.GONE);
                showMessageDialog("Error");
                System.out.println(e);

                e.printStackTrace();
            }

        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();

        }


    }

    private void showMessageDialog(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView textView = dialogView.findViewById(R.id.tvDialogText);
        textView.setText(message);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }


    /**
     * Shows the progress bar and requests the plans. The number, the operator and the stored
     * credentials are all URL-encoded. UTF-8 is always supported in Java, so the catch is not
     * expected to run.
     */
    public void loadJsonPlans() {
        progressBar.setVisibility(View.VISIBLE);
        String myUrl = null;
        try {
            myUrl = ApiConfig.baseUrl + "getplan.aspx?" + "number=" + URLEncoder.encode(number, "UTF-8") + "&operator=" + URLEncoder.encode(operator, "UTF-8") + "&UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpRequestTask httpRequestTask = new HttpRequestTask(this, myUrl, new ResultCallback() {
            @Override
            public void onResult(String result) {
                parseJsonPlans(result);
                // Built after parseJsonPlans, so the adapter's page count equals the tabs just
                // added. That count is zero after an error.
                viewPager = (ViewPager) findViewById(R.id.viewPager);
                IndexPagerAdapter adapter = new
                        IndexPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(),planIndexes);
                viewPager.setAdapter(adapter);
                // Together with the tab listener below, this keeps tabs and pages in step: swiping
                // selects the tab, and selecting a tab moves the pager.
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        viewPager.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }
                });
            }

            @Override
            public void onFailure() {
                // On failure only a toast appears and the progress bar is hidden. No tabs or pager
                // are set up.
                Toast.makeText(ActivityOfferJson.this, "server error", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });
        httpRequestTask.execute();

    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_json);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);


        setTitle("Select Plan");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        operatorText = (TextView) findViewById(R.id.tvOperator);
        numberText = (TextView) findViewById(R.id.tvNumber);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        intent = getIntent();


        // The extras are read before loadJsonPlans, because the request URL is built from them at
        // once.
        operator = intent.getStringExtra("operator1");
        number = intent.getStringExtra("no1");
        operatorText.setText("" + operator);
        numberText.setText("" + number);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadJsonPlans();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate closes this screen.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

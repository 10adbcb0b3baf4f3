/*
 * Loads DTH plans for the number and operator passed in the intent extras no1 and operator1, and
 * shows one tab per plan category. loadDthPlans calls dthplan.aspx, and its result callback runs
 * populateTabs. populateTabs checks the XML status, saves the raw reply in MyPrefs under opData,
 * and fills tabLayout and planIndexes. The callback then builds an OfferPagerAdapter from the tab
 * count and planIndexes and links the tabs and ViewPager both ways. onCreate must bind progressBar
 * and tabLayout before calling loadDthPlans, since both are used at once.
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

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityOfferDth extends AppCompatActivity {
    String number = "", operator = "";
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Positions of the Plan elements, one per tab in tab order. It is rebuilt on each parse that
     * finds plans and is handed to the pager adapter.
     */
    ArrayList<Integer> planIndexes;
    TextView operatorText;
    Intent intent;
    ProgressBar progressBar;
    SharedPreferences prefs;

    /**
     * Returns the text of the first child of the first descendant named tag, or "" if that element
     * has no children. A missing tag throws a NullPointerException into the caller's catch.
     */
    private static String getXmlValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if (node != null) return node.getNodeValue();
        return "";

    }

    /**
     * Parses the reply twice: first only for an error status, then for the plan list. Every
     * exception is caught here, so the caller always goes on to build the pager with whatever tabs
     * were added.
     */
    private void populateTabs(String plans) {

        try {
            System.out.println(plans);
            // Clearing first keeps tabs from an earlier load from piling up.
            tabLayout.removeAllTabs();

            try {
                Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(plans.getBytes())));
                document.getDocumentElement().normalize();
                NodeList data = document.getElementsByTagName("data");
                // If there is no data element, or this parse throws, the reply is treated as a
                // plan list and parsing continues below.
                if (data.getLength() > 0) {
                    Element element = (Element) data.item(0);
                    String message = getXmlValue("message", element);
                    String status = getXmlValue("status", element);
                    // Any casing of success passes. Other statuses show the server message and
                    // return before the reply is saved or any tabs are added.
                    if (status.equalsIgnoreCase("success")) {


                    } else {
                        showMessageDialog(message);
                        progressBar.setVisibility(View.GONE);
                        return;

                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(plans.getBytes())));
                document.getDocumentElement().normalize();
                // The raw reply is saved before the Plan elements are read, so it is stored even
                // when no plans are found.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("opData", plans);
                editor.commit();

                NodeList planNodes = document.getElementsByTagName("Plan");


                if (planNodes.getLength() > 0) {

                    planIndexes = new ArrayList<Integer>();
                    System.out.println("xyz");


                    // Each Plan element adds its index and a tab labelled with its Category text.
                    // Example: three plans with categories Topup, Combo and Topup give three tabs
                    // and planIndexes [0, 1, 2]. Equal categories are not merged.
                    for (int i = 0; i < planNodes.getLength(); i++) {
                        Node node = planNodes.item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) node;

                            String category = getXmlValue("Category", element);

                            planIndexes.add(i);
                            System.out.println("s-"+i);
                            TabLayout.Tab tab = tabLayout.newTab();
                            tab.setText(category);
                            tabLayout.addTab(tab);


                        }


                    }

                    System.out.println("array size:"+planIndexes.size());
                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                    progressBar.setVisibility(View.GONE);


                } else {

                    // With no Plan elements only a toast is shown, and planIndexes keeps its
                    // earlier value, which is null on the first load.
                    Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();

                }

            } catch (Exception e) {
                progressBar.setVisibility(View.GONE);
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
        TextView textView=dialogView.findViewById(R.id.tvDialogText);
        textView.setText(message);
        Button buttonOk=dialogView.findViewById(R.id.buttonOk);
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
     * Shows the progress bar, then requests the plans. The number is inserted as is, while the
     * operator and the credentials are URL-encoded. UTF-8 is always supported in Java, so the
     * catch is not expected to run.
     */
    public void loadDthPlans() {
        progressBar.setVisibility(View.VISIBLE);
        String url = null;
        try {
            url = ApiConfig.baseUrl + "dthplan.aspx?" + "number=" + number + "&operatorcode=" + URLEncoder.encode(operator, "UTF-8") + "&UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpRequestTask httpRequestTask = new HttpRequestTask(this, url, new ResultCallback() {
            @Override
            public void onResult(String result) {
                populateTabs(result);
                // The pager is built after populateTabs and uses its tab count, so pages match
                // tabs. With zero tabs the adapter gets zero pages.
                viewPager = (ViewPager) findViewById(R.id.viewPager);
                OfferPagerAdapter adapter = new
                        OfferPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), planIndexes);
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
                Toast.makeText(ActivityOfferDth.this, "server error", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });
        httpRequestTask.execute();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_dth);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("DTH Plan");
        // The extras are read before loadDthPlans, because the URL is built from them at once.
        intent = getIntent();
        operator = intent.getStringExtra("operator1");
        number = intent.getStringExtra("no1");

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        operatorText = (TextView) findViewById(R.id.tvOperator);
        operatorText.setText(operator);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        loadDthPlans();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes the screen.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

/*
 * Drives an electricity bill payment screen where the operator code from the launching intent
 * decides which extra input is shown and sent as field1: a text field filled from a pick list, or
 * a district type spinner. Fetch validates the inputs and calls billinfo.aspx on a worker thread,
 * and the reply fills in the bill details and the payable amount. Recharge then asks for
 * confirmation, optionally asks for a PIN, and calls MobRecharge.aspx. Network replies are stored
 * in the shared response field, and a message code is posted to responseHandler, which hides the
 * loading dialog and parses the reply on the main thread. Pick lists for the extra input are
 * loaded through the icon beside it and shown in a searchable dialog backed by
 * RechargeListAdapter.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.rechargesking.R;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Electricity extends AppCompatActivity {

    /**
     * Holds the stored Username, Password and pinsecurity values that the bill, city and recharge
     * URLs are built from.
     */
    SharedPreferences prefs;
    LinearLayout subdivisionLayout,billDetailsLayout,districtLayout,amountLayout;
    EditText mobileField, amountField, processingCycleField, subdivisionField;
    TextView operatorText, selectedText, amountText;
    /**
     * Label/value rows parsed from the JSON in a successful bill info reply; rebuilt on each such
     * reply and shown in optionsRecycler.
     */
    public ArrayList<Operator> options;
    RecyclerView optionsRecycler;
    private LabelValueAdapter optionsAdapter;
    ImageView logoImage, subdivisionIcon;
    Button fetchButton, rechargeButton;
    Spinner districtSpinner;
    ArrayAdapter<String> districtAdapter;
    /**
     * Entries of the most recent pick list (cities, billing units or subdivisions); replaced by
     * each list reply before the adapter is rebuilt.
     */
    private ArrayList<RechargeItem> rechargeItems;
    private RechargeListAdapter rechargeAdapter;
    /**
     * Obtained through LoadingDialog.getInstance() before each request and hidden by the handler
     * case, or failure callback, that consumes the reply.
     */
    LoadingDialog loadingDialog;
    /**
     * messageDialog is the dialog most recently built by showMessage; pinDialog is the latest PIN
     * prompt, which the handler cancels after a successful recharge.
     */
    AlertDialog messageDialog, pinDialog;
    /**
     * Last spinner choice other than the placeholder, sent as field1 for MPMK, UPPC, MPPKVVJ and
     * UHBVNL; it stays empty until the user picks a real entry.
     */
    String selectedDistrict="";
    /**
     * Spinner entries per operator. Index 0 is a placeholder that validation rejects by position
     * and the selection listener ignores by text, so it must stay first and keep exactly this text
     * in all three arrays.
     */
    String[] urbanRuralTypes = {" - Select District Type - ", "Urban", "Rural"};
    String[] meterTypes = {" - Select District Type - ", "Prepaid Meter Recharge", "Rural", "Urban- RAPDRP / Smart Meters"};
    String[] billTypes = {" - Select District Type - ", "Regular Bill Payment", "Prepaid / Advance Bill Payment"};

    /**
     * Shared hand-off buffer: callbacks and fetchCities write the reply here just before posting a
     * message code, and responseHandler reads it; a second reply arriving before the first is
     * handled overwrites it.
     */
    String response = "";
    /**
     * Operator code from the launching intent; it chooses the spinner contents, which inputs are
     * shown and validated, and the field1 parameter of every bill and recharge request.
     */
    String operatorCode = "";
    /**
     * Bill amount from the last successful bill info reply, used as the recharge amount whenever
     * amountField is hidden; reset to 0.000 after a successful recharge.
     */
    String billAmount = "0.000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity);
        // Applies the right_move/move_left transition animations as this screen opens.
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        setTitle("Electricity");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The title is rendered through Html.fromHtml both here and in the confirmation dialog;
        // image is a URL loaded with Picasso into both logos.
        String operatorTitle = getIntent().getStringExtra("title");
        String logoUrl = getIntent().getStringExtra("image");
        operatorCode = getIntent().getStringExtra("opcode");

        amountLayout = (LinearLayout) findViewById(R.id.ll_amount);
        billDetailsLayout = (LinearLayout) findViewById(R.id.liBilldetails);
        operatorText = (TextView) findViewById(R.id.tvOperator);
        optionsRecycler = (RecyclerView) findViewById(R.id.recyclerview);
        amountText = (TextView) findViewById(R.id.tvAmount);
        amountField = (EditText) findViewById(R.id.etAmount);
        mobileField = (EditText) findViewById(R.id.etMobile);
        fetchButton = (Button) findViewById(R.id.bttnFetch);
        processingCycleField = (EditText) findViewById(R.id.etProcessingCycle);
        subdivisionField = (EditText) findViewById(R.id.etSubdivisioncode);
        subdivisionIcon = (ImageView) findViewById(R.id.imgSubdivisioncode);
        subdivisionLayout = (LinearLayout) findViewById(R.id.llSubdivision);
        rechargeButton = (Button) findViewById(R.id.bttnRecharge);
        districtLayout=(LinearLayout)findViewById(R.id.lin2);
        districtSpinner=(Spinner)findViewById(R.id.sp);
        // Only the four district-type operators get a spinner adapter; the spinner starts on the
        // placeholder at index 0, so the user must actively choose a type.
        if(operatorCode.equalsIgnoreCase("MPMK"))
        {

            // The closed spinner uses the platform simple_spinner_item layout, while the open
            // dropdown rows use simple_dialog.
            districtAdapter=new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_spinner_item,urbanRuralTypes);
            districtAdapter.setDropDownViewResource(R.layout.simple_dialog);
            districtSpinner.setAdapter(districtAdapter);
        }
        else if(operatorCode.equalsIgnoreCase("UPPC"))
        {
            districtAdapter=new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_spinner_item,meterTypes);
            districtAdapter.setDropDownViewResource(R.layout.simple_dialog);
            districtSpinner.setAdapter(districtAdapter);
        }
        else if(operatorCode.equalsIgnoreCase("UHBVNL")){
            districtAdapter=new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_spinner_item,billTypes);
            districtAdapter.setDropDownViewResource(R.layout.simple_dialog);
            districtSpinner.setAdapter(districtAdapter);
        }
        else if(operatorCode.equalsIgnoreCase("MPPKVVJ")){
            districtAdapter=new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_spinner_item,urbanRuralTypes);
            districtAdapter.setDropDownViewResource(R.layout.simple_dialog);
            districtSpinner.setAdapter(districtAdapter);
        }
        // The placeholder is skipped here, so reselecting it after a real choice leaves
        // selectedDistrict unchanged. Validation checks the spinner position instead, so a request
        // is still refused while the placeholder is showing.
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if(!parent.getItemAtPosition(position).toString().equalsIgnoreCase(" - Select District Type - ")) {
                    System.out.println("District: " + parent.getItemAtPosition(position).toString());
                    selectedDistrict = parent.getItemAtPosition(position).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Reveals the single text input and relabels its hint for the three operators that use it;
        // the district operators get the spinner row instead, and other codes leave both rows as
        // the layout defines them.
        if (operatorCode.equals("MSEDC")) {
            subdivisionLayout.setVisibility(View.VISIBLE);
            subdivisionField.setHint("Billing Unit");

        } else if (operatorCode.equals("JHAR")) {
            subdivisionField.setHint("SubDivision Code");
            subdivisionLayout.setVisibility(View.VISIBLE);

        } else if (operatorCode.equals("TPL")) {
            subdivisionField.setHint("City");
            subdivisionLayout.setVisibility(View.VISIBLE);
        }
        else if (operatorCode.equals("MPMK") || operatorCode.equals("UPPC") || operatorCode.equals("MPPKVVJ") || operatorCode.equals("UHBVNL")){
            districtLayout.setVisibility(View.VISIBLE);
        }

        // Validation order is the operator-specific text input, then the number, then the district
        // type; the first failure shows a message, focuses the field and stops without any
        // request.
        fetchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operatorCode.equals("MSEDC")) {
                    if (subdivisionField.getText().toString().equals("")) {
                        showMessage("Please enter billing unit");
                        subdivisionField.requestFocus();
                        return;
                    }
                } else if (operatorCode.equals("JHAR")) {
                    if (subdivisionField.getText().toString().equals("")) {
                        showMessage("Please select subdivision code");
                        subdivisionField.requestFocus();
                        return;
                    }
                } else if (operatorCode.equals("TPL")) {
                    if (subdivisionField.getText().toString().equals("")) {
                        showMessage("Please select city");
                        subdivisionField.requestFocus();
                        return;
                    }
                }
                if (mobileField.getText().toString().equals("")) {
                    showMessage("Please enter number");
                    mobileField.requestFocus();
                    return;
                }
                // Spinner position 0 is the placeholder, so this blocks the request for the four
                // spinner operators until a real type is chosen.
                if((operatorCode.equals("MPMK")&&districtSpinner.getSelectedItemPosition()==0)||(operatorCode.equals("UPPC")&&districtSpinner.getSelectedItemPosition()==0)||(operatorCode.equals("MPPKVVJ")&&districtSpinner.getSelectedItemPosition()==0)||(operatorCode.equals("UHBVNL")&&districtSpinner.getSelectedItemPosition()==0))
                {
                    showMessage("Please select Distrct Type");
                    districtSpinner.requestFocus();
                    return;
                }



                // The loading dialog is shown on the main thread before the worker starts; it is
                // hidden by handler case 3 or by the bill info failure callback.
                try {
                    loadingDialog = LoadingDialog.getInstance();
                    loadingDialog.showDialog(Electricity.this, getString(R.string.title_pleasewait), false);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // field1 example: for TPL with the city text New Town this builds
                                // &field1=New+Town, and for UPPC it carries the spinner text, e.g.
                                // &field1=Rural. Other operator codes send no field1.
                                String subdivisionCode = "";
                                if (operatorCode.equals("MSEDC")) {
                                    subdivisionCode = subdivisionCode + "&field1=" + URLEncoder.encode(subdivisionField.getText().toString(), "UTF-8");
                                } else if (operatorCode.equals("JHAR")) {
                                    subdivisionCode = subdivisionCode + "&field1=" + URLEncoder.encode(subdivisionField.getText().toString(), "UTF-8");
                                } else if (operatorCode.equals("TPL")) {
                                    subdivisionCode = subdivisionCode + "&field1=" + URLEncoder.encode(subdivisionField.getText().toString(), "UTF-8");
                                }
                                else if (operatorCode.equals("MPMK") || operatorCode.equals("UPPC") || operatorCode.equals("MPPKVVJ") || operatorCode.equals("UHBVNL")) {
                                    subdivisionCode = subdivisionCode + "&field1=" + URLEncoder.encode(selectedDistrict, "UTF-8");
                                }

                                // Credentials and number are URL-encoded, but operatorCode is
                                // appended as it is, so it must already be URL-safe. Any exception
                                // while building the URL is only printed.
                                String url = ApiConfig.baseUrl + "billinfo.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8")+ "&operatorcode=" + operatorCode + "&number=" + URLEncoder.encode(mobileField.getText().toString(), "UTF-8") + subdivisionCode;
                                fetchBillInfo(url);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        mobileField.setFocusable(true);

        logoImage = (ImageView) findViewById(R.id.imgLogo);
        operatorText.setText(Html.fromHtml(operatorTitle));
        Picasso.get().load(logoUrl).into(logoImage);

        // The checks mirror Fetch, except that the district check comes before the number,
        // followed by the amount rules; passing all of them opens a confirmation dialog rather
        // than sending at once.
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operatorCode.equals("MSEDC")) {
                    if (subdivisionField.getText().toString().equals("")) {
                        showMessage("Please enter billing unit");
                        subdivisionField.requestFocus();
                        return;
                    }
                } else if (operatorCode.equals("JHAR")) {
                    if (subdivisionField.getText().toString().equals("")) {
                        showMessage("Please select subdivision code");
                        subdivisionField.requestFocus();
                        return;
                    }
                } else if (operatorCode.equals("TPL")) {
                    if (subdivisionField.getText().toString().equals("")) {
                        showMessage("Please select city");
                        subdivisionField.requestFocus();
                        return;
                    }
                }
                if((operatorCode.equals("MPMK")&&districtSpinner.getSelectedItemPosition()==0)||(operatorCode.equals("UPPC")&&districtSpinner.getSelectedItemPosition()==0)||(operatorCode.equals("MPPKVVJ")&&districtSpinner.getSelectedItemPosition()==0)||(operatorCode.equals("UHBVNL")&&districtSpinner.getSelectedItemPosition()==0))
                {
                    showMessage("Please select Distrct Type");
                    districtSpinner.requestFocus();
                    return;
                }
                if (mobileField.getText().toString().equals("")) {
                    showMessage("Please enter number");
                    mobileField.requestFocus();
                    return;
                }
                // For DGVCL, PGVCL and UGVCL the typed amount is required and may not start with
                // 0: 500 passes, while 0 and 050 are rejected with a field error. This reads the
                // field text even when the field is hidden.
                if(operatorCode.equalsIgnoreCase("DGVCL")||operatorCode.equalsIgnoreCase("PGVCL")||operatorCode.equalsIgnoreCase("UGVCL")){
                    if(amountField.getText().toString().length()==0){
                        amountField.requestFocus();
                        amountField.setError("Please Enter Amount");
                        return;
                    }
                    else if(amountField.getText().toString().startsWith("0")){
                        amountField.requestFocus();
                        amountField.setError("Please Enter Valid Amount");
                        return;
                    }
                }

                // amountField is visible after a bill info reply whose autoamount was not yes, and
                // it must then hold a value.
                if (amountField.getVisibility() == View.VISIBLE) {
                    if (amountField.getText().toString().equals("")) {
                        showMessage("Please enter amount");
                        amountField.requestFocus();
                        return;
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(Electricity.this);
                final View layout = getLayoutInflater().inflate(R.layout.confirm_recharge, null);

                ImageView operatorLogo = (ImageView) layout.findViewById(R.id.imgLogo);
                TextView operatorView = (TextView) layout.findViewById(R.id.tvOperator);
                TextView amountView = (TextView) layout.findViewById(R.id.tvAmount);
                TextView mobileNumber = (TextView) layout.findViewById(R.id.tvMobile);

                operatorView.setText(Html.fromHtml(operatorTitle));
                // Shows the typed amount when the field is visible, otherwise billAmount from the
                // bill info reply; submitRecharge makes the same choice, so the confirmed and sent
                // amounts agree.
                amountView.setText("\u20B9 " + (amountField.getVisibility() == View.VISIBLE ? amountField.getText().toString() : billAmount));
                mobileNumber.setText(mobileField.getText().toString());
                Picasso.get().load(logoUrl).into(operatorLogo);

                // The second call takes focus from the first, leaving it on processingCycleField.
                subdivisionField.requestFocus();
                processingCycleField.requestFocus();

                builder.setCancelable(false);
                builder.setView(layout);

                TextView cancel = (TextView) layout.findViewById(R.id.bttnCancel);
                TextView submit = (TextView) layout.findViewById(R.id.bttnSubmit);

                // Created before the listeners are attached so the submit and cancel handlers can
                // close this same instance.
                final AlertDialog confirmDialog = builder.create();
                submit.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // PIN prompting is on unless pinsecurity is stored with some other value,
                        // and a missing value counts as on. When prompting is off, the recharge is
                        // sent at once with an empty PIN.
                        if (prefs.getString("pinsecurity", "on").equals("on")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Electricity.this);
                            final View layout = getLayoutInflater().inflate(R.layout.input_dailog2, null);

                            final EditText pin = (EditText) layout.findViewById(R.id.etRemarks2);

                            builder.setCancelable(false);
                            builder.setView(layout);

                            Button cancel = (Button) layout.findViewById(R.id.bttnCan);
                            Button submit = (Button) layout.findViewById(R.id.bttnOK);

                            // Kept in the field so handler case 1 can cancel it once the recharge
                            // succeeds; a failed recharge leaves it open for another attempt.
                            pinDialog = builder.create();

                            submit.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Each tap sends a new recharge request with the PIN exactly
                                    // as typed, including an empty one.
                                    submitRecharge(pin.getText().toString());
                                }
                            });

                            cancel.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    pin.getText().clear();
                                    pinDialog.dismiss();
                                }
                            });

                            pinDialog.show();
                        } else {
                            submitRecharge("");
                        }
                        // The confirmation closes as soon as Submit is tapped, whether or not a
                        // PIN dialog is now showing.
                        confirmDialog.cancel();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });

                confirmDialog.show();
            }
        });

        // Loads the pick list for the current operator: JHAR subdivisions (code 5) and MSEDC
        // billing units (code 4) from offersUrl without credentials, and TPL cities (code 2) from
        // baseUrl with credentials.
        subdivisionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    loadingDialog = LoadingDialog.getInstance();
                    loadingDialog.showDialog(Electricity.this, getString(R.string.title_pleasewait), false);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (operatorCode.equals("JHAR")) {
                                    loadSubdivisions(ApiConfig.offersUrl + "subdivision.aspx");
                                } else if (operatorCode.equals("TPL")) {
                                    fetchCities(ApiConfig.baseUrl + "getcity.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8"));
                                } else if (operatorCode.equalsIgnoreCase("MSEDC")) {
                                    loadBillingUnits(ApiConfig.offersUrl + "billingunit.aspx");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the loading dialog, then builds the MobRecharge.aspx URL on a worker thread, using the
     * same field1 rules as Fetch, and hands it to runRequest, whose reply reaches handler case 1.
     */
    private void submitRecharge(final String pin) {
        loadingDialog = LoadingDialog.getInstance();
        loadingDialog.showDialog(this, getString(R.string.title_pleasewait), false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String subdivisionCode = "";
                    if (operatorCode.equals("MSEDC")) {
                        subdivisionCode = subdivisionCode + "&field1=" + URLEncoder.encode(subdivisionField.getText().toString(), "UTF-8");
                    } else if (operatorCode.equals("JHAR")) {
                        subdivisionCode = subdivisionCode + "&field1=" + URLEncoder.encode(subdivisionField.getText().toString(), "UTF-8");
                    } else if (operatorCode.equals("TPL")) {
                        subdivisionCode = subdivisionCode + "&field1=" + URLEncoder.encode(subdivisionField.getText().toString(), "UTF-8");
                    }
                    else if (operatorCode.equals("MPMK") || operatorCode.equals("UPPC") || operatorCode.equals("MPPKVVJ") || operatorCode.equals("UHBVNL")) {
                        subdivisionCode = subdivisionCode + "&field1=" + URLEncoder.encode(selectedDistrict, "UTF-8");
                    }

                    // circlecode, rechargeType and dob are fixed values. The amount follows the
                    // same visible-field-or-billAmount choice shown in the confirmation, and
                    // pinsecurity is appended as stored, without encoding.
                    String url = ApiConfig.baseUrl + "MobRecharge.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&circlecode=12&operatorcode=" + operatorCode + "&number=" + URLEncoder.encode(mobileField.getText().toString(), "UTF-8") + "&amount=" + URLEncoder.encode(amountField.getVisibility() == View.VISIBLE ? amountField.getText().toString() : billAmount, "UTF-8") + "&PIN=" + URLEncoder.encode(pin, "UTF-8") + "&pinsecurity=" + prefs.getString("pinsecurity", null) + "&rechargeType=Electricity&dob=na" + subdivisionCode;
                    runRequest(url);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs the request through HttpRequestTask and forwards a delivered result to handler case 1.
     * If creating or starting the task throws, the exception text becomes the response, so case 1
     * still runs, hides the loading dialog and reports the failure through its catch.
     */
    private void runRequest(String url) {
        try {
            new HttpRequestTask(Electricity.this, url, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    response = result;
                    responseHandler.sendEmptyMessage(1);
                }

                @Override
                public void onFailure() {
                }
            }).execute();
        } catch (Exception e) {
            response = e.getMessage();
            responseHandler.sendEmptyMessage(1);
        }
    }

    // Message codes: 1 recharge result, 2 city list, 3 bill info, 4 billing units, 5 subdivisions
    Handler responseHandler = new Handler() {
        // The Handler is created along with the activity on the main thread, so these cases run
        // there and may touch views; worker threads only fill response and post the code. Every
        // case hides the loading dialog before parsing.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 0 shows the status message of a data reply and hides amountField, without
                // the form reset that code 1 performs.
                case 0:
                    loadingDialog.hideDialog();
                    amountField.setVisibility(View.GONE);
                    try {
                        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        // getBytes uses the platform default charset. A null response, or text
                        // that is not XML such as Error in request, ends in the catch, which shows
                        // the exception message.
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
                        doc.getDocumentElement().normalize();

                        NodeList nodes = doc.getElementsByTagName("data");
                        // Only the first data element is read; a reply without one hides the
                        // loading dialog and shows nothing else.
                        if (nodes.getLength() > 0) {
                            Element element = (Element) nodes.item(0);
                            String status = getElementText("status", element);
                            String message = getElementText("message", element);

                            if (status.equals("Success")) {
                                showMessage(message);
                            } else {
                                showMessage(message);
                            }
                        }
                    } catch (Exception e) {
                        showMessage(e.getMessage());
                    }
                    break;
                case 1:
                    System.out.println("output: " + response);
                    loadingDialog.hideDialog();

                    try {
                        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
                        doc.getDocumentElement().normalize();

                        NodeList nodes = doc.getElementsByTagName("data");
                        if (nodes.getLength() > 0) {
                            Element element = (Element) nodes.item(0);

                            String status = getElementText("status", element);
                            String message = getElementText("message", element);

                            // On success the form returns to its state before Fetch: the number
                            // and amount are cleared, Fetch is shown, Recharge and the bill
                            // details are hidden and billAmount is reset, so the next payment
                            // needs a new bill fetch. On failure everything stays as it was.
                            if (status.equals("Success")) {
                                showMessage(message);

                                mobileField.getText().clear();
                                fetchButton.setVisibility(View.VISIBLE);
                                rechargeButton.setVisibility(View.GONE);
                                billDetailsLayout.setVisibility(View.GONE);
                                amountField.getText().clear();
                                amountField.setVisibility(View.GONE);
                                billAmount = "0.000";

                                if (pinDialog != null) {
                                    pinDialog.cancel();
                                }
                            } else {
                                showMessage(message);
                            }
                        }
                    } catch (Exception e) {
                        showMessage(e.getMessage());
                    }
                    break;
                case 2:
                    loadingDialog.hideDialog();
                    System.out.println("output.........." + response);
                    try {
                        // A new list is built each time, but the adapter is only replaced when at
                        // least one Recharge element exists; otherwise the dialog opens with the
                        // adapter from an earlier load, if any.
                        rechargeItems = new ArrayList<RechargeItem>();

                        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));

                        doc.getDocumentElement().normalize();

                        NodeList nodes = doc.getElementsByTagName("Recharge");
                        if (nodes.getLength() > 0) {
                            for (int index = 0; index < nodes.getLength(); index++) {
                                Node node = nodes.item(index);

                                if (node.getNodeType() == Node.ELEMENT_NODE) {
                                    Element element = (Element) node;

                                    // City entries use Subdivision as the shown name and Code as
                                    // the value copied into the input. A Recharge element missing
                                    // any of the three tags makes getElementText throw, so the
                                    // whole list is reported as an error.
                                    String name = getElementText("Subdivision", element);
                                    String code = getElementText("Code", element);
                                    String id = getElementText("Id", element);
                                    rechargeItems.add(new RechargeItem(id, name, code));
                                }
                            }
                            rechargeAdapter = new RechargeListAdapter(Electricity.this, rechargeItems);
                        }
                        // The dialog opens even when the reply held no entries.
                        showSelectionDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage(e.getMessage());
                    }
                    break;
                case 3:
                    loadingDialog.hideDialog();
                    try {
                        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
                        doc.getDocumentElement().normalize();

                        NodeList nodes = doc.getElementsByTagName("data");
                        if (nodes.getLength() > 0) {
                            Element element = (Element) nodes.item(0);
                            String status = getElementText("status", element);
                            String message = getElementText("message", element);
                            // autoamount decides whether the fetched amount is fixed or must be
                            // typed, and amount is the bill amount. Both tags must be present, or
                            // the lookup throws and the reply is shown as an error.
                            String autoamount = getElementText("autoamount", element);
                            String amount=getElementText("amount",element);


                            if (status.equals("Success")) {
                                options = new ArrayList<Operator>();
                                try {
                                    // The message text is itself a JSON object whose data array
                                    // holds label/value objects, so a data array of three objects
                                    // yields three rows. Invalid JSON is only printed; rows parsed
                                    // before the error are kept, and the flow continues.
                                    JSONObject jsonObject = new JSONObject(message);
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        String label = obj.getString("label");
                                        String value = obj.getString("value");

                                        Operator op = new Operator();
                                        op.setNote(label);
                                        op.setHelpText(value);
                                        options.add(op);
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                // Each successful fetch gives the recycler a new adapter and a
                                // vertical layout manager, replacing the previous rows.
                                optionsAdapter = new LabelValueAdapter(Electricity.this, options);
                                optionsRecycler.setAdapter(optionsAdapter);
                                optionsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                                // Stored for the confirmation dialog and the recharge request,
                                // both of which use it while amountField stays hidden.
                                billAmount=amount;

                                amountText.setText("\u20B9 " +amount);
                                // Switches the screen from fetch mode to pay mode; a successful
                                // recharge in case 1 switches it back.
                                fetchButton.setVisibility(View.GONE);
                                rechargeButton.setVisibility(View.VISIBLE);
                                billDetailsLayout.setVisibility(View.VISIBLE);
                                // autoamount yes, in any letter case, shows the fixed amount row
                                // and hides the input, so the fetched amount is paid. Any other
                                // value shows the input instead, which the recharge checks then
                                // require.
                                if (autoamount.equalsIgnoreCase("yes")) {
                                    amountLayout.setVisibility(View.VISIBLE);
                                    amountField.setVisibility(View.GONE);
                                } else {
                                    amountField.setVisibility(View.VISIBLE);
                                    amountLayout.setVisibility(View.GONE);
                                    amountField.requestFocus();
                                }
                            } else {
                                showMessage(message);
                            }
                        }
                    } catch (Exception e) {
                        showMessage(e.getMessage());
                    }
                    break;
                case 4:
                    loadingDialog.hideDialog();
                    System.out.println("" + response);
                    try {
                        rechargeItems = new ArrayList<RechargeItem>();

                        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));

                        doc.getDocumentElement().normalize();

                        NodeList nodes = doc.getElementsByTagName("Recharge");
                        if (nodes.getLength() > 0) {
                            for (int index = 0; index < nodes.getLength(); index++) {
                                Node node = nodes.item(index);

                                if (node.getNodeType() == Node.ELEMENT_NODE) {
                                    Element element = (Element) node;

                                    // Billing unit entries use Name for display and Value for the
                                    // code placed in the input.
                                    String name = getElementText("Name", element);
                                    String code = getElementText("Value", element);
                                    String id = getElementText("Id", element);
                                    rechargeItems.add(new RechargeItem(id, name, code));
                                }
                            }
                            rechargeAdapter = new RechargeListAdapter(Electricity.this, rechargeItems);
                        }
                        showSelectionDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage(e.getMessage());
                    }
                    break;
                case 5:
                    loadingDialog.hideDialog();
                    System.out.println("" + response);
                    try {
                        rechargeItems = new ArrayList<RechargeItem>();

                        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));

                        doc.getDocumentElement().normalize();

                        NodeList nodes = doc.getElementsByTagName("Recharge");
                        if (nodes.getLength() > 0) {
                            for (int index = 0; index < nodes.getLength(); index++) {
                                Node node = nodes.item(index);

                                if (node.getNodeType() == Node.ELEMENT_NODE) {
                                    Element element = (Element) node;

                                    // Subdivision entries read Name for both display and code, so
                                    // the input receives the name as shown.
                                    String name = getElementText("Name", element);
                                    String code = getElementText("Name", element);
                                    String id = getElementText("Id", element);
                                    rechargeItems.add(new RechargeItem(id, name, code));
                                }
                            }
                            rechargeAdapter = new RechargeListAdapter(Electricity.this, rechargeItems);
                        }
                        showSelectionDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage(e.getMessage());
                    }
                    break;
            }
        }
    };

    /**
     * Returns the text of the first descendant anywhere below element with the given tag, or an
     * empty string for an empty tag: a status element containing Success gives Success, and an
     * empty message element gives an empty string. Only the first child node is read, and an
     * absent tag throws NullPointerException, which the handler cases catch.
     */
    private static String getElementText(String name, Element element) {
        NodeList nodes = element.getElementsByTagName(name).item(0).getChildNodes();
        return (nodes.item(0) != null ? nodes.item(0).getNodeValue() : "");
    }

    /**
     * Unlike the other loaders, this performs a blocking GET itself and so runs on the icon's
     * worker thread. Lines are joined without separators. A non-200 status stores Error in request
     * and an exception stores its message, and both still post code 2 so the loading dialog is
     * hidden.
     */
    private void fetchCities(String url) {
        try {
            URL obj = new URL(url);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod("GET");

            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedInputStream in = new BufferedInputStream(con.getInputStream());
                InputStreamReader theReader = new InputStreamReader(in);
                BufferedReader br = new BufferedReader(theReader);

                StringBuilder sb = new StringBuilder();
                String output;
                while ((output = br.readLine()) != null) {
                    sb.append(output);
                }
                response = sb.toString();
                br.close();
            } else {
                response = "Error in request";
            }
            con.disconnect();
            responseHandler.sendEmptyMessage(2);
        } catch (Exception e) {
            response = e.getMessage();
            responseHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Requests the billing unit list through HttpRequestTask and routes a delivered result to
     * handler code 4; an exception while starting the task sends its message the same way.
     */
    private void loadBillingUnits(String url) {
        System.out.println(url);
        try {
            new HttpRequestTask(Electricity.this, url, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    response = result;
                    responseHandler.sendEmptyMessage(4);
                }

                @Override
                public void onFailure() {

                }
            }).execute();
        } catch (Exception e) {
            response = e.getMessage();
            responseHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Same pattern as loadBillingUnits, but the reply goes to code 5, which reads Name for both
     * display and value.
     */
    private void loadSubdivisions(String url) {
        System.out.println(url);

        try {
            new HttpRequestTask(Electricity.this, url, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    response = result;
                    responseHandler.sendEmptyMessage(5);
                }

                @Override
                public void onFailure() {
                }
            }).execute();
        } catch (Exception e) {
            response = e.getMessage();
            responseHandler.sendEmptyMessage(5);
        }
    }

    /**
     * Routes bill info replies to code 3. Unlike the other loaders, its failure callback shows a
     * short Error toast and hides the loading dialog itself, since no handler case runs then.
     */
    private void fetchBillInfo(String url) {
        try {
            new HttpRequestTask(Electricity.this, url, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    response = result;
                    responseHandler.sendEmptyMessage(3);
                }

                @Override
                public void onFailure() {
                    Toast.makeText(Electricity.this, "Error", Toast.LENGTH_SHORT).show();
                    loadingDialog.hideDialog();
                }
            }).execute();
        } catch (Exception e) {
            response = e.getMessage();
            responseHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Builds a new dialog from my_dialog on every call; the view is inflated against the content
     * view for layout params but not attached to it. The OK button dismisses the dialog held in
     * messageDialog.
     */
    private void showMessage(String msg) {
        final ViewGroup viewGroup = (ViewGroup) this.findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView dialogText = (TextView) dialogView.findViewById(R.id.tvDialogText);
        dialogText.setText(msg);
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(Electricity.this);
        builder.setView(dialogView);
        messageDialog = builder.create();
        messageDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
    }

    /**
     * Shows the current rechargeAdapter in a searchable list. Tapping a row writes its code into
     * selectedText, and Ok copies that text into subdivisionField with the cursor at the end,
     * while Cancel leaves the input unchanged. selectedText is reassigned on every call, so row
     * taps update the dialog shown last.
     */
    public void showSelectionDialog() {

        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        View convertView = getLayoutInflater().inflate(R.layout.list_view, null);
        EditText searchbox = (EditText) convertView.findViewById(R.id.search);
        ListView listView = (ListView) convertView.findViewById(R.id.listView);
        selectedText = (TextView) convertView.findViewById(R.id.tvIfsc);
        listView.setAdapter(rechargeAdapter);

        searchbox.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Every keystroke refilters by the prefix of the displayed name, ignoring case.
                rechargeAdapter.getFilter().filter(cs.toString());
            }
        });

        alertbox.setCancelable(false);
        alertbox.setView(convertView);
        alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // Copies the code of the last tapped row, not its name; for subdivisions the two
                // are the same.
                subdivisionField.setText(selectedText.getText().toString());
                int pos = subdivisionField.length();
                Editable e = subdivisionField.getText();
                Selection.setSelection(e, pos);
            }
        });

        alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
            }
        });

        final AlertDialog dialog = alertbox.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // getButton only returns the buttons once the dialog is shown, which is why the
                // colours are set in the show listener.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        dialog.show();
    }

    /**
     * allItems keeps the full list and filteredItems the rows on screen. Both start as the same
     * list object; filtering swaps filteredItems for a new list while allItems stays intact, so
     * clearing the search restores every row.
     */
    public class RechargeListAdapter extends BaseAdapter implements Filterable {

        LayoutInflater inflater;

        private ArrayList<RechargeItem> filteredItems;
        private ArrayList<RechargeItem> allItems;

        public RechargeListAdapter(Context context, ArrayList<RechargeItem> list) {
            allItems = list;
            filteredItems = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return filteredItems.size();
        }

        @Override
        public Filter getFilter() {
            // performFiltering runs on the Filter's worker thread and publishResults on the main
            // thread, so only publishResults swaps filteredItems and refreshes the list.
            Filter filter = new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    filteredItems = (ArrayList<RechargeItem>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList<RechargeItem> list = new ArrayList<RechargeItem>();

                    if (allItems == null) {
                        allItems = new ArrayList<RechargeItem>(filteredItems);
                    }

                    // An empty query returns the full list itself; otherwise matching entries are
                    // copied into new items. Example: with the names Ranchi, Ramgarh and Dhanbad,
                    // typing RA is lowercased to ra and keeps Ranchi and Ramgarh.
                    if (constraint == null || constraint.length() == 0) {
                        results.count = allItems.size();
                        results.values = allItems;
                    } else {
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < allItems.size(); i++) {
                            String str = allItems.get(i).name;

                            if (str.toLowerCase().startsWith(constraint.toString())) {
                                list.add(new RechargeItem(allItems.get(i).id, allItems.get(i).name, allItems.get(i).code));
                            }
                        }

                        results.count = list.size();
                        results.values = list;
                    }

                    return results;
                }
            };

            return filter;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than an entry.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Row views are recycled: a new row inflates ifsc_row and caches its views in a
            // ViewHolder tag, while a reused row takes them from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.ifsc_row, null);

                holder.container = (LinearLayout) convertView.findViewById(R.id.llContainer);
                holder.nameText = (TextView) convertView.findViewById(R.id.tvName);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameText.setText(filteredItems.get(position).name);

            // The click listener is reattached on every bind, so a recycled row reports the entry
            // at its current position in the filtered list.
            holder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedText.setText(filteredItems.get(position).code);
                }
            });

            return convertView;
        }

        private class ViewHolder {
            TextView nameText;
            LinearLayout container;
        }
    }

    /**
     * Returns true without adding any items, so the options menu has no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The up arrow enabled in onCreate closes the screen, and every other item goes to the
     * superclass. Listing default first does not change this, since a switch matches by case
     * label.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
            case android.R.id.home:
                finish();
        }
        return true;
    }
}

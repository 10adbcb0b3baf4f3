/*
 * Lets the user recharge a DTH subscriber number for the operator named in the launching intent,
 * look up that subscriber's account details, and pick an amount from a plan screen. Button clicks
 * build a GET URL from saved credentials and form fields on a worker thread and pass it to
 * HttpRequestTask. The callback stores the raw reply in the shared responseBody field and posts a
 * message code to messageHandler, which parses the first XML data element on the handler's thread.
 * Code 1 handles recharge replies and saves the new balance; code 2 fills a RecyclerView from a
 * JSON label/value list. A recharge passes through a confirmation dialog, and a PIN dialog unless
 * PIN security is off, before sendRecharge runs.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.rechargesking.R;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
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

public class DTH extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Preference store "MyPrefs": read for Username, Password and pinsecurity when building URLs,
     * and written with Balance after a successful recharge.
     */
    SharedPreferences prefs;
    Button rechargeButton, customerInfoButton, planButton;
    ImageView logoView;
    TextView operatorView, balanceView;
    EditText mobileInput, amountInput;
    CardView customerInfoCard;
    /**
     * operatorCode comes from the "opcode" intent extra. Each callback overwrites responseBody
     * just before posting a message, and the handler reads it when that message runs, so one field
     * carries every reply.
     */
    String operatorCode = "", responseBody = "";
    /**
     * pinDialog is kept in a field so the handler can close it once a recharge succeeds; it stays
     * null while PIN security is off.
     */
    AlertDialog messageDialog, pinDialog;
    /**
     * Re-fetched from LoadingDialog.getInstance() before each request; the handler hides it when
     * the reply arrives.
     */
    LoadingDialog progressHelper;
    /**
     * Rebuilt on every successful customer lookup, reusing Operator with note holding the label
     * and helpText holding the value.
     */
    public ArrayList<Operator> customerInfo;
    RecyclerView recyclerView;
    private LabelValueAdapter customerInfoAdapter;

    /**
     * A Handler built without a Looper argument binds to the looper of the thread that creates it;
     * this field is set while the activity is constructed, so replies are handled on that thread.
     * Message codes: 1 for recharge replies, 2 for customer info replies.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // plain status response
                    progressHelper.hideDialog();
                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        InputSource inputSource = new InputSource(new ByteArrayInputStream(responseBody.getBytes()));
                        Document document = builder.parse(inputSource);
                        document.getDocumentElement().normalize();

                        NodeList services = document.getElementsByTagName("data");
                        if (services.getLength() > 0) {
                            Element serviceElement = (Element) services.item(0);
                            String status = getXmlValue("status", serviceElement);
                            String message = getXmlValue("message", serviceElement);
                            if (status.equals("Success")) {
                                showMessageDialog(message);
                                mobileInput.getText().clear();
                                amountInput.getText().clear();
                            } else {
                                showMessageDialog(message);
                            }
                        }
                    } catch (Exception ex) {
                        showMessageDialog(ex.getMessage());
                    }
                    break;
                case 1:
                    //recharge request
                    System.out.println("output: " + responseBody);
                    // The progress dialog is hidden before parsing, so it closes even when the
                    // reply cannot be parsed.
                    progressHelper.hideDialog();
                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        // getBytes uses the platform default charset. A reply that is not XML,
                        // such as the exception text stored by startRechargeRequest, makes parse
                        // throw, and the catch below shows that exception's message.
                        InputSource inputSource = new InputSource(new ByteArrayInputStream(responseBody.getBytes()));
                        Document document = builder.parse(inputSource);
                        document.getDocumentElement().normalize();

                        NodeList services = document.getElementsByTagName("data");
                        // Only the first data element is read; with none, the progress dialog just
                        // closes and nothing is shown.
                        if (services.getLength() > 0) {
                            Element serviceElement = (Element) services.item(0);
                            String status = getXmlValue("status", serviceElement);
                            String message = getXmlValue("message", serviceElement);
                            // The check is exact and case-sensitive, so "success" or "SUCCESS"
                            // takes the error branch and shows the message text.
                            if (status.equals("Success")) {
                                String balance = getXmlValue("balance", serviceElement);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("Balance", balance);
                                // commit writes synchronously, so the getString on the next line
                                // reads back the balance just stored; a reply lacking a balance
                                // tag throws in getXmlValue and reaches the catch.
                                editor.commit();
                                balanceView.setText("₹ " + prefs.getString("Balance", null).trim());
                                showMessageDialog(message);
                                mobileInput.getText().clear();
                                amountInput.getText().clear();
                                // The PIN dialog is closed only on success; after a failure it
                                // stays open so the PIN can be submitted again.
                                if (pinDialog != null) {
                                    pinDialog.cancel();
                                }
                            } else {
                                showMessageDialog(message);
                            }
                        }
                    } catch (Exception ex) {
                        showMessageDialog(ex.getMessage());
                    }
                    break;

                case 2:
                    // customer info response: label/value list as JSON in the message
                    progressHelper.hideDialog();
                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        InputSource inputSource = new InputSource(new ByteArrayInputStream(responseBody.getBytes()));
                        Document document = builder.parse(inputSource);
                        document.getDocumentElement().normalize();

                        NodeList services = document.getElementsByTagName("data");
                        if (services.getLength() > 0) {
                            Element serviceElement = (Element) services.item(0);
                            String status = getXmlValue("status", serviceElement);
                            String message = getXmlValue("message", serviceElement);
                            if (status.equals("Success")) {
                                // The card is shown before the JSON is parsed, so malformed JSON
                                // still leaves it visible with whatever rows were read.
                                customerInfoCard.setVisibility(View.VISIBLE);
                                customerInfo = new ArrayList<>();
                                try {
                                    // On success the message text is itself JSON, e.g.
                                    // {"data":[{"label":"Name","value":"A"}]}, which yields one
                                    // row showing Name and A.
                                    JSONObject jsonObject = new JSONObject(message);
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                                        String label = jsonObj.getString("label");
                                        String id = jsonObj.getString("value");

                                        Operator  obj=new Operator();
                                        obj.setNote(label);
                                        obj.setHelpText(id);
                                        customerInfo.add(obj);
                                    }
                                } catch (JSONException e) {
                                    // A JSON error stops the loop; rows added before it are kept
                                    // and still displayed below.
                                    e.printStackTrace();
                                }
                                // A new adapter replaces the previous lookup's rows on each
                                // success.
                                customerInfoAdapter = new LabelValueAdapter(DTH.this, customerInfo);
                                recyclerView.setAdapter(customerInfoAdapter);
                                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                            }
                            else{
                                // On failure the card is hidden so rows from an earlier lookup do
                                // not stay on screen.
                                customerInfoCard.setVisibility(View.GONE);
                                showMessageDialog(message);
                            }
                        }
                    } catch (Exception ex) {
                        showMessageDialog(ex.getMessage());
                    }
                    break;
            }
        }
    };

    /**
     * Builds the recharge URL and sends it from a new thread. circlecode is fixed at 12,
     * rechargeType at DTH and dob at na; pin is the typed PIN, or empty when PIN security is off.
     * operatorCode and pinsecurity are appended without encoding, the other values through
     * URLEncoder with UTF-8.
     */
    private void sendRecharge(String pin) {
        progressHelper = LoadingDialog.getInstance();
        progressHelper.showDialog(DTH.this, getString(R.string.title_pleasewait), false);
        Thread retrievingdata = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                   String url = ApiConfig.baseUrl + "MobRecharge.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&circlecode=12&operatorcode=" + operatorCode + "&number=" + URLEncoder.encode(mobileInput.getText().toString(), "UTF-8") + "&amount=" + URLEncoder.encode(amountInput.getText().toString(), "UTF-8") + "&PIN=" + URLEncoder.encode(pin, "UTF-8") + "&pinsecurity=" + prefs.getString("pinsecurity", null) + "&rechargeType=DTH&dob=na";
                    startRechargeRequest(url);
                } catch (Exception ex) {
                    // Exceptions while building the URL are only printed; no message is posted to
                    // messageHandler from here.
                    ex.printStackTrace();
                }
            }
        });
        retrievingdata.start();
    }


    /**
     * Returns the text of the first child node of the first descendant named tagName, or "" when
     * that element is empty, e.g. <message/>. If no such tag exists, item(0) returns null and
     * getChildNodes throws a NullPointerException, which the handler's catch shows as a dialog.
     */
    private static String getXmlValue(String tagName, Element element) {
        NodeList list = element.getElementsByTagName(tagName).item(0).getChildNodes();
        Node value = list.item(0);
        if (value != null)
            return value.getNodeValue();
        else
            return "";
    }

    /**
     * A reply is stored and posted as code 1. If creating or starting the task throws, the
     * exception text is stored instead and posted as code 1, so the handler's parse fails and the
     * error appears in a dialog.
     */
    private void startRechargeRequest(String url) {
        try {
            HttpRequestTask task = new HttpRequestTask(this, url, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    responseBody = result;
                    messageHandler.sendEmptyMessage(1);
                }

                @Override
                public void onFailure() {

                }
            });

            task.execute();
        } catch (Exception connectException) {
            responseBody = connectException.getMessage();
            messageHandler.sendEmptyMessage(1);
        }
    }


    /**
     * Same flow as startRechargeRequest but posts code 2. onFailure shows a toast and hides the
     * progress dialog itself, since no message reaches the handler in that case.
     */
    private void startInfoRequest(String url) {
        try {
            HttpRequestTask task = new HttpRequestTask(this, url, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    responseBody = result;
                    messageHandler.sendEmptyMessage(2);
                }

                @Override
                public void onFailure() {
                    Toast.makeText(DTH.this, "Server Error!", Toast.LENGTH_SHORT).show();
                    progressHelper.hideDialog();
                }
            });

            task.execute();
        } catch (Exception connectException) {
            responseBody = connectException.getMessage();
            messageHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Inflates my_dialog with the content view as parent only for layout parameters (attach is
     * false). Each call replaces messageDialog, and the OK listener reads that field when clicked,
     * so it dismisses the most recently created message dialog.
     */
    private void showMessageDialog(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvMessage = dialogView.findViewById(R.id.tvDialogText);
        tvMessage.setText(message);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DTH.this);
        alertDialogBuilder.setView(dialogView);
        messageDialog = alertDialogBuilder.create();
        messageDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 2018 is the request code used by the plan button. An Amount extra of "Rs. 299 " becomes
        // "Rs. 299" after trim, " 299" after removing "Rs.", and "299" after removing spaces.
        if (requestCode == 2018 && resultCode == Activity.RESULT_OK) {
            String amount = intent.getStringExtra("Amount").trim();
            amountInput.setText(amount.replace("Rs.", "").replace(" ", ""));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        setTitle("DTH");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // title may contain HTML and is rendered with Html.fromHtml; image is a location that
        // Picasso loads into the logo.
        String title = getIntent().getStringExtra("title");
        String image = getIntent().getStringExtra("image");
        operatorCode = getIntent().getStringExtra("opcode");
        balanceView = findViewById(R.id.tvBalance);
        operatorView = findViewById(R.id.tvOperator);
        mobileInput = findViewById(R.id.etMobile);
        amountInput = findViewById(R.id.etAmount);
        rechargeButton = findViewById(R.id.bttnRecharge);
        customerInfoButton = findViewById(R.id.bttnOffer);
        planButton = findViewById(R.id.bttnPlan);
        mobileInput.setFocusable(true);
        logoView = findViewById(R.id.imgLogo);
        recyclerView = findViewById(R.id.recyclerview);
        customerInfoCard = findViewById(R.id.card_customer_info);

        operatorView.setText(Html.fromHtml(title));
        Picasso.get().load(image).into(logoView);

        // Validation only checks for empty fields, subscriber number first and then amount, and
        // focuses the first empty one.
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mobileInput.getText().toString().equals("")) {
                    showMessageDialog("Please enter subscriber no");
                    mobileInput.requestFocus();
                } else if (amountInput.getText().toString().equals("")) {
                    showMessageDialog("Please enter amount");
                    amountInput.requestFocus();
                } else {
                    // The confirmation dialog repeats the operator, amount and number; it cannot
                    // be cancelled by tapping outside, only through its two buttons.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(DTH.this);
                    final View dialogView = getLayoutInflater().inflate(R.layout.confirm_recharge, null);

                    ImageView imgLogo = dialogView.findViewById(R.id.imgLogo);
                    TextView tvOperator = dialogView.findViewById(R.id.tvOperator);
                    TextView tvAmount = dialogView.findViewById(R.id.tvAmount);
                    TextView tvMobile = dialogView.findViewById(R.id.tvMobile);

                    tvOperator.setText(Html.fromHtml(title));
                    tvAmount.setText("₹ " + amountInput.getText().toString());
                    tvMobile.setText(mobileInput.getText().toString());
                    Picasso.get().load(image).into(imgLogo);

                    builder.setCancelable(false);
                    builder.setView(dialogView);
                    TextView cancel = dialogView.findViewById(R.id.bttnCancel);
                    TextView submit = dialogView.findViewById(R.id.bttnSubmit);
                    final AlertDialog alertDialog = builder.create();

                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ask for the PIN first when PIN security is on
                            if (prefs.getString("pinsecurity", "on").equals("on")) {
                                AlertDialog.Builder pinBuilder = new AlertDialog.Builder(DTH.this);

                                final View dialogView = getLayoutInflater().inflate(R.layout.input_dailog2, null);
                                final EditText pinInput = dialogView.findViewById(R.id.etRemarks2);

                                pinBuilder.setCancelable(false);
                                pinBuilder.setView(dialogView);

                                Button cancel = dialogView.findViewById(R.id.bttnCan);
                                Button submit = dialogView.findViewById(R.id.bttnOK);

                                // Stored in the field rather than a local so a successful recharge
                                // reply can cancel it from the handler.
                                pinDialog = pinBuilder.create();

                                submit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Submitting does not close the PIN dialog; it stays until
                                        // a success reply cancels it or the user presses cancel.
                                        // An empty PIN is sent as is.
                                        sendRecharge(pinInput.getText().toString());

                                    }
                                });
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        pinInput.getText().clear();
                                        pinDialog.dismiss();
                                    }
                                });
                                pinDialog.show();
                            } else {
                                // Reached only when pinsecurity is stored with a value other than
                                // exactly "on"; a missing preference defaults to "on" and takes
                                // the PIN path.
                                sendRecharge("");
                            }
                            // The confirmation dialog is closed in both branches, after the PIN
                            // dialog is shown or the request has started.
                            alertDialog.cancel();
                        }
                    });


                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        });

        // Opens the plan screen with the operator's display text, its code and the customer ID;
        // the chosen amount comes back through onActivityResult with request code 2018.
        planButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mobileInput.getText().toString().equals("")) {
                    showMessageDialog("Please enter the Customer ID");
                    mobileInput.requestFocus();
                } else {
                    String accNo = mobileInput.getText().toString();
                    String operator = operatorView.getText().toString();
                    Intent plansIntent = new Intent(getApplicationContext(), ActivityOfferDth.class);
                    plansIntent.putExtra("operator1", operator);
                    plansIntent.putExtra("opcode", operatorCode);
                    plansIntent.putExtra("no1", accNo);
                    startActivityForResult(plansIntent, 2018);
                }
            }
        });

        // Customer lookup sends the operator's display text, not operatorCode, as the Operator
        // parameter, along with the subscriber number.
        customerInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mobileInput.getText().toString().equals("")) {
                    showMessageDialog("Please enter subscriber no");
                    mobileInput.requestFocus();
                } else {
                    progressHelper = LoadingDialog.getInstance();
                    progressHelper.showDialog(DTH.this, getString(R.string.title_pleasewait), false);
                    Thread retrievingdata = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String url = ApiConfig.baseUrl + "dthinfo.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&circlecode=12&Operator=" + URLEncoder.encode(operatorView.getText().toString(), "UTF-8") + "&number=" + URLEncoder.encode(mobileInput.getText().toString(), "UTF-8");

                                startInfoRequest(url);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    // The URL is built off the main thread; the reply returns through
                    // startInfoRequest to handler code 2.
                    retrievingdata.start();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the action bar shows no items beyond the up
        // arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate finishes this activity to return to the previous
        // screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.mobile.rechargesking.R;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Holds the state shared by the steps: transactionId and selectedApp from the payment steps,
 * upiApps from the payee list, and responseText as the single slot through which server replies
 * reach the handler.
 */
public class Addmoney extends AppCompatActivity {
    TextView validateText;
    /**
     * Inclusive bounds for an acceptable amount. Both stay 0 when Usertype matches none of the
     * five known types, so then only an amount of 0 passes.
     */
    int maxAmount = 0, minAmount = 0;
    LoadingDialog loadingDialog;
    EditText amountField;
    RadioButton mainRadio;
    RadioGroup balanceGroup;
    Button addButton;
    TextView adminText;
    /**
     * transactionId is filled from the Id tag of a successful updatepayment reply and reused in
     * the UPI URI and in the encrypted report; balanceType is set by the radio listener.
     */
    String balanceType,transactionId="";
    SharedPreferences prefs;
    /**
     * Visible name of the payee row the user tapped, appended as the last field of the encrypted
     * report.
     */
    String selectedApp = "";
    /**
     * Set by the text watcher on each non-empty edit, and the Add button sends nothing unless it
     * is true.
     */
    boolean amountValid = false;
    AlertDialog upiChooserDialog = null;
    AlertDialog paymentDialog;
    private ArrayList<Account> upiApps;
    OnGridItemClickListener gridClickListener;
    RecyclerView upiRecycler;
    /**
     * Last server reply, or an exception message, written by network callbacks and UpdateUpiTask
     * and read by whichever handler case the following message selects.
     */
    String responseText = "";
    /**
     * The no-argument Handler binds to the looper of the thread that creates it; the activity is
     * created on the main thread, so every case may touch views. Code 11 follows updatepayment, 33
     * follows a failure to start the payee-list request, and 44 follows updateupi.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On Success this case stores both Balance and Balance2, clears the amount and
                // cancels paymentDialog when set; any other status only shows the server message.
                case 0:
                    // The loading dialog is closed before parsing, so it is gone even when the
                    // reply fails to parse.
                    loadingDialog.dismiss();
                    try {
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        // getBytes uses the platform default charset, and only the first data
                        // element is read; a reply with no data element shows no dialog at all.
                        InputSource source = new InputSource(new ByteArrayInputStream(responseText.getBytes()));
                        Document doc = dBuilder.parse(source);
                        doc.getDocumentElement().normalize();
                        NodeList nList = doc.getElementsByTagName("data");
                        if (nList.getLength() > 0) {
                            Node nNode = nList.item(0);
                            Element eElement = (Element) nNode;
                            // getTagValue throws when a tag is missing, which lands in the catch
                            // below and shows that exception's message.
                            String status = getTagValue("status", eElement);
                            String message = getTagValue("message", eElement);
                            // The comparison is case-sensitive, so only the exact text Success
                            // updates the stored balances.
                            if (status.equals("Success")) {
                                String balance = getTagValue("balance", eElement);
                                String balance2 = getTagValue("balance2", eElement);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("Balance", balance);
                                editor.putString("Balance2", balance2);
                                // commit writes synchronously, so the new balances are on disk
                                // before the dialog appears.
                                editor.commit();
                                showMessageDialog(message);
                                amountField.setText("");
                                if (paymentDialog != null)
                                    paymentDialog.cancel();
                            } else {
                                showMessageDialog(message);
                            }
                        }
                    } catch (Exception e) {
                        showMessageDialog(e.getMessage());
                    }
                    break;
                // Reply to updatepayment.aspx; on success its Id tag becomes the transaction
                // reference used for the UPI payment and the later report.
                case 11:
                    loadingDialog.dismiss();
                    try {
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        InputSource source = new InputSource(new ByteArrayInputStream(responseText.getBytes()));
                        Document doc = dBuilder.parse(source);
                        doc.getDocumentElement().normalize();
                        NodeList nList = doc.getElementsByTagName("data");
                        if (nList.getLength() > 0) {
                            Node nNode = nList.item(0);
                            Element eElement = (Element) nNode;
                            String status = getTagValue("status", eElement);
                            String message = getTagValue("message", eElement);
                            if (status.equals("Success")) {
                                // The payee-list request is started from a worker thread, as the
                                // payment request was; eElement is captured from the parsed reply.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // transactionId has to be set before the payee list
                                            // arrives, because the URI built on a row tap reads
                                            // it.
                                            transactionId = getTagValue("Id", eElement);
                                            // A missing Username or Password preference is null,
                                            // URLEncoder.encode then throws, and the catch only
                                            // prints it, so no payee list appears.
                                            requestUpiList(ApiConfig.baseUrl+"getupi.aspx?UserName="+ URLEncoder.encode(prefs.getString("Username",null),"UTF-8")+"&Password="+URLEncoder.encode(prefs.getString("Password",null),"UTF-8"));

                                        }  catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();


                            } else {
                                showMessageDialog(message);
                            }
                        }
                    } catch (Exception e) {
                        showMessageDialog(e.getMessage());
                    }
                    break;
                // Reached when requestUpiList fails to start; parses and updates balances exactly
                // as case 0 does.
                case 33:
                    loadingDialog.dismiss();
                    try {
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        InputSource source = new InputSource(new ByteArrayInputStream(responseText.getBytes()));
                        Document doc = dBuilder.parse(source);
                        doc.getDocumentElement().normalize();
                        NodeList nList = doc.getElementsByTagName("data");
                        if (nList.getLength() > 0) {
                            Node nNode = nList.item(0);
                            Element eElement = (Element) nNode;
                            String status = getTagValue("status", eElement);
                            String message = getTagValue("message", eElement);
                            if (status.equals("Success")) {

                                String balance = getTagValue("balance", eElement);
                                String balance2 = getTagValue("balance2", eElement);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("Balance", balance);
                                editor.putString("Balance2", balance2);
                                editor.commit();
                                showMessageDialog(message);
                                amountField.setText("");
                                if (paymentDialog != null)
                                    paymentDialog.cancel();
                            } else {
                                showMessageDialog(message);
                            }
                        }
                    } catch (Exception e) {
                        showMessageDialog(e.getMessage());
                    }
                    break;
                // Reply to updateupi.aspx, the encrypted payment report; on success only Balance
                // is rewritten, not Balance2, and the form is reset to an empty amount.
                case 44:
                    loadingDialog.dismiss();
                    try {
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        InputSource source = new InputSource(new ByteArrayInputStream(responseText.getBytes()));
                        Document doc = dBuilder.parse(source);
                        doc.getDocumentElement().normalize();
                        NodeList nList = doc.getElementsByTagName("data");
                        if (nList.getLength() > 0) {
                            Node nNode = nList.item(0);
                            Element eElement = (Element) nNode;
                            String status = getTagValue("status", eElement);
                            String message = getTagValue("message", eElement);
                            if (status.equals("Success")) {

                                String balance = getTagValue("balance", eElement);

                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("Balance", balance);
                                editor.commit();

                                amountField.setText("");
                                // Checking Main again also fires the radio listener, which records
                                // Main in balanceType.
                                mainRadio.setChecked(true);
                                showMessageDialog(message);

                            } else if (status.equalsIgnoreCase("In Process")) {
                                showMessageDialog(message);
                            } else {
                                showMessageDialog(message);
                            }
                        }
                    } catch (Exception e) {
                        showMessageDialog(e.getMessage());
                    }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmoney);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Add Money");
        // Credentials, user type and per-type limits all come from this private preferences file.
        // The limit strings must be decimal integers and Usertype must be present, because
        // parseInt and equalsIgnoreCase throw otherwise.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ActionBar actionBar=getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        validateText = (TextView)findViewById(R.id.tvValidate);
        amountField = (EditText)findViewById(R.id.etAmount);
        // This dialog is shown before each request chain and dismissed in the handler, in the
        // payee-list callback or in the Firestore failure listener.
        loadingDialog = LoadingDialog.getInstance();
        String minRet=prefs.getString("MinRet",null),maxRet=prefs.getString("MaxRet",null),minDist=prefs.getString("MinDist",null),maxDist=prefs.getString("MaxDist",null),minSd=prefs.getString("MinSd",null),maxSd=prefs.getString("MaxSd",null),minApiUser=prefs.getString("MinAPIUser",null)
                ,maxApiUser=prefs.getString("MaxAPIUser",null),minUser=prefs.getString("MinUser",null),maxUser=prefs.getString("MaxUser",null);
        // Usertype, compared ignoring case, picks which Min/Max pair applies; for example Retailer
        // with MinRet 10 and MaxRet 5000 gives minAmount 10 and maxAmount 5000.
        if (prefs.getString("Usertype", null).equalsIgnoreCase("Distributor")) {
            minAmount = Integer.parseInt(minDist);
            maxAmount = Integer.parseInt(maxDist);
        } else if (prefs.getString("Usertype", null).equalsIgnoreCase("Super Distributor")) {
            minAmount = Integer.parseInt(minSd);
            maxAmount = Integer.parseInt(maxSd);
        } else if (prefs.getString("Usertype", null).equalsIgnoreCase("Retailer")) {
            minAmount = Integer.parseInt(minRet);
            maxAmount = Integer.parseInt(maxRet);
        }else if (prefs.getString("Usertype", null).equalsIgnoreCase("API User")) {
            minAmount = Integer.parseInt(minApiUser);
            maxAmount = Integer.parseInt(maxApiUser);
        }else if (prefs.getString("Usertype", null).equalsIgnoreCase("User")) {
            minAmount = Integer.parseInt(minUser);
            maxAmount = Integer.parseInt(maxUser);
        }

        amountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Empty text is skipped, so clearing the field neither shows the warning nor
                // changes amountValid from its last value.
                if (editable.toString().length() > 0) {
                    // Each nested test repeats this one, so a pass always reaches the innermost
                    // branch and sets amountValid true, and a failure runs the outer else. With
                    // limits 10 to 5000, typing 9 shows the warning and 100 hides it. parseInt
                    // throws on text outside the int range, such as 3000000000.
                    if (Integer.parseInt(editable.toString()) >= minAmount && Integer.parseInt(editable.toString()) <= maxAmount) {
                        if (Integer.parseInt(editable.toString()) >= minAmount && Integer.parseInt(editable.toString()) <= maxAmount) {
                            if (Integer.parseInt(editable.toString()) >= minAmount && Integer.parseInt(editable.toString()) <= maxAmount) {
                                if (Integer.parseInt(editable.toString()) >= minAmount && Integer.parseInt(editable.toString()) <= maxAmount) {
                                    if (Integer.parseInt(editable.toString()) >= minAmount && Integer.parseInt(editable.toString()) <= maxAmount) {
                                        amountValid = true;
                                        validateText.setVisibility(View.GONE);
                                    } else {
                                        amountValid = false;
                                        validateText.setVisibility(View.VISIBLE);
                                        validateText.setText("Amount value must be between ₹ " + minAmount + " to ₹ " + maxAmount);
                                    }
                                } else {
                                    amountValid = false;
                                    validateText.setVisibility(View.VISIBLE);
                                    validateText.setText("Amount value must be between ₹ " + minAmount + " to ₹ " + maxAmount);
                                }
                            } else {
                                amountValid = false;
                                validateText.setVisibility(View.VISIBLE);
                                validateText.setText("Amount value must be between ₹ " + minAmount + " to ₹ " + maxAmount);
                            }
                        } else {
                            amountValid = false;
                            validateText.setVisibility(View.VISIBLE);
                            validateText.setText("Amount value must be between ₹ " + minAmount + " to ₹ " + maxAmount);
                        }
                    }else{
                        amountValid = false;
                        validateText.setVisibility(View.VISIBLE);
                        validateText.setText("Amount value must be between ₹ " + minAmount + " to ₹ " + maxAmount);
                    }


                }
            }
        });

        adminText = (TextView)findViewById(R.id.tvAdmintext);
        // Label built from the app_name string resource.
        adminText.setText("to "+getString(R.string.app_name)+" admin");

        mainRadio = (RadioButton)findViewById(R.id.rbMain);
        RadioButton dmrRadio = (RadioButton)findViewById(R.id.rbDMR);

        balanceGroup = (RadioGroup)findViewById(R.id.rgBalance);

        addButton = (Button)findViewById(R.id.bttnAdd);

        // Records the checked button's label in balanceType only when it is Main or DMR; the
        // payment request reads mainRadio.isChecked rather than this field.
        balanceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                RadioButton radioButton = (RadioButton)findViewById(id);
                if (radioButton.getText().equals("Main") || radioButton.getText().equals("DMR")) {
                    balanceType = radioButton.getText().toString();
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty field, below minAmount, above maxAmount, then the
                // watcher's amountValid flag. The later repeats of the min and max tests see the
                // same values, so only the first pair decides. With limits 10 to 5000, entering
                // 20000 fails the maxAmount test.
                if (amountField.getText().toString().equals("")) {
                    amountField.requestFocus();
                    showMessageDialog("Please enter amount");
                }else if(!(Integer.parseInt(amountField.getText().toString())>=minAmount)){
                    amountField.requestFocus();
                    showMessageDialog("Please enter valid amount");
                } else if(!(Integer.parseInt(amountField.getText().toString())<=maxAmount)){
                    amountField.requestFocus();
                    showMessageDialog("Please enter valid amount");
                } else if(!(Integer.parseInt(amountField.getText().toString())>=minAmount)){
                    amountField.requestFocus();
                    showMessageDialog("Please enter valid amount");
                } else if(!(Integer.parseInt(amountField.getText().toString())<=maxAmount)){
                    amountField.requestFocus();
                    showMessageDialog("Please enter valid amount");
                } else if(!(Integer.parseInt(amountField.getText().toString())>=minAmount)){
                    amountField.requestFocus();
                    showMessageDialog("Please enter valid amount");
                } else if(!(Integer.parseInt(amountField.getText().toString())<=maxAmount)){
                    amountField.requestFocus();
                    showMessageDialog("Please enter valid amount");
                } else if(!(Integer.parseInt(amountField.getText().toString())>=minAmount)){
                    amountField.requestFocus();
                    showMessageDialog("Please enter valid amount");
                } else if(!(Integer.parseInt(amountField.getText().toString())<=maxAmount)){
                    amountField.requestFocus();
                    showMessageDialog("Please enter valid amount");
                } else if(!(Integer.parseInt(amountField.getText().toString())>=minAmount)){
                    amountField.requestFocus();
                    showMessageDialog("Please enter valid amount");
                } else if(!(Integer.parseInt(amountField.getText().toString())<=maxAmount)){
                    amountField.requestFocus();
                    showMessageDialog("Please enter valid amount");
                } else {
                    if(!amountValid){
                        amountField.requestFocus();
                        showMessageDialog("Please enter valid amount");
                    } else {
                        // Dismissed by handler case 11 when the updatepayment reply arrives.
                        loadingDialog.show(Addmoney.this, getString(R.string.app_name), false);

                        // The request is built and started off the main thread, and its reply
                        // returns through requestPaymentUpdate's callback as handler code 11.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try{
                                    // Query fields: bankid 0, mode UPI, balancetype Main when the
                                    // Main radio is checked and DMR otherwise, android 1, the raw
                                    // amount text and an empty message. Username and password are
                                    // URL-encoded as UTF-8, but the amount is not.
                                    requestPaymentUpdate(ApiConfig.baseUrl+"updatepayment.aspx?UserName="+ URLEncoder.encode(prefs.getString("Username",null),"UTF-8")+"&Password="+ URLEncoder.encode(prefs.getString("Password",null),"UTF-8")+"&bankid="+0+"&mode="+"UPI"+"&balancetype="+(mainRadio.isChecked()?"Main":"DMR")+"&android="+1+"&amount="+amountField.getText().toString()+"&message=");

                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                            }

                        }).start();




                    }
                }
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
        // The Up arrow closes this screen.
        if(id==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the text of the first child of the first descendant named sTag, or an empty string
     * when that element has no children, as with an empty status tag. When no such element exists,
     * item(0) is null and a NullPointerException reaches the caller.
     */
    private static String getTagValue(String sTag, Element eElement) {
        NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
        if (nlList.item(0) != null) {
            Node nValue = nlList.item(0);
            return nValue.getNodeValue();
        } else {
            return "";
        }
    }
    /**
     * True only when an active network exists and reports connected, connected-or-connecting and
     * available; a missing ConnectivityManager or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                return ni.isConnected() && ni.isConnectedOrConnecting() && ni.isAvailable();
            }
        }
        return false;
    }
    /**
     * Rebuilds upiApps from each Recharge element and returns found when at least one exists,
     * otherwise notfound. A parse error also yields notfound, and an error partway through the
     * loop leaves the entries already added in upiApps.
     */
    private String parseUpiApps(String dataToParse) {
        try {
            // Prints the raw reply to standard output.
            System.out.println(dataToParse);
            // A new list each call keeps entries from an earlier reply from mixing with this one.
            upiApps=new ArrayList<>();
            try {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                InputSource source = new InputSource(new ByteArrayInputStream(dataToParse.getBytes()));
                Document doc = dBuilder.parse(source);
                doc.getDocumentElement().normalize();
                NodeList nList = doc.getElementsByTagName("Recharge");
                if (nList.getLength() > 0) {
                    for (int temp = 0; temp < nList.getLength(); temp++) {
                        Node nNode = nList.item(temp);
                        if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement = (Element)nNode;


                            // Mapping: Name to app name, Image to logo URL, Id to status, App to
                            // package name and UpiId to UPI id. A missing tag makes getTagValue
                            // throw and ends the loop.
                            Account object = new Account();
                            String name=getTagValue("Name", eElement);
                            String logo=getTagValue("Image", eElement);
                            String id=getTagValue("Id", eElement);
                            String app=getTagValue("App", eElement);
                            String upiid=getTagValue("UpiId", eElement);

                            object.setAppName(name);
                            object.setLogoUrl(logo);
                            object.setStatus(id);
                            object.setPackageName(app);
                            object.setUpiId(upiid);

                            upiApps.add(object);
                        }
                    }
                    return "found";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notfound";
    }
    /**
     * Sends the top-up request. Both the reply and an exception thrown while starting it are
     * stored in responseText and posted as code 11, while onFailure posts nothing, so no handler
     * case runs for a failed request.
     */
    private void requestPaymentUpdate(String requestUrl) {
        try {
            HttpRequestTask request = new HttpRequestTask(this, requestUrl, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    responseText = result;
                    handler.sendEmptyMessage(11);
                }

                @Override
                public void onFailure() {
                }
            });
            request.execute();
        } catch (Exception e) {
            responseText = e.getMessage();
            handler.sendEmptyMessage(11);
        }
    }
    /**
     * Fetches the payee list and parses the reply inside the callback; when entries exist, it
     * shows them in a dialog whose rows start the UPI payment. The dialog and toasts are built in
     * onResult, so that callback has to run on the main thread.
     */
    private void requestUpiList(String requestUrl) {
        try {
            HttpRequestTask request = new HttpRequestTask(this, requestUrl, new ResultCallback() {
                @Override
                public void onResult(String result) {

                    // found maps to 0 and anything else to 1.
                    Integer output = parseUpiApps(result).equals("found")?0:1;


                    if (output == 0) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(Addmoney.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View view=inflater.inflate(R.layout.confirmaddmoney, null);
                        upiRecycler = (RecyclerView)view.findViewById(R.id.card_recycler_view);

                        // A span count of 1 lays the payees out as a single column.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(Addmoney.this.getApplicationContext(), 1);
                        upiRecycler.setLayoutManager(gridLayoutManager);
                        gridClickListener = new OnGridItemClickListener() {
                            @Override
                            public void onGridItemClick(View v, int position) {
                                TextView textView = (TextView)v.findViewById(R.id.tvName);
                                // The tapped row's visible name is kept for the later report, and
                                // the chooser dialog closes before the payment app opens.
                                selectedApp = textView.getText().toString();
                                upiChooserDialog.cancel();

                                // position indexes upiApps, the same list given to the adapter
                                // below, so the tapped row and the account match.
                                Account application = upiApps.get(position);
                                // Uri.Builder percent-encodes each value; for example amount text
                                // 100 and transactionId 42 produce am=100, tr=42 and cu=INR in the
                                // query, with tn left empty.
                                Uri uri = new Uri.Builder()
                                        .scheme("upi")
                                        .authority("pay")
                                        .appendQueryParameter("pa", application.getUpiId())
                                        .appendQueryParameter("pn", prefs.getString("Username", null))
                                        .appendQueryParameter("tr", transactionId+"")
                                        .appendQueryParameter("tn", "")
                                        .appendQueryParameter("am",amountField.getText().toString())
                                        .appendQueryParameter("cu", "INR")
                                        .build();

                                Intent upiIntent = new Intent(Intent.ACTION_VIEW);
                                upiIntent.setData(uri);
                                // setPackage limits the intent to the package the server listed
                                // for this payee, so the chooser offers only that app or resolves
                                // nothing.
                                upiIntent.setPackage(application.getPackageName());
                                // Check if intent resolves
                                Intent chooser = Intent.createChooser(upiIntent, "Pay with");
                                if (null != chooser.resolveActivity(getPackageManager())) {
                                    // Request code 0 is the one onActivityResult handles.
                                    startActivityForResult(chooser, 0);

                                } else {
                                    Toast.makeText(Addmoney.this, "No UPI app found, please install one to continue", Toast.LENGTH_SHORT).show();
                                }

                            }
                        };
                        UpiAdapter myAdapter= new UpiAdapter(Addmoney.this, upiApps, gridClickListener);
                        upiRecycler.setAdapter(myAdapter);
                        // Not cancelable by back or an outside touch, so the close image or a row
                        // tap dismisses it.
                        builder.setCancelable(false);
                        builder.setView(view);
                        ImageView close=view.findViewById(R.id.imgClose);
                        upiChooserDialog = builder.create();
                        upiChooserDialog.show();

                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                upiChooserDialog.cancel();
                            }
                        });

                    } else if (output == 1) {
                        Toast.makeText(Addmoney.this, "No data found", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Addmoney.this, result, Toast.LENGTH_SHORT).show();
                    }

                    loadingDialog.dismiss();

                }

                @Override
                public void onFailure() {
                }
            });
            request.execute();
        } catch (Exception e) {
            // An exception while starting the request is stored in responseText and posted as
            // handler code 33.
            responseText = e.getMessage();
            handler.sendEmptyMessage(33);
        }
    }

    /**
     * Shows message in a custom layout with one OK button that dismisses it. The content view is
     * passed as parent only so the inflated layout gets its layout parameters; it is not attached.
     */
    private void showMessageDialog(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView textView = (TextView) dialogView.findViewById(R.id.tvDialogText);
        textView.setText(message);
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setView(dialogView);
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Package-private and final so UpdateUpiTask can call it from its worker thread. The reply, or
     * an exception thrown while starting, goes to responseText and is posted as code 44.
     */
    final void requestUpdateUpi(String requestUrl) {
        try {
            HttpRequestTask request = new HttpRequestTask(this, requestUrl, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    responseText = result;
                    handler.sendEmptyMessage(44);
                }

                @Override
                public void onFailure() {
                }
            });
            request.execute();
        } catch (Exception e) {
            responseText = e.getMessage();
            handler.sendEmptyMessage(44);
        }
    }

    /**
     * Reads the AES parameters from the Firestore document and hands upiData to
     * FirestoreKeysListener. On failure both listeners fire, but the completion listener acts only
     * on success, so only this failure listener closes the loading dialog and shows the error.
     */
    private void fetchUpiKeys(final String upiData) {
        FirebaseFirestore.getInstance().collection("upiauth2").document("upivalues2").get()
            .addOnCompleteListener(new FirestoreKeysListener(this, upiData))
            .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                @Override
                public void onFailure(final Exception e) {
                    loadingDialog.dismiss();
                    showMessageDialog(e.getMessage());
                }
            });


    }
    /**
     * Turns the payment app's result into a report string and starts the key fetch; without a
     * network no report is sent and the user is told to retry.
     */
    private void handleUpiResult(ArrayList<String> data) {
        if (isNetworkAvailable(this)) {

            String response = null;
            try {
                // The first entry is null when the payment app returned no response extra, and
                // null becomes discard.
                response = data.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response == null) {
                response = "discard";
            }
            loadingDialog.show(this, getString(R.string.app_name), false);
            // The report joins three fields with ###; for example transactionId 42, response
            // nothing and app name Pay give 42###nothing###Pay before encryption.
            fetchUpiKeys(this.transactionId + "###" + response + "###" + this.selectedApp);
        }
        else {
            loadingDialog.dismiss();
            Toast.makeText(this, "Internet connection is not available. Please check and try again", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Static so FirestoreKeysListener can set them before encryptData runs; they hold the last
     * values read and are shared by every instance of this activity in the process.
     */
    static String password = "", iv = "", salt="";
    /**
     * The UTF-8 bytes of data are AES-CBC encrypted with PKCS5 padding and Base64-encoded. For
     * example, a 20-byte report pads to 32 bytes and encodes to 44 characters plus the line break
     * that Base64.DEFAULT appends. Any failure, including bad key material, is rethrown unchecked
     * for the caller to catch.
     */
    public String encryptData(String data)  {
        try {
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
            String e = toText(Base64.encode(cipher.doFinal(toBytes(data)), android.util.Base64.DEFAULT));
            return e;
        } catch (Throwable e)   {
            throw new RuntimeException(e);
        }
    }
    /**
     * Builds a fresh cipher on each call from the current static iv and a key derived from
     * password and salt; AES-CBC needs the iv to be exactly 16 UTF-8 bytes, or init throws
     * InvalidAlgorithmParameterException.
     */
    private Cipher createCipher(int encryptMode)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        // get a cipher object
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // extract the iv
        byte[] ivData = toBytes(iv);
        // decode the iv value to a spec parameter
        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivData);
        // get the key
        Key key = createKey();
        // initialize the cipher object
        cipher.init(encryptMode, key, ivParameterSpec);
        return cipher;
    }

    /**
     * UTF-8 is used for data, iv and salt alike, so a multi-byte character counts as several bytes
     * toward the 16-byte iv.
     */
    private byte[] toBytes(String str) throws UnsupportedEncodingException {
        return str.getBytes("UTF-8");
    }

    /**
     * Derives the key with PBKDF2-HMAC-SHA1 over 65536 iterations, and runs again on every
     * encryptData call because nothing caches the result.
     */
    private Key createKey() throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException {
        // extract the password
        char[] passwordChars = password.toCharArray();
        // extract the salt
        byte[] saltArray = toBytes(salt);
        // setup the secret key spec
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // 128 is the key length in bits, giving a 16-byte AES-128 key.
        KeySpec keySpec = new PBEKeySpec(passwordChars, saltArray, 65536, 128);
        byte[] secretKeyBytes = factory.generateSecret(keySpec).getEncoded();
        Key key = new SecretKeySpec(secretKeyBytes, "AES");
        return key;
    }

    /**
     * Base64 output is plain ASCII, so decoding it as UTF-8 loses nothing.
     */
    private String toText(byte[] bytes) throws UnsupportedEncodingException {
        return  new String(bytes, "UTF-8");
    }

    /**
     * Only request code 0, the payment chooser, is handled. RESULT_OK or result code 11 with an
     * intent forwards its response extra; a null intent or any other result, such as the user
     * backing out, forwards nothing. Each branch calls handleUpiResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 0:
                if ((resultCode == RESULT_OK) || (resultCode == 11)) {
                    ArrayList<String> dataList = new ArrayList<>();
                    if (intent != null) {
                        String response = intent.getStringExtra("response");
                        dataList.add(response);
                        handleUpiResult(dataList);
                    } else {
                        dataList.add("nothing");
                        handleUpiResult(dataList);
                    }
                }
                else {
                    ArrayList<String> dataList = new ArrayList<>();
                    dataList.add("nothing");
                    handleUpiResult(dataList);
                }
                break;
        }
    }
}

/*
 * Lets the signed-in user register a new account below their own level. The usertype spinner is
 * filled from one of three fixed arrays, chosen by the stored Usertype. Picking a real usertype
 * fetches its packages from getpackage.aspx, fills parallel lists of Operator objects and titles,
 * and reveals the details form. On the add button the fields are checked in order, then a worker
 * thread builds the register2.aspx URL and hands it to sendRequest. The reply is stored in
 * responseXml and passed to responseHandler, which shows the server's message in a dialog and
 * clears the form on Success.
 */
package com.mobile.androidapprecharge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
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

public class Adduser extends AppCompatActivity {
    /**
     * Shown only after packages load for a chosen usertype. It is hidden again when the
     * placeholder is picked or after a successful registration.
     */
    LinearLayout detailsLayout;
    Spinner usertypeSpinner, packageSpinner;
    ArrayAdapter<String> usertypeAdapter;
    ArrayList<String> packageNames;

    ArrayAdapter<String> packageAdapter;
    /**
     * Set only when a non-placeholder usertype is picked, and sent as Usertype in the register
     * URL.
     */
    String selectedUsertype = "" ;
    /**
     * Opcode of the chosen package. It stays "" until the package spinner first reports a
     * selection, and becomes "0" when the placeholder is selected.
     */
    String selectedPackageId = "";

    Button addButton;
    ImageView packageArrow, userTypeArrow;

    SharedPreferences prefs;

    EditText nameInput, mobileInput, addressInput, emailInput, usernameInput;

    // Usertypes that the logged-in user's own usertype may create
    static final String[] retailerOnlyUserTypes = new String[] {" - Select Usertype - ","Retailer"};
    /**
     * Index 0 of each array is the placeholder text; the add button's position-0 check and the
     * spinner listener's text check both depend on it being first.
     */
    static final String[] distributorUserTypes = new String[] {" - Select Usertype - ","Distributor", "Retailer"};
    static final String[] allUserTypes = new String[] {" - Select Usertype - ", "Super Distributor", "Distributor", "Retailer"};

    private ProgressBar progressBar;

    /**
     * Kept parallel to packageNames: parsePackages adds to both in the same order. Spinner
     * position i therefore selects packageItems.get(i), and position 0 is the placeholder with
     * opcode "0".
     */
    ArrayList<Operator> packageItems;
    /**
     * Handoff between sendRequest and responseHandler: it is written first, and the empty message
     * is sent afterwards, so handleMessage reads the matching reply.
     */
    String responseXml = "";
    /**
     * Obtained and shown by the add button before the request starts; responseHandler dismisses it
     * when the reply arrives.
     */
    LoadingDialog loadingDialog;

    /**
     * Acts only on message code 0, which both paths of sendRequest send, so every reply or setup
     * error ends here.
     */
    Handler responseHandler = new Handler(){
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                loadingDialog.dismiss();
                try {
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dBuilder;
                    dBuilder = dbFactory.newDocumentBuilder();
                    // The text is turned into bytes with the platform default charset. If
                    // responseXml is not XML, for example an exception message, parsing throws and
                    // the catch shows the parser's message.
                    Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseXml.getBytes())));
                    doc.getDocumentElement().normalize();
                    NodeList nodeList = doc.getElementsByTagName("data");
                    // With no data element the loading dialog is closed and nothing else is shown.
                    if (nodeList.getLength() > 0){
                        Element data = (Element) nodeList.item(0);
                        String status = getChildText("status", data);
                        String message = getChildText("message", data);
                        // The match is exact and case-sensitive. Any other status only shows the
                        // message and leaves the form filled, so the user can correct it and
                        // resubmit.
                        if (status.equals("Success")){
                            showDialog(message);
                            emailInput.setText("");
                            mobileInput.setText("");
                            nameInput.setText("");
                            addressInput.setText("");
                            usernameInput.setText("");
                            detailsLayout.setVisibility(View.GONE);
                            // Returning the spinner to the placeholder also resets the usertype
                            // choice, so the next registration starts from the top.
                            usertypeSpinner.setSelection(0);
                        }else{
                            showDialog(message);
                        }
                    }
                }catch (Exception e){
                    showDialog(e.getMessage());
                }

            }
        }
    };

    /**
     * Returns the text of the first child of the first descendant named tag, or "" when that
     * element has no children. For example, <status>Success</status> gives "Success" and
     * <message/> gives "". If the tag is absent, item(0) is null and a NullPointerException
     * reaches the caller's catch block.
     */
    private static String getChildText(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        if (nodeList.item(0) != null){
            return nodeList.item(0).getNodeValue();
        }
        return "";
    }

    /**
     * Builds the getpackage.aspx URL from the stored credentials and the usertype, each
     * URL-encoded as UTF-8, and runs it through HttpRequestTask. If Username or Password is
     * missing from prefs, encoding null throws, the catch only prints the trace, and no request is
     * made.
     */
    private void loadPackages(String usertype){
        try {
            String url = ApiConfig.baseUrl + "getpackage.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&Usertype=" + URLEncoder.encode(usertype, "UTF-8");

            // Looked up here because this is where the bar is first shown and later hidden from
            // the callback.
            progressBar = findViewById(R.id.progressBar);

            HttpRequestTask httpRequestTask = new HttpRequestTask(this, url, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    // Rebuilds both lists before the adapter is created, so the spinner shows only
                    // the packages of the usertype picked most recently.
                    parsePackages(result);
                    if (Integer.valueOf(1) == 1){
                        detailsLayout.setVisibility(View.VISIBLE);
                        // A new adapter is built on each load because parsePackages replaces
                        // packageNames with a new list rather than refilling the old one.
                        packageAdapter = new ArrayAdapter<String>(Adduser.this, android.R.layout.simple_spinner_item, packageNames);
                        packageAdapter.setDropDownViewResource(R.layout.simple_dialog);
                        packageSpinner.setAdapter(packageAdapter);
                    }else{
                        Toast.makeText(Adduser.this, result, Toast.LENGTH_SHORT).show();
                    }
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure() {

                }
            });
            httpRequestTask.execute();

            // Shown after execute is called and hidden again in onResult.
            progressBar.setVisibility(View.VISIBLE);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called from the add button's worker thread. The callback only stores the body and signals
     * the handler, so all parsing and dialogs run in handleMessage. If creating or starting the
     * task throws, the exception message takes the same handler path.
     */
    private void sendRequest(final String url) {
        try {
            HttpRequestTask httpRequestTask = new HttpRequestTask(this, url, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    responseXml = result;
                    // Code 0 matches the only case handleMessage handles.
                    responseHandler.sendEmptyMessage(0);

                }

                @Override
                public void onFailure() {

                }
            });
            httpRequestTask.execute();

        }catch (Exception e){
            responseXml = e.getMessage();
            responseHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Replaces packageItems and packageNames with fresh lists that start with the placeholder,
     * then adds one entry per Recharge element, with its title from Service and its opcode from
     * Id. For example, two Recharge elements give three spinner entries, and position 2 selects
     * the second element's Id.
     */
    private void parsePackages(String responseXml){
        try {
            System.out.println(responseXml);
            packageItems = new ArrayList<>();
            packageNames = new ArrayList<>();

            Operator placeholderPackage = new Operator();
            placeholderPackage.setTitle(" - Select Package - ");
            placeholderPackage.setOpcode("0");
            packageItems.add(placeholderPackage);
            packageNames.add(" - Select Package - ");

            try {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder;
                dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseXml.getBytes())));
                doc.getDocumentElement().normalize();
                // Matches Recharge elements at any depth, in document order, which fixes the order
                // of the spinner entries.
                NodeList nodeList = doc.getElementsByTagName("Recharge");
                if (nodeList.getLength() > 0){
                    for (int i=0; i<nodeList.getLength(); i++){
                        Node node = nodeList.item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE){
                            Element data = (Element) node;
                            Operator operator = new Operator();


                            String service = getChildText("Service", data);
                            String id = getChildText("Id", data);

                            operator.setTitle(service);
                            operator.setOpcode(id);

                            packageItems.add(operator);
                            packageNames.add(service);

                        }
                    }
            }else{
                // Both lists still hold the placeholder, so the spinner shows only it and the add
                // button stops at the package check.
                Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
                e.printStackTrace();
                // Parse errors here are shown to the user; the outer catch only prints a trace.
                showDialog(e.getMessage());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inflates my_dialog into a new AlertDialog with the message text. Its OK button dismisses
     * that dialog, and the listener can be attached after show() because it is bound to the same
     * inflated view.
     */
    private void showDialog(String message){
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = (TextView) dialogView.findViewById(R.id.tvDialogText);
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
        tvDialogText.setText(message);

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog=builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adduser);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        setTitle("Add User");




        // Same preferences file that supplies Username, Password and Usertype to every request
        // here.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        nameInput = findViewById(R.id.etName);
        mobileInput = findViewById(R.id.etNumber);
        userTypeArrow = findViewById(R.id.imgErrow);
        addressInput = findViewById(R.id.etAddress);
        emailInput = findViewById(R.id.etEmail);
        packageArrow = findViewById(R.id.imgpack);
        detailsLayout = findViewById(R.id.lin);
        usernameInput = findViewById(R.id.etUsername);
        usertypeSpinner = findViewById(R.id.spUsertype);
        packageSpinner = findViewById(R.id.spPackage);
        addButton = findViewById(R.id.bttnAdd);


        // Administrator may create all three usertypes, Super Distributor may create Distributor
        // and Retailer, and Distributor may create Retailer only.
        if (prefs.getString("Usertype", null).equals("Administrator")){
            usertypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, allUserTypes);
        } else if (prefs.getString("Usertype", null).equals("Distributor")) {
            usertypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, retailerOnlyUserTypes);
        } else if (prefs.getString("Usertype", null).equals("Super Distributor")) {
            usertypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, distributorUserTypes);
        }
        usertypeAdapter.setDropDownViewResource(R.layout.simple_dialog);
        usertypeSpinner.setAdapter(usertypeAdapter);
        usertypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The placeholder is detected by its text rather than by its position.
                if (!adapterView.getItemAtPosition(i).toString().equals(" - Select Usertype - ")){
                    System.out.println("Usertype: " + adapterView.getItemAtPosition(i).toString());
                    selectedUsertype = adapterView.getItemAtPosition(i).toString();
                    // Every selection of a real usertype starts a new package request.
                    loadPackages(adapterView.getItemAtPosition(i).toString());
                }else{
                    detailsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        userTypeArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                usertypeSpinner.performClick();
            }
        });

        packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses the parallel list, so position 0 gives the placeholder opcode "0".
                selectedPackageId = packageItems.get(i).getOpcode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        packageArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                packageSpinner.performClick();
            }
        });


        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in screen order, and the first failing field gets focus and a dialog.
                // Only empty text is rejected, so input made only of spaces passes.
                if (usertypeSpinner.getSelectedItemPosition() == 0){

                    usertypeSpinner.requestFocus();
                    showDialog("Please select usertype");
                    return;
                } else if (packageSpinner.getSelectedItemPosition() == 0) {

                    packageSpinner.requestFocus();
                    showDialog("Please select package");
                    return;
                } else if (usernameInput.getText().toString().equals("")) {

                    usernameInput.requestFocus();
                    showDialog("Please enter username");
                    return;
                } else if (nameInput.getText().toString().equals("")) {

                    nameInput.requestFocus();
                    showDialog("Please enter name");
                    return;
                } else if (mobileInput.getText().toString().equals("")) {

                    mobileInput.requestFocus();
                    showDialog("Please enter mobile number");
                    return;
                } else if (addressInput.getText().toString().equals("")) {

                    addressInput.requestFocus();
                    showDialog("Please enter address");
                    return;
                } else if (emailInput.getText().toString().equals("")) {

                    emailInput.requestFocus();
                    showDialog("Please enter email");
                    return;
                }
                else {

                    // Shown before the worker thread starts and dismissed by responseHandler once
                    // sendRequest delivers a reply.
                    loadingDialog = LoadingDialog.getInstance();
                    loadingDialog.show(Adduser.this, getString(R.string.app_name) , false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Username and Password use the one-argument URLEncoder.encode,
                                // which uses the platform default charset, while the other fields
                                // use UTF-8. Package is the server's own Id, inserted without
                                // encoding. UserName is the logged-in account, and Username1 is
                                // the new user's username.
                                String url = ApiConfig.baseUrl + "register2.aspx?" +
                                        "UserName=" + URLEncoder.encode(prefs.getString("Username", null)) +
                                        "&Password=" + URLEncoder.encode(prefs.getString("Password", null)) +
                                        "&Package=" + selectedPackageId +
                                        "&Usertype=" + URLEncoder.encode(selectedUsertype, "UTF-8") +
                                        "&Mobile=" + URLEncoder.encode(mobileInput.getText().toString(), "UTF-8") +
                                        "&android=1" +
                                        "&Email=" + URLEncoder.encode(emailInput.getText().toString(), "UTF-8") +
                                        "&Address=" + URLEncoder.encode(addressInput.getText().toString(), "UTF-8") +
                                        "&Username1=" + URLEncoder.encode(usernameInput.getText().toString(), "UTF-8") +
                                        "&Name=" + URLEncoder.encode(nameInput.getText().toString(), "UTF-8");
                                sendRequest(url);
                            }catch (Exception e){
                                // Errors while building the URL are only printed; sendRequest is
                                // not reached in that case.
                                e.printStackTrace();
                            }
                        }
                    }).start();


                }



            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the bar shows only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes this screen and returns to the one below it.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Runs a Google Play recharge screen: the user enters a mobile number and amount, confirms them in
 * a dialog, may type a PIN, and the request goes to the MobRecharge.aspx endpoint. submitRecharge
 * builds the URL on a background thread and hands it to sendRequest. The HttpRequestTask callback
 * in sendRequest stores the reply in the shared response field and posts message 1 to handler. The
 * handler parses the XML reply and shows its message; on Success it also saves the returned
 * balance in MyPrefs, refreshes the balance label and clears the inputs. Credentials and the
 * pinsecurity flag come from the MyPrefs preferences opened in onCreate, which must run before any
 * click.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.rechargesking.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityGooglePlay extends AppCompatActivity {

    Button rechargeButton;

    EditText mobileInput, amountInput;
    /**
     * Shared loading overlay from LoadingDialog.getInstance(). submitRecharge shows it, and either
     * the handler or the request's failure callback dismisses it.
     */
    LoadingDialog loader;
    /**
     * Raw server reply, written by the request callback just before it posts a message. The
     * handler reads it, so each message must be preceded by a write here.
     */
    String response = "";
    SharedPreferences prefs;
    TextView balanceText;
    /**
     * PIN entry dialog, created only when PIN security is on. It is kept as a field so a
     * successful reply can close it, and it stays null until the PIN dialog is first built.
     */
    AlertDialog pinDialog;
    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main thread's looper. Its messages therefore run on the UI thread, where dialogs and
     * views can be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Reports the result without changing the balance or the inputs.
                case 0:
                    loader.dismiss();
                    try {
                        System.out.println("OUTPUT:......." + response);
                        // Parses the whole reply as XML, using the platform default charset from
                        // getBytes(). A reply that is not XML throws here, and the catch shows the
                        // parser's message instead.
                        Document xmldoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
                        xmldoc.getDocumentElement().normalize();
                        NodeList dataNodes = xmldoc.getElementsByTagName("data");
                        // Only the first data element is read. With none, nothing is shown and the
                        // screen stays as it is.
                        if (dataNodes.getLength() > 0) {
                            Element element = (Element) dataNodes.item(0);
                            String status = getXmlValue("status", element);
                            String resultMessage = getXmlValue("message", element);
                            // The status match is exact and case-sensitive, but both branches show
                            // the server's message.
                            if (status.equals("Success")) {

                                showMessageDialog(resultMessage);

                            } else {
                                showMessageDialog(resultMessage);


                            }

                        }
                    } catch (Exception e) {
                        showMessageDialog(e.getMessage());
                    }
                    break;
                case 1:
                    System.out.println("output: " + response);
                    loader.dismiss();
                    try {
                        Document xmldoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
                        xmldoc.getDocumentElement().normalize();
                        NodeList dataNodes = xmldoc.getElementsByTagName("data");
                        if (dataNodes.getLength() > 0) {
                            Element element = (Element) dataNodes.item(0);
                            String status = getXmlValue("status", element);
                            String resultMessage = getXmlValue("message", element);

                            // The match is exact, so "success" in lower case takes the failure
                            // branch and the balance is not updated.
                            if (status.equals("Success")) {

                                // On Success the reply must also carry a balance tag. If it is
                                // absent, getXmlValue throws and the catch shows the exception
                                // message, so nothing is saved.
                                String balance = getXmlValue("balance", element);

                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("Balance", balance);
                                // commit() writes synchronously, so the getString just below
                                // already sees the new value. Example: a stored balance of "
                                // 250.50" is shown as "₹ 250.50" after trim.
                                editor.commit();

                                balanceText.setText("₹ " + prefs.getString("Balance", null).trim());


                                showMessageDialog(resultMessage);
                                // Inputs are cleared only on success, so after a failed attempt
                                // the entered values remain for a retry.
                                mobileInput.getText().clear();
                                amountInput.getText().clear();
                                // pinDialog is null when PIN security was off and the PIN dialog
                                // was never built. Otherwise the PIN dialog is closed now that the
                                // recharge went through.
                                if (pinDialog != null)
                                    pinDialog.cancel();

                            } else {
                                showMessageDialog(resultMessage);


                            }

                        }
                    } catch (Exception e) {
                        showMessageDialog(e.getMessage());
                    }
                    break;

            }


        }

    };

    /**
     * Shows the loader, then builds the request URL on a new thread and passes it to sendRequest.
     * Circle code 12, operator code GPR, the recharge type and the dob value are fixed. User
     * fields and the PIN are URL-encoded, while pinsecurity is appended as stored. An empty pin is
     * sent when PIN security is off.
     */
    private void submitRecharge(String pin) {
        loader.show(ActivityGooglePlay.this, this.getString(R.string.title_pleasewait), false);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = ApiConfig.baseUrl + "MobRecharge.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") +
                            "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") +
                            "&circlecode=" + 12 + "&operatorcode=" + "GPR" + "&number=" + URLEncoder.encode(mobileInput.getText().toString(), "UTF-8") +
                            "&amount=" + URLEncoder.encode(amountInput.getText().toString(), "UTF-8") + "&PIN=" + URLEncoder.encode(pin, "UTF-8") +
                            "&pinsecurity=" + prefs.getString("pinsecurity", null) + "&rechargeType=" + "Google Play" + "&dob=" + "na";
                    sendRequest(url);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        thread.start();
    }

    /**
     * Returns the text of the first child of the first descendant named tag, or "" when that
     * element is empty, as with <message/>. Example: <status>Success</status> gives "Success". If
     * no such element exists, item(0) is null and a NullPointerException reaches the caller's
     * catch.
     */
    private static String getXmlValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if (node != null) return node.getNodeValue();
        return "";

    }

    /**
     * The success callback stores the reply and posts message 1, so parsing and UI work happen on
     * the handler. If creating or starting the task throws, the exception message is posted the
     * same way. The handler's XML parse of that message then fails and shows the parser error.
     */
    private void sendRequest(String url) {
        try {


            HttpRequestTask httpRequestTask = new HttpRequestTask(this, url, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    response = result;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onFailure() {
                    // Failure only toasts and hides the loader. The response field and any open
                    // PIN dialog are left unchanged.
                    Toast.makeText(ActivityGooglePlay.this, "Error!", Toast.LENGTH_SHORT).show();
                    loader.dismiss();
                }
            });
            httpRequestTask.execute();
        } catch (Exception e) {
            response = e.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Builds a one-button dialog from my_dialog. The content view is passed only so layout params
     * resolve, and attachToRoot is false. The OK listener captures and closes this particular
     * dialog.
     */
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
     * Opens MyPrefs, gets the loader and binds the views. These fields must be set before any
     * click or reply, because the handler and submitRecharge use them without null checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_play);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        loader = LoadingDialog.getInstance();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Google Play");
        amountInput = (EditText) findViewById(R.id.etAmount);
        mobileInput = (EditText) findViewById(R.id.etMobile);
        rechargeButton = (Button) findViewById(R.id.bttnRecharge);
        balanceText = findViewById(R.id.tvBalance);
        TextView tvOperator = (TextView) findViewById(R.id.tvOperator);
        ImageView googleImage = findViewById(R.id.google);


        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order, mobile number first, and reject only empty text. No format
                // or range check is made on the number or the amount.
                if (mobileInput.getText().toString().equals("")) {
                    showMessageDialog("Please enter Mobile Number");
                    mobileInput.requestFocus();

                } else if (amountInput.getText().toString().equals("")) {
                    showMessageDialog("Please enter amount");
                    amountInput.requestFocus();

                } else {
                    // The confirmation dialog shows the entered amount and number. It cannot be
                    // dismissed by back or an outside touch, only through its two buttons.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityGooglePlay.this);

                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.confirm_recharge3, null);
                    ImageView imgLogo = (ImageView) dialogView.findViewById(R.id.imgLogo1);
                    TextView amountConf = dialogView.findViewById(R.id.tvAmount);
                    amountConf.setText("₹ " + amountInput.getText().toString());
                    TextView mobileConf = dialogView.findViewById(R.id.tvMobile);
                    mobileConf.setText("" + mobileInput.getText().toString());
                    builder.setCancelable(false);
                    builder.setView(dialogView);
                    TextView bttnCancel = (TextView) dialogView.findViewById(R.id.bttnCancel);
                    TextView bttnSubmit = (TextView) dialogView.findViewById(R.id.bttnSubmit1);

                    AlertDialog confirmDialog = builder.create();
                    bttnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // A missing pinsecurity preference defaults to on, so the PIN is asked
                            // for unless something else is stored.
                            if (prefs.getString("pinsecurity", "on").equals("on")) {
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(ActivityGooglePlay.this);
                                LayoutInflater inflater2 = getLayoutInflater();
                                View dialogView2 = inflater2.inflate(R.layout.input_dailog2, null);
                                final EditText pinInput = (EditText) dialogView2.findViewById(R.id.etRemarks2);
                                builder2.setCancelable(false);
                                builder2.setView(dialogView2);
                                Button bttnCan = (Button) dialogView2.findViewById(R.id.bttnCan);
                                Button bttnOk = (Button) dialogView2.findViewById(R.id.bttnOK);
                                // Stored in the field so the handler can cancel it after a
                                // successful recharge.
                                pinDialog = builder2.create();

                                bttnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // OK does not close the PIN dialog. It stays up behind the
                                        // loader until a successful reply cancels it, so after a
                                        // failure it is still open for another try.
                                        submitRecharge(pinInput.getText().toString());
                                    }
                                });
                                bttnCan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pinInput.getText().clear();
                                        pinDialog.dismiss();
                                    }
                                });
                                pinDialog.show();


                            } else {
                                submitRecharge("");
                            }


                            // Runs after either branch, closing the confirmation whether the PIN
                            // dialog was opened or the recharge was sent directly.
                            confirmDialog.cancel();
                        }
                    });
                    bttnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }


            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action-bar up arrow enabled in onCreate closes this screen.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.rechargesking.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** Money transfer from the DMR balance to a bank account (sendmoney.aspx); the new DMR balance is kept as Balance2. */
public class SendMoney extends AppCompatActivity {

    SharedPreferences prefs;
    EditText accountNameInput, accountNoInput, ifscInput, amountInput;
    Spinner bankSpinner;
    TextView balanceView;
    ArrayList<String> bankNames;
    AlertDialog messageDialog, pinDialog;
    LoadingDialog progressHelper;

    private static String getXmlValue(String tagName, Element element) {
        NodeList list = element.getElementsByTagName(tagName).item(0).getChildNodes();
        Node value = list.item(0);
        return value != null ? value.getNodeValue() : "";
    }

    private static Document parse(String response) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
        document.getDocumentElement().normalize();
        return document;
    }

    private void loadBanks() {
        bankNames = new ArrayList<String>();
        bankNames.add(" - Select Bank - ");
        try {
            String url = ApiConfig.baseUrl + "banklist.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&searchtext=";
            new HttpRequestTask(this, url, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    try {
                        NodeList nodeList = parse(result).getElementsByTagName("Recharge");
                        if (nodeList.getLength() == 0) {
                            Toast.makeText(SendMoney.this, "No record(s) found", Toast.LENGTH_LONG).show();
                        }
                        for (int i = 0; i < nodeList.getLength(); i++) {
                            bankNames.add(getXmlValue("Bank", (Element) nodeList.item(i)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SendMoney.this, android.R.layout.simple_spinner_item, bankNames);
                    dataAdapter.setDropDownViewResource(R.layout.simple_dialog);
                    bankSpinner.setAdapter(dataAdapter);
                }

                @Override
                public void onComplete() {
                    Toast.makeText(SendMoney.this, "Server Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendMoney(String pin) {
        progressHelper = LoadingDialog.getInstance();
        progressHelper.showDialog(this, getString(R.string.title_pleasewait), false);
        try {
            String url = ApiConfig.baseUrl + "sendmoney.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8")
                    + "&AccountName=" + URLEncoder.encode(accountNameInput.getText().toString(), "UTF-8") + "&AccountNo=" + URLEncoder.encode(accountNoInput.getText().toString(), "UTF-8")
                    + "&IFSC=" + URLEncoder.encode(ifscInput.getText().toString(), "UTF-8") + "&Bank=" + URLEncoder.encode(bankSpinner.getSelectedItem().toString(), "UTF-8")
                    + "&amount=" + URLEncoder.encode(amountInput.getText().toString(), "UTF-8") + "&PIN=" + URLEncoder.encode(pin, "UTF-8") + "&pinsecurity=" + prefs.getString("pinsecurity", null);
            new HttpRequestTask(this, url, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    progressHelper.hideDialog();
                    handleTransfer(result);
                }

                @Override
                public void onComplete() {
                    Toast.makeText(SendMoney.this, "Server Error!", Toast.LENGTH_SHORT).show();
                    progressHelper.hideDialog();
                }
            }).execute();
        } catch (Exception ex) {
            progressHelper.hideDialog();
            showMessageDialog(ex.getMessage());
        }
    }

    private void handleTransfer(String response) {
        try {
            NodeList services = parse(response).getElementsByTagName("data");
            if (services.getLength() > 0) {
                Element serviceElement = (Element) services.item(0);
                String status = getXmlValue("status", serviceElement);
                String message = getXmlValue("message", serviceElement);
                if (status.equals("Success")) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("Balance2", getXmlValue("balance2", serviceElement));
                    editor.commit();
                    balanceView.setText("₹ " + prefs.getString("Balance2", null).trim());
                    showMessageDialog(message);
                    accountNameInput.getText().clear();
                    accountNoInput.getText().clear();
                    ifscInput.getText().clear();
                    amountInput.getText().clear();
                    bankSpinner.setSelection(0);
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
    }

    private void showMessageDialog(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvMessage = dialogView.findViewById(R.id.tvDialogText);
        tvMessage.setText(message);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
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

    /** Asks the PIN (input_dailog2) when PIN security is on, then sends the transfer. */
    private void askPinAndSend() {
        if (prefs.getString("pinsecurity", "on").equals("on")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final View dialogView = getLayoutInflater().inflate(R.layout.input_dailog2, null);
            final EditText remarks = dialogView.findViewById(R.id.etRemarks2);
            builder.setCancelable(false);
            builder.setView(dialogView);
            pinDialog = builder.create();
            dialogView.findViewById(R.id.bttnOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendMoney(remarks.getText().toString());
                }
            });
            dialogView.findViewById(R.id.bttnCan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    remarks.getText().clear();
                    pinDialog.dismiss();
                }
            });
            pinDialog.show();
        } else {
            sendMoney("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_money);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        setTitle("Send Money");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        balanceView = findViewById(R.id.tvBalance);
        accountNameInput = findViewById(R.id.etAccountName);
        accountNoInput = findViewById(R.id.etAccountNo);
        ifscInput = findViewById(R.id.etIfsc);
        bankSpinner = findViewById(R.id.spBank);
        amountInput = findViewById(R.id.etAmount);
        loadBanks();

        findViewById(R.id.bttnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (accountNameInput.getText().toString().equals("")) {
                    showMessageDialog("Please enter account name");
                } else if (accountNoInput.getText().toString().equals("")) {
                    showMessageDialog("Please enter account number");
                } else if (ifscInput.getText().toString().equals("")) {
                    showMessageDialog("Please enter IFSC");
                } else if (bankSpinner.getSelectedItemPosition() <= 0) {
                    showMessageDialog("Please select bank");
                } else if (amountInput.getText().toString().equals("")) {
                    showMessageDialog("Please enter amount");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SendMoney.this);
                    View dialogView = getLayoutInflater().inflate(R.layout.confirm_recharge, null);
                    ((TextView) dialogView.findViewById(R.id.tvOperator)).setText(bankSpinner.getSelectedItem().toString());
                    ((TextView) dialogView.findViewById(R.id.tvMobile)).setText(accountNameInput.getText().toString() + " " + accountNoInput.getText().toString());
                    ((TextView) dialogView.findViewById(R.id.tvAmount)).setText("₹ " + amountInput.getText().toString());
                    builder.setCancelable(false);
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    dialogView.findViewById(R.id.bttnSubmit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            askPinAndSend();
                            alertDialog.cancel();
                        }
                    });
                    dialogView.findViewById(R.id.bttnCancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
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
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.rechargesking.R;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Mobile recharge of one operator (extras title, image, opcode): number, amount from the plans or the
 * number's R-offers, confirm, PIN when PIN security is on, MobRecharge.aspx. Postpaid reuses it.
 */
public class Prepaid extends AppCompatActivity {

    SharedPreferences prefs;
    Button rechargeButton, offerButton, planButton;
    ImageView logoView;
    TextView operatorView, balanceView;
    EditText mobileInput, amountInput;
    String operatorCode = "", title, image;
    AlertDialog messageDialog, pinDialog;
    LoadingDialog progressHelper;
    ArrayList<Offer> offers;
    RecyclerView recyclerView;

    /** The rechargeType MobRecharge.aspx is sent with. */
    protected String rechargeType() {
        return "Mobile";
    }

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

    private void sendRecharge(String pin) {
        progressHelper = LoadingDialog.getInstance();
        progressHelper.showDialog(this, getString(R.string.title_pleasewait), false);
        try {
            String url = ApiConfig.baseUrl + "MobRecharge.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&circlecode=12&operatorcode=" + operatorCode + "&number=" + URLEncoder.encode(mobileInput.getText().toString(), "UTF-8") + "&amount=" + URLEncoder.encode(amountInput.getText().toString(), "UTF-8") + "&PIN=" + URLEncoder.encode(pin, "UTF-8") + "&pinsecurity=" + prefs.getString("pinsecurity", null) + "&rechargeType=" + rechargeType() + "&dob=na";
            new HttpRequestTask(this, url, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    progressHelper.hideDialog();
                    handleRecharge(result);
                }

                @Override
                public void onComplete() {
                    Toast.makeText(Prepaid.this, "Server Error!", Toast.LENGTH_SHORT).show();
                    progressHelper.hideDialog();
                }
            }).execute();
        } catch (Exception ex) {
            progressHelper.hideDialog();
            showMessageDialog(ex.getMessage());
        }
    }

    private void handleRecharge(String response) {
        try {
            NodeList services = parse(response).getElementsByTagName("data");
            if (services.getLength() > 0) {
                Element serviceElement = (Element) services.item(0);
                String status = getXmlValue("status", serviceElement);
                String message = getXmlValue("message", serviceElement);
                if (status.equals("Success")) {
                    String balance = getXmlValue("balance", serviceElement);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("Balance", balance);
                    editor.commit();
                    balanceView.setText("₹ " + prefs.getString("Balance", null).trim());
                    showMessageDialog(message);
                    mobileInput.getText().clear();
                    amountInput.getText().clear();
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

    private void loadOffers() {
        progressHelper = LoadingDialog.getInstance();
        progressHelper.showDialog(this, getString(R.string.title_pleasewait), false);
        try {
            String url = ApiConfig.baseUrl + "roffer.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&operator=" + operatorCode + "&number=" + URLEncoder.encode(mobileInput.getText().toString(), "UTF-8");
            new HttpRequestTask(this, url, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    progressHelper.hideDialog();
                    showOffers(result);
                }

                @Override
                public void onComplete() {
                    Toast.makeText(Prepaid.this, "Server Error!", Toast.LENGTH_SHORT).show();
                    progressHelper.hideDialog();
                }
            }).execute();
        } catch (Exception ex) {
            progressHelper.hideDialog();
            showMessageDialog(ex.getMessage());
        }
    }

    private void showOffers(String response) {
        offers = new ArrayList<Offer>();
        try {
            NodeList nodeList = parse(response).getElementsByTagName("Recharge");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                offers.add(new Offer(getXmlValue("Offer", element), getXmlValue("Amount", element)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (offers.isEmpty()) {
            Toast.makeText(this, "No record(s) found", Toast.LENGTH_LONG).show();
        }
        recyclerView.setAdapter(new OfferAdapter(this, offers, new OnGridItemClickListener() {
            @Override
            public void onGridItemClick(View v, int position) {
                amountInput.setText(offers.get(position).getAmount());
            }
        }));
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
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

    /** Asks the PIN (input_dailog2) when PIN security is on, then sends the recharge. */
    private void askPinAndRecharge() {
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
                    sendRecharge(remarks.getText().toString());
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
            sendRecharge("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 2018 && resultCode == Activity.RESULT_OK) {
            String aa = intent.getStringExtra("Amount").trim();
            amountInput.setText(aa.replace("Rs.", "").replace(" ", ""));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        setTitle("Prepaid");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        title = getIntent().getStringExtra("title");
        image = getIntent().getStringExtra("image");
        operatorCode = getIntent().getStringExtra("opcode");
        balanceView = findViewById(R.id.tvBalance);
        operatorView = findViewById(R.id.tvOperator);
        mobileInput = findViewById(R.id.etMobile);
        amountInput = findViewById(R.id.etAmount);
        rechargeButton = findViewById(R.id.bttnRecharge);
        offerButton = findViewById(R.id.bttnOffer);
        planButton = findViewById(R.id.bttnPlan);
        logoView = findViewById(R.id.imgLogo);
        recyclerView = findViewById(R.id.recyclerview);

        operatorView.setText(Html.fromHtml(title));
        Picasso.get().load(image).into(logoView);

        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mobileInput.getText().toString().equals("")) {
                    showMessageDialog("Please enter mobile number");
                    mobileInput.requestFocus();
                } else if (amountInput.getText().toString().equals("")) {
                    showMessageDialog("Please enter amount");
                    amountInput.requestFocus();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Prepaid.this);
                    View dialogView = getLayoutInflater().inflate(R.layout.confirm_recharge, null);
                    ImageView imgLogo = dialogView.findViewById(R.id.imgLogo);
                    ((TextView) dialogView.findViewById(R.id.tvOperator)).setText(Html.fromHtml(title));
                    ((TextView) dialogView.findViewById(R.id.tvAmount)).setText("₹ " + amountInput.getText().toString());
                    ((TextView) dialogView.findViewById(R.id.tvMobile)).setText(mobileInput.getText().toString());
                    Picasso.get().load(image).into(imgLogo);
                    builder.setCancelable(false);
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    dialogView.findViewById(R.id.bttnSubmit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            askPinAndRecharge();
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

        planButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mobileInput.getText().toString().equals("")) {
                    showMessageDialog("Please enter mobile number");
                    mobileInput.requestFocus();
                } else {
                    Intent it = new Intent(getApplicationContext(), ActivityOfferJson.class);
                    it.putExtra("operator1", operatorView.getText().toString());
                    it.putExtra("no1", mobileInput.getText().toString());
                    startActivityForResult(it, 2018);
                }
            }
        });

        offerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mobileInput.getText().toString().equals("")) {
                    showMessageDialog("Please enter mobile number");
                    mobileInput.requestFocus();
                } else {
                    loadOffers();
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

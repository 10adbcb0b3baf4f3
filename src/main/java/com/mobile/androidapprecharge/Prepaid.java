/*
 * Runs a mobile recharge for the operator named by the starting Intent's title, image and opcode
 * extras. The user types a number and an amount, and the amount can come from the plan screen
 * (ActivityOfferJson, through onActivityResult) or from the number's offers, fetched from
 * roffer.aspx and listed in the RecyclerView. The recharge button checks both fields, then confirm
 * asks for the PIN and sendRecharge posts to MobRecharge.aspx. onSuccess receives the reply
 * element, stores the new balance and clears the inputs. Subclasses change only rechargeType and
 * which buttons show, as Postpaid does.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.rechargesking.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Mobile recharge of one operator (extras title, image, opcode): number, amount from the plans or the
 * number's R-offers, confirm, PIN when PIN security is on, MobRecharge.aspx. Postpaid reuses it.
 */
public class Prepaid extends MenuScreen {

    /**
     * These fields are package-visible, so a subclass such as Postpaid can hide offerButton and
     * planButton once super.onCreate has found them.
     */
    Button rechargeButton, offerButton, planButton;
    ImageView logoView;
    TextView operatorView, balanceView;
    EditText mobileInput, amountInput;
    /**
     * operatorCode starts empty and is replaced in onCreate by the opcode extra, which both
     * loadOffers and sendRecharge send.
     */
    String operatorCode = "", title, image;
    /**
     * showOffers rebuilds this list on every reply, and the item click reads it by position, so it
     * always matches the adapter showing it.
     */
    ArrayList<Offer> offers;
    RecyclerView recyclerView;

    /** The rechargeType MobRecharge.aspx is sent with. */
    protected String rechargeType() {
        return "Mobile";
    }

    /**
     * Called from the PIN callback, so it reads the number and amount as they are then. The
     * pinsecurity preference is joined in as a string, so a missing value goes out as the text
     * null.
     */
    private void sendRecharge(String pin) {
        send("MobRecharge.aspx", "&circlecode=12&operatorcode=" + operatorCode + param("number", mobileInput.getText().toString())
                + param("amount", amountInput.getText().toString()) + param("PIN", pin)
                + "&pinsecurity=" + prefs.getString("pinsecurity", null) + "&rechargeType=" + rechargeType() + "&dob=na");
    }

    @Override
    void onSuccess(Element data) {
        // commit writes the balance synchronously, so the read of Balance just below already sees
        // the new value.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Balance", getChildText("balance", data));
        editor.commit();
        balanceView.setText("₹ " + prefs.getString("Balance", null).trim());
        // Both inputs are cleared only after a successful reply, so the next recharge starts from
        // empty fields.
        mobileInput.getText().clear();
        amountInput.getText().clear();
    }

    private void loadOffers() {
        // Both callbacks hide this loading dialog, whether the request succeeds or fails.
        loadingDialog = LoadingDialog.getInstance();
        loadingDialog.showDialog(this, getString(R.string.title_pleasewait), false);
        // The URL carries the credentials, the operator code and the typed number. The only check
        // the caller makes on the number is that it is not empty.
        String url = ApiConfig.baseUrl + "roffer.aspx" + credentials() + "&operator=" + operatorCode + param("number", mobileInput.getText().toString());
        new HttpRequestTask(this, url, new ResultCallback() {
            @Override
            public void onResult(String result) {
                loadingDialog.hideDialog();
                showOffers(result);
            }

            @Override
            public void onFailure() {
                Toast.makeText(Prepaid.this, "Server Error!", Toast.LENGTH_SHORT).show();
                loadingDialog.hideDialog();
            }
        }).execute();
    }

    private void showOffers(String response) {
        // Each reply replaces the list and installs a new OfferAdapter, so earlier offers
        // disappear, and a reply with no rows leaves the list empty.
        offers = new ArrayList<Offer>();
        for (Element element : parseList(response)) {
            offers.add(new Offer(getChildText("Offer", element), getChildText("Amount", element)));
        }
        recyclerView.setAdapter(new OfferAdapter(this, offers, new OnGridItemClickListener() {
            @Override
            public void onGridItemClick(View v, int position) {
                // A tap copies only the offer's amount into the amount field; the recharge still
                // needs the button and the PIN.
                amountInput.setText(offers.get(position).getAmount());
            }
        }));
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 2018 is the request code that planButton passes to startActivityForResult, so only an OK
        // result from the plan screen fills the amount.
        if (requestCode == 2018 && resultCode == Activity.RESULT_OK) {
            // Example: an Amount extra of " Rs. 199 " trims to "Rs. 199", and removing "Rs." and
            // the spaces leaves "199".
            String amount = intent.getStringExtra("Amount").trim();
            amountInput.setText(amount.replace("Rs.", "").replace(" ", ""));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_prepaid, "Prepaid");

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

        // title may hold HTML, so it is rendered here and again for the confirm dialog.
        operatorView.setText(Html.fromHtml(title));
        Picasso.get().load(image).into(logoView);

        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empty fields are rejected, and the number is checked first, so when both
                // are empty only the number prompt appears.
                if (mobileInput.getText().toString().equals("")) {
                    showDialog("Please enter mobile number");
                    mobileInput.requestFocus();
                } else if (amountInput.getText().toString().equals("")) {
                    showDialog("Please enter amount");
                    amountInput.requestFocus();
                } else {
                    // confirm returns the dialog's view, so the logo can be loaded into its
                    // imgLogo afterwards. sendRecharge runs only once the PinListener receives a
                    // PIN.
                    View dialogView = confirm(Html.fromHtml(title), mobileInput.getText().toString(), amountInput.getText().toString(), new PinListener() {
                        @Override
                        public void onPin(String pin) {
                            sendRecharge(pin);
                        }
                    });
                    Picasso.get().load(image).into((ImageView) dialogView.findViewById(R.id.imgLogo));
                }
            }
        });

        planButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mobileInput.getText().toString().equals("")) {
                    showDialog("Please enter mobile number");
                    mobileInput.requestFocus();
                } else {
                    Intent plansIntent = new Intent(getApplicationContext(), ActivityOfferJson.class);
                    // The plan screen gets the operator as displayed text and the typed number,
                    // and its result comes back under request code 2018.
                    plansIntent.putExtra("operator1", operatorView.getText().toString());
                    plansIntent.putExtra("no1", mobileInput.getText().toString());
                    startActivityForResult(plansIntent, 2018);
                }
            }
        });

        offerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mobileInput.getText().toString().equals("")) {
                    showDialog("Please enter mobile number");
                    mobileInput.requestFocus();
                } else {
                    // roffer.aspx looks offers up per number, so the number check above comes
                    // first.
                    loadOffers();
                }
            }
        });
    }
}

/*
 * Base of the app's inner screens. setUp must run first in onCreate, because it opens prefs, which
 * credentials and askPin read. send builds a request from the stored username, password() and the
 * given parameters. It shows the answer's message and calls onSuccess only for status "Success".
 * requestList and parseList handle list answers made of Recharge records. confirm and askPin lead
 * through the confirm and PIN dialogs, and a Success answer from send closes the PIN dialog.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A screen of the app: set up with the up arrow; send() makes a request with a status answer and
 * shows its message in the app's message dialog.
 */
public abstract class MenuScreen extends AppCompatActivity {
    /**
     * Null until setUp runs.
     */
    SharedPreferences prefs;
    LoadingDialog loadingDialog;
    /**
     * The PIN dialog askPin created last; send cancels it after a Success answer, so a failed
     * request leaves it open for another try.
     */
    AlertDialog pinDialog;

    /** Gets the records of a list answer. */
    interface ListListener {
        void onList(List<Element> rows);
    }

    /** Requests a list answer and hands on its records; progressBar (may be null) shows meanwhile. */
    void requestList(String url, final View progressBar, final ListListener listener) {
        // A null progressBar lets callers such as loadBanks load quietly.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        new HttpRequestTask(this, url, new ResultCallback() {
            @Override
            public void onResult(String result) {
                // The listener runs before the progress bar hides. It gets an empty list when the
                // answer has no records or cannot be parsed.
                listener.onList(parseList(result));
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure() {
                // On failure the listener is not called at all, so a caller's view keeps its
                // previous content.
                Toast.makeText(MenuScreen.this, "Server Error!", Toast.LENGTH_SHORT).show();
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }).execute();
    }

    /** Gets the PIN askPin asked for ("" when PIN security is off). */
    interface PinListener {
        void onPin(String pin);
    }

    /**
     * Reads the first element with that tag anywhere below element. An empty element gives "",
     * while a missing tag throws a NullPointerException from item(0).
     */
    static String getChildText(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        if (nodeList.item(0) != null) {
            return nodeList.item(0).getNodeValue();
        }
        return "";
    }

    static Document parse(String responseXml) throws Exception {
        // getBytes uses the platform's default charset, so the XML parser decodes those bytes
        // rather than the string itself.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new ByteArrayInputStream(responseXml.getBytes())));
    }

    /** The &lt;Recharge&gt; records of a list answer; none: the "No record(s) found" toast. */
    List<Element> parseList(String responseXml) {
        // A parse failure is printed and leaves the list empty, so the user sees the "No record(s)
        // found" toast rather than an error.
        List<Element> rows = new ArrayList<>();
        try {
            NodeList nodeList = parse(responseXml).getElementsByTagName("Recharge");
            for (int i = 0; i < nodeList.getLength(); i++) {
                rows.add((Element) nodeList.item(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rows.isEmpty()) {
            Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
        }
        return rows;
    }

    /** Called after a Success answer's message is shown. */
    void onSuccess(Element data) {
    }

    void setUp(int layoutResId, String title) {
        setContentView(layoutResId);
        // Gives each screen the same slide-in animation.
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle(title);
        // Opens the "MyPrefs" file Login writes, which holds the username, password, balances and
        // PIN setting.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /** "&amp;name=value" with the value URL-encoded. */
    static String param(String name, String value) {
        try {
            // URLEncoder uses form encoding, so a space becomes "+", e.g. param("Bank", "State
            // Bank") gives "&Bank=State+Bank".
            return "&" + name + "=" + URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this catch exists only to satisfy the
            // compiler.
            throw new RuntimeException(e);
        }
    }

    String credentials() {
        // substring(1) drops the leading "&" so the query begins "?UserName=", e.g.
        // "?UserName=ab&Password=x" followed by the request's own "&..." parameters.
        return "?" + param("UserName", prefs.getString("Username", null)).substring(1)
                + param("Password", password());
    }

    /** The Password requests are sent with: the signed-in user's. */
    String password() {
        // ChangePwd overrides this to send the typed old password, and credentials uses whichever
        // applies.
        return prefs.getString("Password", null);
    }

    void send(String request, String params) {
        // params must start with "&", as param() makes them, because credentials already opened
        // the query with "?".
        String url = ApiConfig.baseUrl + request + credentials() + params;
        loadingDialog = LoadingDialog.getInstance();
        loadingDialog.show(this, getString(R.string.title_pleasewait), false);
        new HttpRequestTask(this, url, new ResultCallback() {
            @Override
            public void onResult(String result) {
                // Dismissed before the answer is read, so a parse error still clears the wait
                // dialog.
                loadingDialog.dismiss();
                try {
                    Element data = (Element) parse(result).getElementsByTagName("data").item(0);
                    // The message is shown whatever the status, so the server's failure text
                    // reaches the user too.
                    showDialog(getChildText("message", data));
                    // Only the exact text "Success" counts; any other status stops after the
                    // message.
                    if (getChildText("status", data).equals("Success")) {
                        if (pinDialog != null) {
                            pinDialog.cancel();
                        }
                        onSuccess(data);
                    }
                } catch (Exception e) {
                    // A response with no data element, or one that is not XML, ends here and shows
                    // the exception's message.
                    showDialog(e.getMessage());
                }
            }

            @Override
            public void onFailure() {
                Toast.makeText(MenuScreen.this, "Server Error!", Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        }).execute();
    }

    /** Asks the PIN (input_dailog2) when PIN security is on, else gives "" at once; a Success answer to send() closes it. */
    void askPin(final PinListener listener) {
        // A missing key counts as "on"; Login stores "off" after a direct sign-in.
        if (prefs.getString("pinsecurity", "on").equals("on")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final View dialogView = getLayoutInflater().inflate(R.layout.input_dailog2, null);
            final EditText pinInput = dialogView.findViewById(R.id.etRemarks2);
            builder.setCancelable(false);
            builder.setView(dialogView);
            pinDialog = builder.create();
            // OK passes the PIN on without closing the dialog, which stays open until a Success
            // answer from send cancels it or the user taps Cancel.
            dialogView.findViewById(R.id.bttnOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPin(pinInput.getText().toString());
                }
            });
            dialogView.findViewById(R.id.bttnCan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the typed PIN so it is not left in the dismissed view.
                    pinInput.getText().clear();
                    pinDialog.dismiss();
                }
            });
            pinDialog.show();
        } else {
            // With PIN security off, the listener is called at once with "", before this method
            // returns.
            listener.onPin("");
        }
    }

    /** The confirm_recharge dialog with these lines; Submit goes on to askPin. Returns the dialog's view. */
    View confirm(CharSequence operator, String number, String amount, final PinListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.confirm_recharge, null);
        ((TextView) dialogView.findViewById(R.id.tvOperator)).setText(operator);
        ((TextView) dialogView.findViewById(R.id.tvAmount)).setText("₹ " + amount);
        ((TextView) dialogView.findViewById(R.id.tvMobile)).setText(number);
        builder.setCancelable(false);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        dialogView.findViewById(R.id.bttnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // askPin runs before this dialog closes; with PIN security off, listener.onPin
                // runs first, inside this call.
                askPin(listener);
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
        // Returned so callers can change the dialog's view after it is shown.
        return dialogView;
    }

    /** Fills the spinner with banklist.aspx's banks under " - Select Bank - "; bankIds gets their Ids ("0" for the heading). */
    void loadBanks(final Spinner spinner, final ArrayList<String> bankIds) {
        requestList(ApiConfig.baseUrl + "banklist.aspx" + credentials(), null, new ListListener() {
            @Override
            public void onList(List<Element> rows) {
                ArrayList<String> bankNames = new ArrayList<>();
                // Appended, not cleared, so a second call on the same list would shift every Id
                // against the spinner's positions.
                bankIds.add("0");
                bankNames.add(" - Select Bank - ");
                for (Element data : rows) {
                    bankIds.add(getChildText("Id", data));
                    bankNames.add(getChildText("Bank", data));
                }
                ArrayAdapter<String> bankAdapter = new ArrayAdapter<String>(MenuScreen.this, android.R.layout.simple_spinner_item, bankNames);
                bankAdapter.setDropDownViewResource(R.layout.simple_dialog);
                spinner.setAdapter(bankAdapter);
            }
        });
    }

    void showDialog(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        ((TextView) dialogView.findViewById(R.id.tvDialogText)).setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        ((Button) dialogView.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so no menu entries appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow that setUp enables just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Starts the app and signs in. A remembered user goes straight to MainActivity, and
 * PermissionActivity opens if contacts access is missing. Otherwise the form sends login.aspx with
 * the device's ANDROID_ID. handleLogin reads the answer's data element: a failure shows its
 * message, askotp hands the answer to OtpClass, and a plain Success stores the fields in "MyPrefs"
 * and opens MainActivity.
 */
package com.mobile.androidapprecharge;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.mobile.rechargesking.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The launcher: signs in with login.aspx. A new device is sent to OtpClass; a good answer is stored
 * in "MyPrefs" the way HomeFragment stores a refresh, and MainActivity opens. A remembered user
 * goes straight to MainActivity.
 */
public class Login extends AppCompatActivity {
    /**
     * Read in pairs of answer tag and preference key. For example "f" is stored as "fail" and
     * "balance" as "Balance", while "color" keeps its own name.
     */
    private static final String[] STORED_TAGS = {"f", "fail", "s", "success", "p", "pending", "r", "refund",
            "color", "color", "news", "news", "whatsapp", "whatsapp", "EnableGateway", "EnableGateway",
            "MinRet", "MinRet", "MaxRet", "MaxRet", "MinDist", "MinDist", "MaxDist", "MaxDist", "MinSd", "MinSd",
            "MaxSd", "MaxSd", "MinAPIUser", "MinAPIUser", "MaxAPIUser", "MaxAPIUser", "MinUser", "MinUser",
            "MaxUser", "MaxUser", "balance", "Balance", "balance2", "Balance2", "name", "Name", "email", "Email",
            "usertype", "Usertype"};
    EditText usernameInput, passwordInput;
    CheckBox rememberBox;
    SharedPreferences prefs;
    LoadingDialog loadingDialog;

    /**
     * Returns the text of the first element with that tag below element, or "" when that element
     * is empty. A missing tag throws, and handleLogin's catch turns that into a message dialog.
     */
    private static String getXmlValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        return nodes.item(0) != null ? nodes.item(0).getNodeValue() : "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same "MyPrefs" file MenuScreen.setUp opens, so the values written here are what
        // later screens send.
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // Both checks are needed: "yes" alone, without a stored username, would open MainActivity
        // with no one to sign in as.
        boolean remembered = "yes".equals(prefs.getString("Remember", null)) && prefs.getString("Username", null) != null;
        if (remembered) {
            // Started before the permission screen, so that screen stays on top.
            startActivity(new Intent(this, MainActivity.class));
        }
        // started last, so that it shows on top
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, PermissionActivity.class));
        }
        // The launcher closes only after both activities have started; a remembered user never
        // sees the form.
        if (remembered) {
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        setTitle("Login");
        usernameInput = findViewById(R.id.etUsername);
        passwordInput = findViewById(R.id.etPassword);
        rememberBox = findViewById(R.id.cbRemember);
        Button loginButton = findViewById(R.id.bttnLogin);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (usernameInput.getText().toString().equals("")) {
                    // setError marks the field itself; the request goes only when both fields have
                    // text.
                    usernameInput.setError("Please enter username");
                } else if (passwordInput.getText().toString().equals("")) {
                    passwordInput.setError("Please enter password");
                } else {
                    requestLogin();
                }
            }
        });
        findViewById(R.id.tvForgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, Forgot.class));
            }
        });
        findViewById(R.id.tvForgotPin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, ForgotPin.class));
            }
        });
    }

    /**
     * Builds the login.aspx URL, with the username and password URL-encoded and the device's
     * ANDROID_ID sent as SerialNo.
     */
    private void requestLogin() {
        try {
            String url = ApiConfig.baseUrl + "login.aspx?UserName=" + URLEncoder.encode(usernameInput.getText().toString(), "UTF-8")
                    + "&Password=" + URLEncoder.encode(passwordInput.getText().toString(), "UTF-8")
                    + "&SerialNo=" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)
                    + "&SerialNoUpdate=false";
            loadingDialog = LoadingDialog.getInstance();
            // Not cancelable, so the user cannot tap again while the request runs.
            loadingDialog.showDialog(this, getString(R.string.title_pleasewait), false);
            new HttpRequestTask(this, url, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    // The dialog closes before the answer is handled, because handling may start
                    // another activity or show a message.
                    loadingDialog.hideDialog();
                    handleLogin(result);
                }

                @Override
                public void onFailure() {
                    loadingDialog.hideDialog();
                    showMessageDialog("Server error, please try again");
                }
            }).execute();
        } catch (Exception e) {
            // Any exception while building the request, such as an encoding error, is shown as a
            // message and no request starts.
            showMessageDialog(e.getMessage());
        }
    }

    private void handleLogin(String response) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
            Element data = (Element) doc.getElementsByTagName("data").item(0);
            String message = getXmlValue("message", data);
            // Worked out before the branches, because both the OTP and the direct path pass it on.
            String remember = rememberBox.isChecked() ? "yes" : "no";
            // Any status other than exactly "Success" shows the server's message and stays on the
            // form.
            if (!getXmlValue("status", data).equals("Success")) {
                showMessageDialog(message);
            } else if (getXmlValue("askotp", data).equals("yes")) {
                Intent intent = new Intent(this, OtpClass.class);
                intent.putExtra("otp", getXmlValue("otp", data));
                intent.putExtra("responseMobile", response.getBytes());
                intent.putExtra("Remember", remember);
                intent.putExtra("Username", usernameInput.getText().toString());
                intent.putExtra("Password", passwordInput.getText().toString());
                startActivity(intent);
                // Finished so Back does not return to the form.
                finish();
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                // Steps by two over the tag and key pairs. At i = 0, the answer's "f" is stored
                // under "fail".
                for (int i = 0; i < STORED_TAGS.length; i += 2) {
                    editor.putString(STORED_TAGS[i + 1], getXmlValue(STORED_TAGS[i], data));
                }
                // The whole answer text is kept under "images".
                editor.putString("images", response);
                editor.putString("Username", usernameInput.getText().toString());
                editor.putString("Password", passwordInput.getText().toString());
                editor.putString("Remember", remember);
                // Stored as "off", which makes MenuScreen.askPin skip the PIN dialog and pass "".
                editor.putString("pinsecurity", "off");
                // commit writes the values before MainActivity starts and reads them.
                editor.commit();
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        } catch (Exception e) {
            showMessageDialog(e.getMessage());
        }
    }

    private void showMessageDialog(String message) {
        // Same my_dialog layout MenuScreen.showDialog uses, so Login's messages look the same.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        ((TextView) dialogView.findViewById(R.id.tvDialogText)).setText(message);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        dialogView.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}

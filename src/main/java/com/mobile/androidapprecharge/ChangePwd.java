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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.rechargesking.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** Old, new and confirm password → changepwd.aspx; the new password is kept for the next sign-in. ChangePin reuses it. */
public class ChangePwd extends AppCompatActivity {

    SharedPreferences prefs;
    EditText oldInput, newInput, confirmInput;
    AlertDialog messageDialog;
    LoadingDialog progressHelper;

    protected String what() {
        return "password";
    }

    protected String requestUrl(String oldValue, String newValue) throws Exception {
        return ApiConfig.baseUrl + "changepwd.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                + "&Password=" + URLEncoder.encode(oldValue, "UTF-8") + "&NewPassword=" + URLEncoder.encode(newValue, "UTF-8");
    }

    protected void onChanged(String newValue) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Password", newValue);
        editor.commit();
    }

    private static String getXmlValue(String tagName, Element element) {
        NodeList list = element.getElementsByTagName(tagName).item(0).getChildNodes();
        Node value = list.item(0);
        return value != null ? value.getNodeValue() : "";
    }

    private void sendChange() {
        final String newValue = newInput.getText().toString();
        progressHelper = LoadingDialog.getInstance();
        progressHelper.showDialog(this, getString(R.string.title_pleasewait), false);
        try {
            new HttpRequestTask(this, requestUrl(oldInput.getText().toString(), newValue), new ResultCallback() {
                @Override
                public void onResult(String result) {
                    progressHelper.hideDialog();
                    try {
                        Element data = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                .parse(new InputSource(new ByteArrayInputStream(result.getBytes())))
                                .getElementsByTagName("data").item(0);
                        if (getXmlValue("status", data).equals("Success")) {
                            onChanged(newValue);
                            oldInput.getText().clear();
                            newInput.getText().clear();
                            confirmInput.getText().clear();
                        }
                        showMessageDialog(getXmlValue("message", data));
                    } catch (Exception ex) {
                        showMessageDialog(ex.getMessage());
                    }
                }

                @Override
                public void onComplete() {
                    Toast.makeText(ChangePwd.this, "Server Error!", Toast.LENGTH_SHORT).show();
                    progressHelper.hideDialog();
                }
            }).execute();
        } catch (Exception ex) {
            progressHelper.hideDialog();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        setTitle("Change Password");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        oldInput = findViewById(R.id.etOld);
        newInput = findViewById(R.id.etNew);
        confirmInput = findViewById(R.id.etConfirm);
        oldInput.setHint("Old " + what());
        newInput.setHint("New " + what());
        confirmInput.setHint("Confirm new " + what());

        findViewById(R.id.bttnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (oldInput.getText().toString().equals("")) {
                    showMessageDialog("Please enter old " + what());
                } else if (newInput.getText().toString().equals("")) {
                    showMessageDialog("Please enter new " + what());
                } else if (!newInput.getText().toString().equals(confirmInput.getText().toString())) {
                    showMessageDialog("New " + what() + " and confirm " + what() + " do not match");
                } else {
                    sendChange();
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

/*
 * Requests a PIN reset for the number entered in a single field and reports the server's answer.
 * Clicking submit validates the field, shows the loading dialog and calls requestPin on a new
 * thread with an fpin URL. The reply is saved in responseText, and posting message 0 lets
 * responseHandler parse the XML on the main thread. A "Success" status produces a long toast and
 * an empty field; any other status or a parse failure opens the custom message dialog. During
 * creation, two view flippers are each advanced once with their animations.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.rechargesking.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ForgotPin extends AppCompatActivity {

  EditText mobileInput;
  ViewFlipper mainFlipper, secondaryFlipper;
  Button submitButton;
  LoadingDialog loadingDialog;
  ProgressDialog progressDialog;


  /**
   * Prints the URL to standard output, then starts the task. The callback only saves the text and
   * posts message 0. An exception raised while starting is posted the same way, with its message
   * as the text.
   */
  private void requestPin(String url) {
    try {
      System.out.println(url);
      new HttpRequestTask(ForgotPin.this, url,new ResultCallback() {
        public void onResult(String result) {
          responseText = result;
          responseHandler.sendEmptyMessage(0);
        }
        public void onFailure() {}
      }).execute();
    } catch (Exception e) {
      responseText = e.getMessage();
      responseHandler.sendEmptyMessage(0);
    }
  }

  String responseText = "";
  /**
   * Created with the activity, so it handles messages on the main thread. Message 0 parses the
   * reply. Messages 1 to 3 dismiss progressDialog, and 2 also shows responseText as HTML in a
   * WebView alert with an OK button.
   */
  Handler responseHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          // The submit click handler sets loadingDialog before starting the thread, so it exists
          // here.
          loadingDialog.hideDialog();
          try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseText.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName("data");

            // If the reply parses but has no data element, nothing is shown beyond hiding the
            // loading dialog.
            if (nodeList.getLength() > 0) {
              Element element = (Element) nodeList.item(0);
              String status = getXmlValue("status",element);
              String message = getXmlValue("message",element);
              // For <data><status>Success</status><message>PIN sent</message></data> the toast
              // shows "PIN sent". The comparison is exact, so "SUCCESS" falls through to the
              // dialog.
              if (status.equals("Success")) {
                Toast.makeText(ForgotPin.this, message, Toast.LENGTH_LONG).show();
                mobileInput.setText("");
              } else{
                showMessageDialog(message);
              }
            }
          } catch (Exception e) {
            showMessageDialog(e.getMessage());
          }
        break;

        case 1:
          progressDialog.dismiss();
        break;

        case 2:
          progressDialog.dismiss();
          WebView webView = new WebView(ForgotPin.this);
          webView.loadData(responseText, "text/html", "utf-8");
          AlertDialog alertDialog = new AlertDialog.Builder(
              ForgotPin.this).create();
          alertDialog.setTitle(R.string.app_name);
          alertDialog.setView(webView);
          alertDialog.setIcon(R.drawable.ic_menu_gallery);
          alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
            }
          });
          alertDialog.show();
        break;
        case 3:
          progressDialog.dismiss();
       }
     }
  };

  /**
   * Reads the first child's text from the first element named key. An empty element gives "", and
   * a missing one throws into case 0's catch block, which shows a dialog.
   */
  private static String getXmlValue(String key, Element element) {
      NodeList nodeList = element.getElementsByTagName(key).item(0).getChildNodes();
      Node node = nodeList.item(0);
      if (node != null) {
        return node.getNodeValue();
      } else {
        return "";
      }
  }

  /**
   * Shows message in my_dialog. Inflating with attach set to false uses the content view only for
   * layout params, and the OK button dismisses the dialog.
   */
  private void showMessageDialog(String message){
    // Inflate the custom dialog layout
    ViewGroup viewGroup = findViewById(android.R.id.content);
    View dialogView = LayoutInflater.from(ForgotPin.this).inflate(R.layout.my_dialog, viewGroup, false);
    TextView textView =  dialogView.findViewById(R.id.tvDialogText);
    textView.setText(message);
    Button btnOk =  dialogView.findViewById(R.id.buttonOk);

    // Create the alert dialog builder
    AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPin.this);
    builder.setView(dialogView);
    final AlertDialog alertDialog = builder.create();
    alertDialog.show();

    btnOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alertDialog.dismiss();
      }
    });
  }

  @Override
  protected void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.forgot_pin);
    overridePendingTransition(R.anim.right_move, R.anim.move_left);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    setTitle("Forgot PIN");
    mobileInput = (EditText) findViewById(R.id.etMobile);
    secondaryFlipper  =   findViewById(R.id.view_flipper1);
    LinearLayout secondaryLayout = (LinearLayout) findViewById(R.id.ll_view21);
    mainFlipper =  findViewById(R.id.view_flipper);
    LinearLayout mainLayout = (LinearLayout) findViewById(R.id.ll_view2);
    submitButton = (Button) findViewById(R.id.bttnLogin);
    submitButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // An empty field gets an error and returns early, so no loading dialog or request is
        // started.
        if (mobileInput.getText().toString().equals("")) {
          mobileInput.setError("Please enter username");
          return;
        }
        loadingDialog = LoadingDialog.getInstance();
        loadingDialog.showDialog(ForgotPin.this, getString(R.string.app_name), false);
        new Thread(new Runnable() {
          public void run() {
            // Built on the worker thread. The single-argument URLEncoder.encode uses the platform
            // default charset.
            requestPin(ApiConfig.baseUrl + "fpin.aspx?Mobile=" + URLEncoder.encode(mobileInput.getText().toString())+ "&android=1");
          }
        }).start();
      }
    });

    // Each flipper moves to its next child, playing the configured in and out animations.
    mainFlipper.setInAnimation(this, R.anim.move);
    mainFlipper.setOutAnimation(this, R.anim.move1);
    mainFlipper.showNext();
    secondaryFlipper.setInAnimation(this, R.anim.in_from_right);
    secondaryFlipper.setOutAnimation(this, R.anim.out_to_left);
    secondaryFlipper.showNext();
  }

  /**
   * Returns true without inflating any menu resource.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Up finishes the activity; all other items go to the superclass.
      case android.R.id.home:
        finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}

/*
 * Loads the signed-in user's profile from the server into four text fields, lets the user send
 * edits back, and stores a PIN-security on/off choice in shared preferences. onCreate binds the
 * views, opens the "MyPrefs" store and calls loadProfile. loadProfile's callback runs parseProfile
 * to fill the static profile fields, then copies them into the inputs. The menu's save item builds
 * a setprofile URL on a worker thread and passes it to submitProfile, whose reply goes through
 * response to responseHandler. Both requests send the stored Username and Password, so those
 * preferences must be set before either request is built.
 */
package com.mobile.androidapprecharge;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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

public class EditProfile extends AppCompatActivity {
	/**
	 * These are static, so every instance shares them. parseProfile writes them and loadProfile's
	 * callback reads them straight afterwards.
	 */
	static String userName = "";
	static String customerName = "";
	static String email = "";
	static String mobile = "";
	static String status = "";
	RadioGroup radioGroup;
	RadioButton radioOn, radioOff;
	EditText usernameInput,nameInput,numberInput,emailInput;
	SharedPreferences prefs;
	LoadingDialog loadingDialog;
	private ProgressBar progressBar;
	
	/**
	 * Stores the reply in response and posts message 0, so responseHandler does all parsing and
	 * dialogs. If starting the task throws, its message goes down the same path, where text that
	 * is not XML ends in the parse-error dialog.
	 */
	private void submitProfile(String url) {
		try {
			new HttpRequestTask(EditProfile.this, url,new ResultCallback() {
				public void onResult(String result) {
					response=result;
					responseHandler.sendEmptyMessage(0);
				}
				public void onFailure() {}
			}).execute();
		} catch (Exception e) {
			response = e.getMessage();
			responseHandler.sendEmptyMessage(0);
		}
	}
	
	String response = "";
    /**
     * The Handler is created along with the activity, so handleMessage runs on the main thread and
     * may touch views and dialogs. For
     * <data><status>Success</status><message>Saved</message></data>, the new username is saved and
     * "Saved" is shown in a dialog. Any other status shows only the message.
     */
    Handler responseHandler = new Handler() {
		public void handleMessage(Message msg) {
		 	if (msg.what == 0) {
		 		// loadingDialog is assigned by the save menu item before the request starts, so it
		 		// is set by the time message 0 arrives.
		 		loadingDialog.hideDialog();
				try {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document doc = db.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
					doc.getDocumentElement().normalize();
					NodeList nodeList = doc.getElementsByTagName("data");
					if (nodeList.getLength() > 0) {
						Element element = (Element) nodeList.item(0);
						String status = getXmlValue("status",element);
						String message = getXmlValue("message",element);
						if (status.equals("Success")) {
							SharedPreferences.Editor editor = prefs.edit();
							// The typed username replaces the stored one, so later requests
							// authenticate with the new name.
							editor.putString("Username",usernameInput.getText().toString());
							editor.commit();
						}
						showMessageDialog(message);
					}
				} catch (Exception e) {
					showMessageDialog(e.getMessage());
				}
		 	}
		}
	 };
	 
	 /**
	  * Returns the text of the first child of the first element named key, e.g. "Success" for
	  * <status>Success</status> and "" for an empty <status/>. If no such element exists, item(0)
	  * is null and the call throws, leaving it to the caller's catch block.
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
	 
	 private void loadProfile(){
		 // A missing preference gives null, and URLEncoder.encode then throws, so Username and
		 // Password must already be stored in prefs.
		 String url = ApiConfig.baseUrl + "getprofile.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null)) + "&Password=" + URLEncoder.encode(prefs.getString("Password", null));
         progressBar =  findViewById(R.id.progressBar);
	     new HttpRequestTask(EditProfile.this, url,new ResultCallback() {
		     public void onResult(String result) {
		          parseProfile(result);
		          int value = 1;
		          if (Integer.valueOf(value) == 1) {
		            // parseProfile has just set status. On a failed reply the raw server text is
		            // toasted, and parseProfile has already shown the message dialog.
		            if (status.equals("Success")) {
		                emailInput.setText(email);
		                usernameInput.setText(userName);
		                numberInput.setText(mobile);
		                nameInput.setText(customerName);
	              	} else {
	              		Toast.makeText(EditProfile.this, result, Toast.LENGTH_SHORT).show();
	              	}
					// The progress bar is hidden in both branches once a result arrives. It is
					// made visible at the end of loadProfile, after the task has been started.
					progressBar.setVisibility(View.GONE); 
		          }
		     }
		     
		     public void onFailure() {}
	     }).execute();
	     progressBar.setVisibility(View.VISIBLE);
     }
	
	 /**
	  * Fills the static profile fields only when status is "Success". status is overwritten only
	  * when a data element exists, so a reply without one keeps the earlier value. Parse errors
	  * are printed, not shown.
	  */
	 private void parseProfile(String result){
		 try{
			 System.out.println("OUTPUT:.........." + result);
			 try {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
					doc.getDocumentElement().normalize();
					NodeList nodeList = doc.getElementsByTagName("data");
					
					if (nodeList.getLength() > 0) {
						Element element = (Element) nodeList.item(0);
						status = getXmlValue("status",element);
						String message = getXmlValue("message",element);
						
						if (status.equals("Success")) {
							userName = getXmlValue("Username",element);
							customerName = getXmlValue("CustName", element);
							String id = getXmlValue("Id",element);
							email = getXmlValue("Email",element);
							mobile	= getXmlValue("Mobile",element);
						}else{ 
							showMessageDialog(message);
						}
					}
				} catch (Exception e) {		
						e.printStackTrace();
				  }
		 		} catch (Exception e) {		
		 			e.printStackTrace();
		 		  }
		 	  }
	 
	    /**
	     * Shows message in the my_dialog layout, whose OK button only dismisses it. Inflating
	     * against the content view with attach set to false resolves layout params without adding
	     * the view to the activity.
	     */
	    private void showMessageDialog(String message){
	    	// Inflate the custom dialog layout
	        ViewGroup viewGroup = findViewById(android.R.id.content);
	        View dialogView = LayoutInflater.from(EditProfile.this).inflate(R.layout.my_dialog, viewGroup, false);
	        TextView textView = (TextView) dialogView.findViewById(R.id.tvDialogText);
	        textView.setText(message);
	        Button btnOk = (Button) dialogView.findViewById(R.id.buttonOk);
	
	        // Create the alert dialog builder
	        AlertDialog.Builder builder = new AlertDialog.Builder(EditProfile.this);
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
	  protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.activity_edit_profile);
		  overridePendingTransition(R.anim.right_move, R.anim.move_left);
		  setTitle("Edit Profile");
		  usernameInput = (EditText) findViewById(R.id.etUsername);
		  nameInput = (EditText) findViewById(R.id.etName);
		  numberInput = (EditText) findViewById(R.id.etNumber); 
		  emailInput = (EditText) findViewById(R.id.etEmail);
		  radioOn = (RadioButton) findViewById(R.id.rbOn);
		  radioOff = (RadioButton) findViewById(R.id.rbOff);
		  radioGroup = (RadioGroup) findViewById(R.id.rgType);
	      prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
          ActionBar actionBar = getSupportActionBar();
          if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
          }
          loadProfile();

          // Chooses the radio button from the stored "pinsecurity" value, defaulting to "on". It
          // is checked before the listener is attached, so this first selection writes nothing and
          // shows no toast.
          RadioButton radioButton;
          if (prefs.getString("pinsecurity", "on").equals("on")) {
            radioButton = radioOn;
          } else {
            radioButton = radioOff;
          }
          radioButton.setChecked(true);

          radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
              Context context;
              String toastText;
              RadioButton checkedRadioButton = (RadioButton) findViewById(checkedId);

              // The choice is matched by the button's visible text, so any label other than "OFF"
              // or "ON" returns without saving.
              if (checkedRadioButton.getText().equals("OFF")) {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putString("pinsecurity", "off");
                // commit writes the preference synchronously before the toast appears.
                prefsEditor.commit();
                context = getApplicationContext();
                toastText = "PIN Security is now OFF";
              } else if (checkedRadioButton.getText().equals("ON")) {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putString("pinsecurity", "on");
                prefsEditor.commit();
                context = getApplicationContext();
                toastText = "PIN Security is now ON";
              } else
                return;
              Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
            }
          });
        }
  	  
  	@Override
  	public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.editprofilemenu, menu);
      return true;
    }
  	
  	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		    // Shows the loading dialog first; responseHandler hides it when message 0 arrives.
		    // Every query value is UTF-8 encoded, so a space or "&" in a name stays inside its own
		    // parameter. Exceptions while building the URL are only printed.
		    case R.id.mybutton:
			  loadingDialog = LoadingDialog.getInstance();
			  loadingDialog.showDialog(EditProfile.this, getString(R.string.title_pleasewait), false);
		      new Thread(new Runnable() {
			    public void run() {
		          try {									
		            submitProfile(ApiConfig.baseUrl + "setprofile.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
		              			 + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8")
		              			 + "&circlecode=12"
		              			 + "&Username1=" + URLEncoder.encode(usernameInput.getText().toString(), "UTF-8")
		              			 + "&CustName="+ URLEncoder.encode(nameInput.getText().toString(), "UTF-8")
		              			 +"&Email="+ URLEncoder.encode(emailInput.getText().toString(), "UTF-8"));
		          } catch (Exception e) {
		            e.printStackTrace();
		          }
		        }
		      }).start();
		      return true;
		    // The Up button closes the activity; other items go to the superclass.
		    case android.R.id.home:
		      finish();
			  return true;
			default:
			  return super.onOptionsItemSelected(item);
			}
		}
  	  
}

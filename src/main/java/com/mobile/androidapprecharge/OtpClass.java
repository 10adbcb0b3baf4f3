/*
 * Checks a one-time code typed by the user against the code passed in by the launching screen,
 * then logs in over HTTP and stores the account data that comes back. The submit listener builds a
 * login URL on a background thread. requestLogin runs an HttpRequestTask whose callback puts the
 * reply in responseXml and posts message 0 to responseHandler. The handler parses that XML. On
 * status "Success" it saves the values to the "MyPrefs" preferences, subscribes to a messaging
 * topic and opens MainActivity; otherwise it shows the server's message in a dialog. responseXml
 * is shared between callback and handler, so it is always written before the message is posted.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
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

public class OtpClass extends AppCompatActivity {
	EditText otpInput;
	Button submitButton;
	LoadingDialog loadingHelper;
	ProgressDialog progressDialog;
	String responseXml = "";
	SharedPreferences prefs;
	String otp = "";
	String username = "";
	String password = "";

	/**
	 * Created while the activity is constructed, so it is bound to that thread's Looper and
	 * messages run on the UI thread. Code 0 means a login reply is waiting in responseXml, 2 shows
	 * responseXml as HTML, and 1 and 3 only dismiss progressDialog.
	 */
	Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// loadingHelper is assigned in the submit listener before the login thread
					// starts, so it is set by the time message 0 arrives.
					loadingHelper.hideDialog();
					try {
						// Create a DocumentBuilderFactory
						DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
						factory.setExpandEntityReferences(false);

						// Use a DocumentBuilder to parse the XML data
						DocumentBuilder builder = factory.newDocumentBuilder();
						// getBytes uses the platform default charset to turn the stored reply back
						// into bytes for the parser.
						Document doc = builder.parse(new InputSource(new ByteArrayInputStream(responseXml.getBytes())));

						// Merges adjacent text nodes, so getXmlValue's first child holds a tag's
						// whole text rather than a fragment.
						doc.getDocumentElement().normalize();

						// Get the data element
						NodeList dataNodes = doc.getElementsByTagName("data");

						// If the reply has no data element, nothing is shown; the loading dialog
						// has already been hidden above.
						if (dataNodes.getLength() > 0) {
							Element dataElement = (Element) dataNodes.item(0);


							// Extract all required values
							String status = getXmlValue("status", dataElement);
							String message = getXmlValue("message", dataElement);

							// The match is exact and case-sensitive. Any other value, including an
							// empty status tag, takes the dialog branch with the server's message.
							if (status.equals("Success")) {


								Toast.makeText(OtpClass.this, message, Toast.LENGTH_LONG).show();
								finish();


								String balance = getXmlValue("balance", dataElement);
								String balance2 = getXmlValue("balance2", dataElement);
								String userType = getXmlValue("usertype", dataElement);
								String email = getXmlValue("email", dataElement);
								String name = getXmlValue("name", dataElement);
								String fail = getXmlValue("f", dataElement);
								String success = getXmlValue("s", dataElement);
								String pending = getXmlValue("p", dataElement);
								String refund = getXmlValue("r", dataElement);
								String color = getXmlValue("color", dataElement);
								String news = getXmlValue("news", dataElement);
								// The whole raw reply is stored under "images", not one extracted
								// field.
								String images = responseXml;

								String username = OtpClass.this.username;
								String password = OtpClass.this.password;

								// Save data to SharedPreferences
								SharedPreferences.Editor editor = prefs.edit();
								editor.putString("fail", fail);
								editor.putString("success", success);
								editor.putString("pending", pending);
								editor.putString("refund", refund);
								editor.putString("color", color);
								editor.putString("news", news);
								editor.putString("images", images);
								editor.putString("news", news);
								editor.putString("pinsecurity", "off");

								editor.putString("Username", username);
								editor.putString("Password", password);
								editor.putString("Remember", getIntent().getStringExtra("Remember"));

								editor.putString("Balance", balance);
								editor.putString("Balance2", balance2);
								editor.putString("Name", name);
								editor.putString("Email", email);
								editor.putString("Usertype", userType);

								// commit writes synchronously, so the values are on disk before
								// MainActivity is started below.
								editor.commit();


								// The topic name is the application package name. The toast
								// reporting the result appears whenever the task completes, which
								// may be after this activity has finished.
								FirebaseMessaging.getInstance().subscribeToTopic(getApplication().getPackageName())
										.addOnCompleteListener(new OnCompleteListener<Void>() {
											@Override
											public void onComplete(Task<Void> task) {
												String msg = "Announcement subscribed successfully";
												if (!task.isSuccessful()) {
													msg = "Announcement subscription failed";
												}
												Toast.makeText(OtpClass.this, msg, Toast.LENGTH_SHORT).show();

											}
										});
								Toast.makeText(OtpClass.this, message, Toast.LENGTH_LONG).show();
								finish();
								// MainActivity also receives the four counters, colour and news as
								// extras, alongside the saved preferences.
								Intent mainIntent = new Intent(OtpClass.this, MainActivity.class);
								mainIntent.putExtra("fail", fail);
								mainIntent.putExtra("success", success);
								mainIntent.putExtra("pending", pending);
								mainIntent.putExtra("refund", refund);
								mainIntent.putExtra("color", color);
								mainIntent.putExtra("news", news);

								startActivity(mainIntent);
							} else {
								showMessageDialog(message);
							}
						}
					} catch (Exception ex) {
						// A reply that is not XML, or one missing a tag getXmlValue needs, ends
						// here. The exception text is shown in the dialog.
						showMessageDialog(ex.getMessage());
					}
					break;
				case 1:
					progressDialog.dismiss();
					break;
				case 2:
					progressDialog.dismiss();
					// Case 2 renders responseXml as an HTML page inside a plain alert with a
					// single OK button.
					WebView webView = new WebView(OtpClass.this);
					webView.loadData(responseXml, "text/html", "utf-8");
					AlertDialog alert = new AlertDialog.Builder(OtpClass.this).create();
					alert.setTitle(R.string.app_name);
					alert.setView(webView);
					alert.setIcon(R.drawable.ic_menu_gallery);
					alert.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					alert.show();
					break;
				case 3:
					progressDialog.dismiss();
					break;
			}
		}
	};

	/**
	 * Returns the text of the first child of the first descendant named tagName:
	 * <status>Success</status> gives "Success", and an empty <news/> gives "". If the tag is
	 * absent, item(0) is null and the NullPointerException reaches the handler's catch.
	 */
	private static String getXmlValue(String tagName, Element element) {
		NodeList nodeList = element.getElementsByTagName(tagName).item(0).getChildNodes();
		Node node = nodeList.item(0);
		if (node != null) {
			return node.getNodeValue();
		} else {
			return "";
		}
	}

	/**
	 * Called from the worker thread started in onCreate. The reply goes through responseXml and
	 * message 0 to the handler, not back to the caller.
	 */
	private void requestLogin(String loginUrl) {
		try {
			HttpRequestTask task = new HttpRequestTask(this, loginUrl, new ResultCallback() {
				@Override
				public void onResult(String result) {
					responseXml = result;
					responseHandler.sendEmptyMessage(0);
				}

				@Override
				public void onFailure() {
				}
			});
			task.execute();
		} catch (Exception e) {
			// If the task cannot be created or started, the exception text takes the reply's
			// place, and the handler then tries to parse it as XML like a normal reply.
			responseXml = e.getMessage();
			responseHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Inflates my_dialog against the content view for layout params but does not attach it; the
	 * AlertDialog hosts the view instead.
	 */
	private void showMessageDialog(String message) {
		ViewGroup viewGroup = findViewById(android.R.id.content);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

		TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
		tvDialogText.setText(message);

		Button buttonOk = dialogView.findViewById(R.id.buttonOk);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);

		AlertDialog dialog = builder.create();
		dialog.show();

		// The listener is added after show(); it still works because it only needs the captured
		// dialog reference.
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otp);
		overridePendingTransition(R.anim.right_move, R.anim.move_left);

		setTitle("Verification");
		otpInput = findViewById(R.id.etOtp);

		submitButton = findViewById(R.id.bttnAdd);
		// otp is the expected code, and Username and Password are reused to build the login
		// request. responseXml starts as the "responseMobile" extra until a login reply overwrites
		// it.
		otp = getIntent().getStringExtra("otp");
		username = getIntent().getStringExtra("Username");
		password = getIntent().getStringExtra("Password");
		responseXml = getIntent().getStringExtra("responseMobile");

		Toast.makeText(getApplicationContext(), "Your OTP..." + otp, Toast.LENGTH_SHORT).show();

		prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty check comes first so a blank field gets its own error. The match is
				// exact string equality, so if the "otp" extra is missing, every entry is
				// rejected.
				if (otpInput.getText().toString().equals("")) {
					otpInput.setError("Please enter Bank name");
				} else if (!otpInput.getText().toString().equals(otp)) {
					otpInput.setError("OTP is not valid");
				} else {
					prefs.edit();
					loadingHelper = LoadingDialog.getInstance();
					loadingHelper.showDialog(OtpClass.this, getString(R.string.app_name), false);
					// The ANDROID_ID lookup and the request start run off the UI thread. Any
					// exception here is only printed.
					new Thread(new Runnable() {
						@Override
						public void run() {

							try {
								String serialNo = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
								// Username and password are URL-encoded as UTF-8. SerialNo is the
								// device's ANDROID_ID appended as is.
								String loginUrl = ApiConfig.baseUrl + "login.aspx?" +
										"UserName=" + URLEncoder.encode(username, "UTF-8") +
										"&Password=" + URLEncoder.encode(password, "UTF-8") +
										"&SerialNo=" + serialNo +
										"&SerialNoUpdate=true";
								requestLogin(loginUrl);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}).start();
				}
			}
		});
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the action bar shows no menu items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The up arrow in the action bar closes this screen instead of navigating to a parent.
		if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}

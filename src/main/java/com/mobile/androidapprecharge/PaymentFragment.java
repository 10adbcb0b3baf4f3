/*
 * Lets the user report a payment against one of their banks. On view creation, `loadBanks` fetches
 * the bank list from `getbanks.aspx`, and `parseBanks` fills the parallel lists `bankList` and
 * `bankNames` behind the bank spinner. Spinner listeners keep `selectedBankId` and `paymentMode`
 * current. The submit button validates the form, then builds an `updatepayment.aspx` query on a
 * worker thread and sends it through `submitPayment`. The reply is stored in `response`, and
 * `responseHandler` parses it, shows its message in a dialog, and clears the form on success.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.rechargesking.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PaymentFragment extends androidx.fragment.app.Fragment {
	View rootView;
	EditText amountField, remarksField, referenceField;
	RadioButton mainRadio;
	ImageView paymentModeArrow, bankArrow;
	Button submitButton;
	SharedPreferences prefs;
	Spinner bankSpinner, paymentSpinner;
	LoadingDialog progressHelper;
	LinearLayout bankLayout;
	/**
	 * These are written by the spinner listeners and the request callback, then read when building
	 * the submit URL and in `responseHandler`.
	 */
	String selectedBankId = "", paymentMode = "", response = "";
	/**
	 * Kept aligned with `bankNames`: spinner position i maps to `bankList.get(i)`, and position 0
	 * is the placeholder with opcode "0".
	 */
	ArrayList<Operator> bankList;
	ArrayList<String> bankNames;
	private ProgressBar progressBar;

	/**
	 * Returns the text of the first `tag` element under `eElement`, or "" when that element is
	 * empty. A missing element makes `item(0)` null and throws into the caller's catch.
	 */
	private static String getTagText(String tag, Element eElement) {
		NodeList nlList = eElement.getElementsByTagName(tag).item(0)
				.getChildNodes();
		Node nValue = nlList.item(0);
		if (null == nValue) {
			return "";
		} else {
			return nValue.getNodeValue();
		}

	}

	/**
	 * The stored username and password are URL-encoded into the query. If either is absent,
	 * `encode` throws on null and no request is sent.
	 */
	private void loadBanks() {
		try {
			String url = ApiConfig.baseUrl
					+ "getbanks.aspx?UserName="
					+ URLEncoder.encode(
							prefs.getString("Username",
									null), "UTF-8")
					+ "&Password="
					+ URLEncoder.encode(
							prefs.getString("Password",
									null), "UTF-8");

			// The bar is shown right after the request starts and hidden in `onResult`, so it
			// stays up until the reply is handled.
			progressBar = (ProgressBar) rootView
					.findViewById(R.id.progressBar);
			new HttpRequestTask(getActivity(), url, new ResultCallback() {

				@Override
				public void onResult(String result) {
					// Rebuilds both lists before the adapter below is created over `bankNames`.
					parseBanks(result);
					Integer success = 1;

					if (success == 1) {

						bankLayout.setVisibility(View.VISIBLE);

						ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(),
								android.R.layout.simple_spinner_item, bankNames);
						dataAdapter
								.setDropDownViewResource(R.layout.simple_dialog);
						bankSpinner.setAdapter(dataAdapter);
					} else {
						Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
					}
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onFailure() {

				}
			}).execute();

			progressBar.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the submit worker thread. The reply is stored in `response`, and message 0 is posted
	 * so `responseHandler` does the dialog and form work on its own thread.
	 */
	private void submitPayment(String url) {
		try {

			new HttpRequestTask(getActivity(), url, new ResultCallback() {

				@Override
				public void onResult(String result) {
					response = result;
					responseHandler.sendEmptyMessage(0);
				}

				@Override
				public void onFailure() {

				}
			}).execute();

		} catch (Exception e) {
			// If starting the request throws, the exception text takes the place of the reply and
			// goes through the same handler path.
			response = e.getMessage();
			responseHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Both lists start with the placeholder, so they hold it even when parsing fails. Each
	 * `Recharge` element then appends its bank name and account number joined by a space: bank
	 * "Bank A" and account "123" give "Bank A 123", and the element's `Id` becomes the opcode.
	 */
	private void parseBanks(String xml) {
		try {
			System.out.println(xml);

			bankList = new ArrayList<Operator>();
			bankNames = new ArrayList<String>();

			Operator bank = new Operator();
			bank.setTitle(" - Select Bank - ");
			bank.setOpcode("0");
			bankList.add(bank);
			bankNames.add(" - Select Bank - ");

			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputSource is = new InputSource(new ByteArrayInputStream(xml
						.getBytes()));
				Document doc = db.parse(is);

				doc.getDocumentElement().normalize();

				NodeList list = doc.getElementsByTagName("Recharge");

				if (list.getLength() > 0) {
					for (int i = 0; i < list.getLength(); i++) {
						Node node = list.item(i);

						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element e = (Element) node;

							bank = new Operator();
							String bankName = getTagText("Bank", e);
							String accountNo = getTagText("AccountNo", e);
							String bankId = getTagText("Id", e);

							bank.setTitle(bankName + " " + accountNo);
							bank.setOpcode(bankId);
							bankList.add(bank);
							bankNames.add(bankName + " " + accountNo);
						}
					}

				} else {
					// With no `Recharge` elements only the placeholder remains, so the bank check
					// on submit can never pass.
					Toast.makeText(getActivity(), "No record(s) found", Toast.LENGTH_LONG)
							.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A no-argument `Handler` binds to the looper of the thread that builds this fragment, which
	 * is where these dialog and view updates run.
	 */
	Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				// `progressHelper` was shown by the submit click before the request started, so it
				// is dismissed before any result dialog appears.
				progressHelper.dismiss();
				try {
					System.out.println("OUTPUT:........" + response);
					DocumentBuilderFactory dbf = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();
					InputSource is = new InputSource(new ByteArrayInputStream(
							response.getBytes()));
					Document doc = db.parse(is);

					doc.getDocumentElement().normalize();

					// Only the first `data` element is read. If there is none, the loading dialog
					// closes and nothing else is shown.
					NodeList list = doc.getElementsByTagName("data");

					if (list.getLength() > 0) {
						Element e = (Element) list.item(0);
						String status = getTagText("status", e);
						String desc = getTagText("message", e);

						// The match is exact and case-sensitive: any status other than "Success",
						// including "success", keeps the form as entered.
						if (status.equals("Success")) {
							showDialog(desc);
							amountField.setText("");
							remarksField.setText("");
							referenceField.setText("");

							// Resets both spinners to their placeholders, so the next submit must
							// pick the mode and bank again.
							mainRadio.setChecked(true);
							paymentSpinner.setSelection(0);
							bankSpinner.setSelection(0);
						} else {
							showDialog(desc);
						}

					}

				} catch (Exception e) {
					showDialog(e.getMessage());
				}
			}
		}
	};

	/**
	 * Shows `msg` in a dialog built from `my_dialog`, with its OK button wired to dismiss it.
	 */
	private void showDialog(String msg) {
		ViewGroup viewGroup = (ViewGroup) rootView.findViewById(android.R.id.content);
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.my_dialog, viewGroup,
				false);
		TextView txtView = (TextView) dialogView.findViewById(R.id.tvDialogText);
		txtView.setText(msg);
		Button btn = (Button) dialogView.findViewById(R.id.buttonOk);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogView);
		final AlertDialog dialog = builder.create();
		dialog.show();
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_one, container, false);
		prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

		paymentSpinner = (Spinner) rootView.findViewById(R.id.spPaymentMode);
		bankSpinner = (Spinner) rootView.findViewById(R.id.spBanks);
		amountField = (EditText) rootView.findViewById(R.id.etAmount);
		remarksField = (EditText) rootView.findViewById(R.id.etRemarks);
		paymentModeArrow = (ImageView) rootView.findViewById(R.id.imgErrow);
		bankArrow = (ImageView) rootView.findViewById(R.id.imgpack);
		bankLayout = (LinearLayout) rootView.findViewById(R.id.lin);
		referenceField = (EditText) rootView.findViewById(R.id.etReference);
		mainRadio = (RadioButton) rootView.findViewById(R.id.rbMain);
		RadioButton dmrRadio = (RadioButton) rootView.findViewById(R.id.rbDMR);
		submitButton = (Button) rootView.findViewById(R.id.bttnAdd);

		// Position 0 is a placeholder that the submit check rejects. Any other label is sent as
		// the mode exactly as displayed.
		String[] paymentModes = new String[] { " - Select PaymentMode - ",
				"Cash", "Cheque", "D. D", "Exchange", "IMPS", "NEFT",
				"Online", "Pay Order", "RTGS" };
		ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(),
				android.R.layout.simple_spinner_item, paymentModes);
		dataAdapter.setDropDownViewResource(R.layout.simple_dialog);
		paymentSpinner.setAdapter(dataAdapter);

		bankArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bankSpinner.performClick();
			}
		});

		bankSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// The position indexes `bankList` directly, which relies on it staying aligned
				// with the spinner's `bankNames` adapter.
				Operator temp = bankList.get(position);
				selectedBankId = temp.getOpcode();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		paymentModeArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				paymentSpinner.performClick();
			}
		});

		paymentSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {

				System.out.println("Usertype: "
						+ parent.getItemAtPosition(position).toString());

				paymentMode = parent.getItemAtPosition(position).toString();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Called after the listeners are attached, so the bank spinner's first selection, once its
		// adapter arrives, sets `selectedBankId`.
		loadBanks();

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: payment mode, bank, amount, reference. The first failure
				// focuses that field and stops. Remarks are optional, and the amount is only
				// checked for being non-empty.
				if (paymentSpinner.getSelectedItemPosition() == 0) {
					paymentSpinner.requestFocus();
					showDialog("Please select payment mode");
				} else if (bankSpinner.getSelectedItemPosition() == 0) {
					bankSpinner.requestFocus();
					showDialog("Please select bank");
				} else if (amountField.getText().toString().equals("")) {
					amountField.requestFocus();
					showDialog("Please enter amount");
				} else if (referenceField.getText().toString().equals("")) {
					referenceField.requestFocus();
					showDialog("Please enter reference no");
				} else {

					progressHelper = LoadingDialog.getInstance();
					progressHelper.show(getActivity(), getString(R.string.app_name), false);
					// Builds the query off the main thread. The balance type is "Main" when the
					// main radio is checked and "DMR" otherwise, and `submitPayment` starts the
					// request from here.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								String url = ApiConfig.baseUrl
										+ "updatepayment.aspx?UserName="
										+ URLEncoder
												.encode(prefs
														.getString(
																"Username",
																null), "UTF-8")
										+ "&Password="
										+ URLEncoder
												.encode(prefs
														.getString(
																"Password",
																null), "UTF-8")
										+ "&bankid="
										+ selectedBankId
										+ "&mode="
										+ paymentMode
										+ "&balancetype="
										+ (mainRadio.isChecked() ? "Main"
												: "DMR") + "&android=1&amount="
										+ amountField.getText().toString()
										+ "&refno="
										+ URLEncoder.encode(referenceField
												.getText().toString(), "UTF-8")
										+ "&message="
										+ URLEncoder.encode(remarksField
												.getText().toString(), "UTF-8");
								submitPayment(url);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}

		});

		paymentSpinner.setFocusable(true);

		return rootView;
	}

}

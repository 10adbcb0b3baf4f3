/*
 * Builds the "More" screen. It reads the shared preferences file "MyPrefs" for the colour and text
 * of a scrolling news line and for the user's role, picks a role-specific list of menu labels with
 * matching icons, and shows them in a grid. A tap is dispatched on the tapped label's text to open
 * the matching activity. "Logout" asks for confirmation, then clears the preferences, deletes
 * every stored notification, opens Login and finishes the host activity.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.rechargesking.R;

public class MoreFragment extends Fragment {
	IconLabelGridAdapter menuAdapter;
	/**
	 * Parallel to menuIcons: entry i is drawn with icon i, so both arrays built for a role must
	 * have the same length and order.
	 */
	String menuItems[];
	int menuIcons[];
	SharedPreferences prefs;
	Button accountStatementButton;
	TextView news;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more_fragment, container, false);

		accountStatementButton = (Button) view.findViewById(R.id.bttnAcstmt);
		prefs = getActivity().getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);
		news = (TextView) view.findViewById(R.id.tvNews);
		// "color" must hold a string Color.parseColor accepts, such as "#FF0000"; a missing value
		// makes this call fail before the menu is built.
		news.setTextColor(Color.parseColor(prefs.getString("color", null)));
		news.setText(prefs.getString("news", null));
		// Selecting the TextView is what lets a marquee-ellipsized label scroll its text.
		news.setSelected(true);

		accountStatementButton.setOnClickListener(new View.OnClickListener() {

			@Override

			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), AccountReport.class));
			}
		});
		// "Usertype" must be stored, because equals is called on the result of getString. A role
		// that matches none of these branches leaves menuItems and menuIcons null when the adapter
		// is built.
		if (prefs.getString("Usertype", null).equals("Distributor")) {
			// 16 labels and 16 icons; "Retailer List" reuses the dislist icon, and the two
			// "details" entries reuse the addbank and banklist icons.
			menuItems = new String[] { "Add Users", "Credit & Debit",
					"Retailer List", "Commission", "Bank Details",
					"Recharge History", "DMR History", "Downline Transactions",
					"Account Report", "Payment Request",
					"User Payment Request","Add bank", "Bank list",
					"Add bank details", "Bank details list", "Logout" };

			menuIcons = new int[] { R.drawable.adduser, R.drawable.credit,
					R.drawable.dislist, R.drawable.comm,
					R.drawable.bankdetails, R.drawable.rechargetrans,  R.drawable.dmrtrans,
					R.drawable.downline, R.drawable.accountfills,
					R.drawable.paymentreq, R.drawable.userpaymentreq,
					R.drawable.addbank, R.drawable.banklist,
					R.drawable.addbank, R.drawable.banklist, R.drawable.logout };

		} else if (prefs.getString("Usertype", null)
				.equals("Super Distributor")) {
			// Super Distributor, Administrator and Super Admin get the same 17 entries, which
			// differ from the Distributor menu only by an added "Distributor List".
			menuItems = new String[] { "Add Users", "Credit & Debit",
					"Distributor List", "Retailer List", "Commission",
					"Bank Details", "Recharge History", "DMR History",
					"Downline Transactions", "Account Report",
					"Payment Request", "User Payment Request", "Add bank", "Bank list",
					"Add bank details", "Bank details list", "Logout" };

			menuIcons = new int[] { R.drawable.adduser, R.drawable.credit,
					R.drawable.dislist, R.drawable.dislist, R.drawable.comm,
					R.drawable.bankdetails, R.drawable.rechargetrans, R.drawable.dmrtrans,
					R.drawable.downline, R.drawable.accountfills,
					R.drawable.paymentreq,R.drawable.userpaymentreq, R.drawable.addbank,
					R.drawable.banklist, R.drawable.addbank, R.drawable.banklist, R.drawable.logout };
		} else if (prefs.getString("Usertype", null).equals("Administrator")) {
			menuItems = new String[] { "Add Users", "Credit & Debit",
					"Distributor List", "Retailer List", "Commission",
					"Bank Details", "Recharge History", "DMR History",
					"Downline Transactions", "Account Report",
					"Payment Request", "User Payment Request","Add bank", "Bank list",
					"Add bank details", "Bank details list", "Logout" };

			menuIcons = new int[] { R.drawable.adduser, R.drawable.credit,
					R.drawable.dislist, R.drawable.dislist, R.drawable.comm,
					R.drawable.bankdetails, R.drawable.rechargetrans, R.drawable.dmrtrans,
					R.drawable.downline, R.drawable.accountfills,
					R.drawable.paymentreq, R.drawable.userpaymentreq,R.drawable.addbank,
					R.drawable.banklist, R.drawable.addbank, R.drawable.banklist, R.drawable.logout };
		} else if (prefs.getString("Usertype", null).equals("Super Admin")) {
			menuItems = new String[] { "Add Users", "Credit & Debit",
					"Distributor List", "Retailer List", "Commission",
					"Bank Details", "Recharge History", "DMR History",
					"Downline Transactions", "Account Report",
					"Payment Request", "User Payment Request","Add bank", "Bank list",
					"Add bank details", "Bank details list", "Logout" };

			menuIcons = new int[] { R.drawable.adduser, R.drawable.credit,
					R.drawable.dislist, R.drawable.dislist, R.drawable.comm,
					R.drawable.bankdetails, R.drawable.rechargetrans, R.drawable.dmrtrans,
					R.drawable.downline, R.drawable.accountfills,
					R.drawable.paymentreq, R.drawable.userpaymentreq, R.drawable.addbank,
					R.drawable.banklist, R.drawable.addbank, R.drawable.banklist, R.drawable.logout };
		} else if (prefs.getString("Usertype", null).equals("Retailer")
				|| prefs.getString("Usertype", null).equals("User") || prefs.getString("Usertype", null).equals("API User")) {
			// Retailer, User and API User share this 7-entry menu, which has no user-management or
			// bank-setup entries.
			menuItems = new String[] { "Commission", "Bank Details",
					"Recharge History", "DMR History", "Account Report",
					"Payment Request", "Logout" };

			menuIcons = new int[] { R.drawable.comm, R.drawable.bankdetails,
					R.drawable.rechargetrans, R.drawable.dmrtrans,
					R.drawable.accountfills, R.drawable.paymentreq,
					R.drawable.logout };

		}

		menuAdapter = new IconLabelGridAdapter(getActivity(), menuItems, menuIcons);
		GridView gridView = (GridView) view.findViewById(R.id.grid_view_image_text);
		gridView.setAdapter(menuAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {

				Intent intent;
				// Dispatch is by label text, not position, so the strings here must match the
				// labels above exactly; a label with no branch, such as any typo, does nothing.
				if (menuItems[position].equals("Recharge History")) {
					intent = new Intent(getActivity(), Rechargehistory.class);
					startActivity(intent);
				} else if (menuItems[position].equals("DMR History")) {
					intent = new Intent(getActivity(), Dmrhistory.class);
					startActivity(intent);
				} else if (menuItems[position].equals("Add Users")) {
					intent = new Intent(getActivity(), Adduser.class);
					startActivity(intent);
				} else if (menuItems[position].equals("Credit & Debit")) {
					intent = new Intent(getActivity(), CreditBalance.class);
					startActivity(intent);
				} else if (menuItems[position].equals("Commission")) {
					// Commission, Payment Request and Bank Details pass "rechargetype" = "DTH",
					// and like several other entries they start with request code 2000.
					intent = new Intent(getActivity(), Comm.class);
					intent.putExtra("rechargetype", "DTH");
					startActivityForResult(intent, 2000);
				} else if (menuItems[position].equals("Payment Request")) {
					intent = new Intent(getActivity(), Paymentreq.class);
					intent.putExtra("rechargetype", "DTH");
					startActivityForResult(intent, 2000);
				} else if (menuItems[position].equals("Bank Details")) {
					intent = new Intent(getActivity(), Bankdetails.class);
					intent.putExtra("rechargetype", "DTH");
					startActivityForResult(intent, 2000);
				} else if (menuItems[position].equals("Retailer List")) {
					intent = new Intent(getActivity(), RetailerList.class);
					startActivityForResult(intent, 2000);
				} else if (menuItems[position].equals("Distributor List")) {
					intent = new Intent(getActivity(), DistributorList.class);
					startActivityForResult(intent, 2000);
				} else if (menuItems[position]
						.equals("Downline Transactions")) {
					intent = new Intent(getActivity(), DownlineReport.class);
					startActivityForResult(intent, 2000);
				} else if (menuItems[position].equals("Account Report")) {
					intent = new Intent(getActivity(), AccountReport.class);
					startActivityForResult(intent, 2000);
				}  else if (menuItems[position].equals("Add bank details")) {
					intent = new Intent(getActivity(), AddBankDetails.class);
					startActivity(intent);
				} else if (menuItems[position].equals("Add bank")) {
					intent = new Intent(getActivity(), AddBank.class);
					startActivity(intent);
				}else if (menuItems[position].equals("Bank list")) {
					intent = new Intent(getActivity(), BankList.class);
					startActivityForResult(intent, 2000);
				}else if (menuItems[position].equals("Bank details list")) {
					intent = new Intent(getActivity(), BankDetalisList.class);
					startActivityForResult(intent, 2000);
				} else if (menuItems[position].equals("User Payment Request")) {
					intent = new Intent(getActivity(), UserPaymentRequest.class);
					startActivityForResult(intent, 2000);
				}
				else if (menuItems[position].equals("Logout")) {
					// A non-cancelable dialog, so only its two buttons close it.
					AlertDialog.Builder alertbuilder = new AlertDialog.Builder(
							getActivity());
					LayoutInflater factory = getActivity()
							.getLayoutInflater();
					final View dialogView = factory.inflate(R.layout.logout, null);

					ImageView img = (ImageView) dialogView.findViewById(R.id.imgLogo);

					TextView operator = (TextView) dialogView.findViewById(R.id.tvOperator);

					TextView amount = (TextView) dialogView.findViewById(R.id.tvAmount);

					TextView mobile = (TextView) dialogView.findViewById(R.id.tvMobile);


					alertbuilder.setCancelable(false);

					alertbuilder.setView(dialogView);
					final TextView cancel = (TextView) dialogView
							.findViewById(R.id.bttnCancel);
					final TextView submit = (TextView) dialogView
							.findViewById(R.id.bttnSubmit);
					final AlertDialog dialog = alertbuilder.create();
					submit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
							// clear() drops every key, including Usertype, color and news;
							// commit() writes synchronously, so the data is gone before Login
							// starts.
							SharedPreferences.Editor editor = getActivity().getSharedPreferences(
									"MyPrefs", Context.MODE_PRIVATE).edit().clear();
							editor.commit();
							// the stored notifications go too, as with the drawer's logout
							NotificationDbHelper database = new NotificationDbHelper(getActivity());
							// Each stored notification is removed by the value in its "Id" column.
							Cursor cursor = database.getNotificationIds();
							while (cursor.moveToNext()) {
								database.deleteNotification(cursor.getString(cursor.getColumnIndex("Id")));
							}
							Toast.makeText(getActivity(),
									"Logout successfully",
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent(getActivity(),
									Login.class);
							startActivityForResult(intent, 2000);
							// Finishing the host activity after starting Login means Back does not
							// return to this screen.
							getActivity().finish();
						}
					});
					cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});

		return view;
	}
}

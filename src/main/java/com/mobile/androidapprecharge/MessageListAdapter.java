/*
 * Shows a list of RechargeInfo2 rows, each with its amount, circle and status in bold, and can
 * show a server reply in a dialog. When the handler gets a message with what == 0, it dismisses
 * loader, parses responseXml as XML, and reads status and message from the first <data> element.
 * It passes that message, or the message of any exception on the way, to showDialog. loader and
 * responseXml must be set before that message arrives, and activity supplies the content view the
 * dialog is inflated against.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.rechargesking.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MessageListAdapter extends ArrayAdapter<RechargeInfo2>{

	private ArrayList<RechargeInfo2> items = new ArrayList<RechargeInfo2>();
	private int layoutResource;
	private Context context;
	/**
	 * Must be non-null by the time the handler gets a message with what == 0, because dismissing
	 * it is the first step.
	 */
	LoadingDialog loader;
	String responseXml = "";
	Activity activity;
	// Parses the server reply held in responseXml and shows its message
	private Handler handler = new Handler() {
		public void handleMessage(Message m) {
			// Messages with any other what value are ignored.
			if (m.what == 0) {
				loader.dismiss();
				DocumentBuilderFactory dbf;
				DocumentBuilder builder;
				Document document;
				NodeList nodes;

				try {
					dbf = DocumentBuilderFactory.newInstance();
					builder = dbf.newDocumentBuilder();

					// getBytes uses the platform default charset, so the reply's bytes are decoded
					// with that charset's encoding.
					InputSource is = new InputSource(new ByteArrayInputStream(
							responseXml.getBytes()));

					document = builder.parse(is);
					document.getDocumentElement().normalize();

					nodes = document.getElementsByTagName("data");

					// A reply with no <data> element shows no dialog at all.
					if (nodes.getLength() > 0) {
						Element element = (Element) nodes.item(0);

						String status = getTagValue("status", element);
						String message = getTagValue("message", element);

						// All three branches pass the same message to showDialog, so status only
						// decides which branch runs, not what the user sees.
						if (status.equals("Success")) {
							showDialog(message);
						} else if (status.equals("Failure")) {
							showDialog(message);
						} else {
							showDialog(message);
						}
					}
				} catch (Exception e) {
					// Parser errors land here, and so does a NullPointerException from getTagValue
					// when status or message is absent; the exception's message becomes the dialog
					// text.
					showDialog(e.getMessage());
				}
			}
		}
	};

	public MessageListAdapter(Context context, int layoutResource,
			ArrayList<RechargeInfo2> items, Activity activity) {
		super(context, layoutResource, items);
		this.layoutResource = layoutResource;
		this.context = context;
		this.items = items;
		this.activity = activity;
	}

	/**
	 * Returns the text of the first child of the first sTag element under eElement. For example,
	 * <status>Success</status> gives "Success", and an empty <status/> gives "". An absent tag
	 * makes item(0) null, so getChildNodes throws.
	 */
	private static String getTagValue(String sTag, Element eElement) {
		NodeList nlList = eElement.getElementsByTagName(sTag).item(0)
				.getChildNodes();
		Node nValue = nlList.item(0);
		if (nValue != null)
			return nValue.getNodeValue();
		return "";
	}

	/**
	 * The layout is inflated against the activity's content view only for its layout parameters,
	 * since attachToRoot is false. The OK listener is attached after show() and dismisses the same
	 * dialog.
	 */
	private void showDialog(String message) {
		ViewGroup viewGroup = activity.findViewById(android.R.id.content);
		View view = LayoutInflater.from(context).inflate(R.layout.my_dialog,
				viewGroup, false);

		TextView tvDialogText = view.findViewById(R.id.tvDialogText);
		tvDialogText.setText(message);

		Button buttonOk = view.findViewById(R.id.buttonOk);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setView(view);

		final AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();

		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * getCount and getView read this field, not the list given to the superclass constructor, so
	 * rows follow whatever list was set last.
	 */
	public void setItems(ArrayList<RechargeInfo2> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		MessageViewHolder holder;

		// A new row inflates the layout and caches its three TextViews in a holder stored as the
		// view's tag. A recycled row reuses that holder, so findViewById runs only once per row
		// view.
		if (convertView == null) {
			// The cast requires context to be an Activity.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			view = inflater.inflate(layoutResource, parent, false);
			holder = new MessageViewHolder();
			holder.dateView = (TextView) view.findViewById(R.id.tvAddDate);
			holder.messageView = (TextView) view.findViewById(R.id.tvMessage);
			holder.titleView = (TextView) view.findViewById(R.id.tvTitle);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (MessageViewHolder) convertView.getTag();
		}

		RechargeInfo2 message = items.get(position);

		// Each value is wrapped in <b> and passed through Html.fromHtml, so any markup inside the
		// value is rendered as well.
		holder.messageView.setText(Html.fromHtml("<b>" + message.getAmount() + "</b>"));
		holder.titleView.setText(Html.fromHtml("<b>" + message.getCircle() + "</b>"));
		holder.dateView.setText(Html.fromHtml("<b>" + message.getStatus() + "</b>"));

		return view;
	}

	/**
	 * Holds the three TextViews of one row so recycled rows skip the lookups.
	 */
	static class MessageViewHolder {
		TextView messageView, titleView, dateView;

	}

	
}

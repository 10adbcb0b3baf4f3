/*
 * Shows the user's payment requests in a grid. When the view is built, loadPayments reads the
 * stored username and password, fires an HTTP request, and gives the grid an adapter over an empty
 * list; the response is parsed as XML into that same list, which is then handed to the adapter.
 * Tapping a cell opens a recharge screen chosen by the fragment's recharge type.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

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

public class PaymentListFragment extends androidx.fragment.app.Fragment {
    
    View rootView;private ProgressBar progressBar;private GridView gridView;
    private PaymentAdapter adapter;
    /**
     * Shared between the adapter and parsePayments, which appends the parsed records into it.
     */
    private ArrayList<OfferInfo> payments;
    SharedPreferences prefs;
    Intent intent;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
    }
    
   @Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
{
super.onCreate(savedInstanceState);
rootView = inflater.inflate (com.mobile.rechargesking.R.layout.fragment_two, container, false);
// loadPayments reads credentials from these preferences, so they must be loaded before it runs.
prefs=getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
loadPayments();
return rootView;
}

private void loadPayments(){
	try {
    	// Credentials come from the 'MyPrefs' store and are URL-encoded as UTF-8; if either is
    	// missing, encode throws, the outer catch prints it, and the grid gets no adapter.
    	String url=ApiConfig.baseUrl+"paymentreqlist.aspx?UserName="+URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                	+"&Password="+URLEncoder.encode(prefs.getString("Password", null), "UTF-8")+"&searchtext=";
    	
    	gridView = (GridView) rootView.findViewById(com.mobile.rechargesking.R.id.gridView);
    	progressBar = (ProgressBar) rootView.findViewById(com.mobile.rechargesking.R.id.progressBar);
    	
     payments = new ArrayList<OfferInfo>();
     // The adapter starts on the empty list so the grid is attached before any data arrives.
     adapter = new PaymentAdapter(getActivity(), com.mobile.rechargesking.R.layout.grid_item_layout6, payments,getActivity());

//Set the above adapter as the adapter of choice for our list
   gridView.setAdapter(adapter);

       	new HttpRequestTask(getActivity(), url, new ResultCallback() {
               
            @Override
            public void onFailure() { }
            
            @Override
            public void onResult(String response) {
                // Parsing fills payments in place; setItems then points the adapter at it and
                // refreshes the grid.
                parsePayments(response);
                if(Integer.valueOf(1)==1){
					 adapter.setItems(payments);
					
				}else{
					Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
				}
                progressBar.setVisibility(View.GONE);
            }
        }).execute();
       	progressBar.setVisibility(View.VISIBLE);
   	// implement setOnItemClickListener event on GridView
   	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
   			Operator operator=(Operator)parent.getItemAtPosition(position);
   			Intent intent = null;
   		 Toast.makeText(getActivity(), operator.getTitle(),Toast.LENGTH_SHORT).show();
   		// The recharge type picks the target screen: Mobile opens Prepaid, DTH opens DTH, Postpaid
   		// opens Postpaid, and any other value returns without starting anything.
   		if(PaymentListFragment.this.intent.getStringExtra("rechargetype").equals("Mobile") ){
   			intent = new Intent(getActivity(), Prepaid.class);
   			
   		}else if(PaymentListFragment.this.intent.getStringExtra("rechargetype").equals("DTH") ){
   			intent = new Intent(getActivity(), DTH.class);
   			
   		}else if(PaymentListFragment.this.intent.getStringExtra("rechargetype").equals("Postpaid") ){
   			intent = new Intent(getActivity(), Postpaid.class);
   			
   		} else {
   			return;
   		}
   		  	
   		
   		// The tapped operator's title, image URL and code travel as the extras 'title', 'image'
   		// and 'opcode'.
   		intent.putExtra("title", operator.getTitle());
   		intent.putExtra("image", operator.getImageUrl());
   		intent.putExtra("opcode", operator.getOpcode());
   		startActivity(intent);
       	
   		}
   	});
}
catch (Exception e2) {
	e2.printStackTrace();
}
    
}



/**
 * Parses the response as an XML document and appends one OfferInfo per Recharge element, mapping
 * Id to the extra field and Approved to the status. With no Recharge elements it shows a 'No
 * record(s) found' toast; on any parse or read error it prints the trace and keeps whatever
 * records were already added.
 */
private void parsePayments(final String response) {
	System.out.println(response);
		try {
			try {
				
	DocumentBuilderFactory dbFactory = DocumentBuilderFactory
			.newInstance();
	DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	Document doc = dBuilder.parse(new InputSource(
			new ByteArrayInputStream(response.getBytes())));

	// Normalizing merges adjacent text nodes, so getTagValue's first child holds a tag's whole
	// text.
	doc.getDocumentElement().normalize();
	
	NodeList nodeList = doc.getElementsByTagName("Recharge");

				if (nodeList.getLength() > 0) {

		/** Looping through highest level tag **/
		for (int i = 0; i < nodeList.getLength(); i++) {

			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) node;

				/**
				 * Extracting/Fetching value for a particular tag
				 */
				OfferInfo payment=new OfferInfo();
				String balanceType =getTagValue("Balancetype", element);
				String id = getTagValue("Id", element);
				String amount =getTagValue("Amount", element);
				String remarks = getTagValue("Remarks", element);
				String approved = getTagValue("Approved", element);
				String bank = getTagValue("Bank", element);
				String paymentMode = getTagValue("PaymentMode", element);
				String date = getTagValue("Date", element);
				
				payment.setBalanceType(balanceType);
				payment.setExtra(id);
				payment.setAmount(amount);
				payment.setRemarks(remarks);
				payment.setStatus(approved);
				payment.setBank(bank);
				payment.setPaymentMode(paymentMode);
				payment.setDate(date);
				payments.add(payment);
			}

		}
				} else {
					Toast.makeText(getActivity(), "No record(s) found",
							Toast.LENGTH_LONG).show();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		catch (Exception e2) {
			e2.printStackTrace();
		}

	}
/** Receives a highest level tag name as parameter and returns its value **/

	private static String getTagValue(final String tag, final Element element) {

		// Takes the first descendant with the tag name and returns its first child's value:
		// '<Amount>500</Amount>' gives '500', and an empty '<Remarks/>' gives the empty string. If
		// the tag is absent, item(0) is null and the call throws NullPointerException, which
		// parsePayments catches, ending its loop.
		NodeList nodes = element.getElementsByTagName(tag).item(0)
				.getChildNodes();

		Node node = nodes.item(0);
		if (node != null) {
			return node.getNodeValue();
		} else {
			return "";
		}

	}
}

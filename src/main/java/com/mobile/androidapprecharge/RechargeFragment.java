/*
 * Builds the home grid of service tiles. On view creation it fills a welcome title and a scrolling
 * news line from stored preferences, picks the tile titles and icons depending on whether the
 * payment gateway is enabled, and wires each tap to the matching screen. Every screen is opened
 * with request code 2000.
 */
package com.mobile.androidapprecharge;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.rechargesking.R;

public class RechargeFragment extends Fragment{

	 TextView titleView,newsView;
	 SharedPreferences prefs;
	 String[] titles;
	 int[] icons;
     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
         
    	final View rootView = inflater.inflate(R.layout.recharge_fragment, container, false);
        titleView=(TextView)rootView.findViewById(R.id.tvTitle);
        titleView.setText("Welcome to "+getString(R.string.app_name));
         prefs=getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
         newsView=(TextView)rootView.findViewById(R.id.tvNews);
         // Both 'color' and 'news' must be stored beforehand; a missing color string makes
         // parseColor fail.
         newsView.setTextColor(Color.parseColor(prefs.getString("color", null)));
         newsView.setText(prefs.getString("news", null));
		 newsView.setSelected(true);
		 // 'EnableGateway' must be stored; any casing of 'yes' puts the Add Money tile in front,
		 // giving 13 tiles instead of 12.
		 if(prefs.getString("EnableGateway", null).equalsIgnoreCase("yes")){
			 	titles = new String[] { "Add Money","Prepaid", "DTH", "Postpaid", "Electricity", "DTH Connection", "Gas", "Insurance", "Google Play","Pan Card","Bus","JIO Phone Booking","Send Money" };
		        // icons runs parallel to titles, so both arrays must keep the same length and
		        // order.
		        icons = new int[] {R.drawable.upi, R.drawable.prepaid, R.drawable.dth, R.drawable.postpaid, R.drawable.electricity, R.drawable.dthconn, R.drawable.gas, R.drawable.insurance, R.drawable.ic_google_play_new,R.drawable.pancard,R.drawable.bus,R.drawable.jio,R.drawable.dmr };
		 }else{
			 	titles = new String[] { "Prepaid", "DTH", "Postpaid", "Electricity", "DTH Connection", "Gas", "Insurance", "Google Play","Pan Card","Bus","JIO Phone Booking","Send Money" };
		        icons = new int[] {R.drawable.prepaid, R.drawable.dth, R.drawable.postpaid, R.drawable.electricity, R.drawable.dthconn, R.drawable.gas, R.drawable.insurance, R.drawable.ic_google_play_new,R.drawable.pancard,R.drawable.bus,R.drawable.jio,R.drawable.dmr };
		 }
	       

	        IconLabelGridAdapter adapter = new IconLabelGridAdapter(getActivity(),titles,icons);

	        GridView gridView = (GridView) rootView.findViewById(R.id.grid_view_image_text);
	        gridView.setAdapter(adapter);
	        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int pos,
						long id) {
					Intent intent = null;
					 // Branches key on the tapped title, not the position, so the shifted arrays
					 // need no separate handling. With the gateway on, position 0 is 'Add Money'
					 // and opens Addmoney; 'Electricity' opens SelectOperator with type
					 // Electricity; 'Send Money' opens SendMoney with type Insurance.
					 if(!titles[pos].equals("Prepaid")){
						 if(titles[pos].equals("DTH")){
				        	 intent = new Intent(getActivity(), SelectOperator.class);
				        	 intent.putExtra("rechargetype", "DTH");
				         } else if(titles[pos].equals("Data Card")){
				        	 intent = new Intent(getActivity(), SelectOperator.class);
				        	 intent.putExtra("rechargetype", "Data Card");
				         } else if(titles[pos].equals("Postpaid")){
				        	 intent = new Intent(getActivity(), SelectOperator.class);
				        	 intent.putExtra("rechargetype", "Postpaid");
				         } else if(titles[pos].equals("Electricity")){
				        	 intent = new Intent(getActivity(), SelectOperator.class);
				        	 intent.putExtra("rechargetype", "Electricity");
				         } else if(titles[pos].equals("Google Play")){
				        	 // Google Play opens its own screen with no recharge type extra.
				        	 intent = new Intent(getActivity(), ActivityGooglePlay.class);
				         } else if(!titles[pos].equals("Add Money"))
				         {
				        	 if(titles[pos].equals("Send Money")){
					        	 intent = new Intent(getActivity(), SendMoney.class);
					        	 intent.putExtra("rechargetype", "Insurance");
					         }
				        	 else if(!titles[pos].equals("Landline")){
				        			 Toast.makeText(getActivity(),"Coming soon", Toast.LENGTH_LONG).show();
				        		 return;
				        	 }else{
				        		 intent = new Intent(getActivity(), SelectOperator.class);
				        		 intent.putExtra("rechargetype", "Landline");
				        	 }
				         }else{
				        	  intent = new Intent(getActivity(), Addmoney.class);
				        	  intent.putExtra("rechargetype", "Add Money");
				         }
				         
					 }
					 else{
						 // 'Prepaid' maps to SelectOperator with recharge type Mobile.
						 intent = new Intent(getActivity(), SelectOperator.class);
			        	 intent.putExtra("rechargetype", "Mobile");
					 }
			         startActivityForResult(intent, 2000);
				}
			});
        
        return rootView;
     }
     
}

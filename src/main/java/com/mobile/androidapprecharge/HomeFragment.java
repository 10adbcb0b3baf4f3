/*
 * Builds a signed-in user's home screen and keeps it in step with the server. onCreateView fills
 * the views from values cached in the "MyPrefs" preferences, then fetchData sends two requests:
 * handleDataResponse writes the login.aspx reply into those preferences and the views are redrawn
 * from them, while the lastrecharges.aspx reply becomes the list in a horizontal RecyclerView. The
 * whole login reply is also cached as "images", from which loadSlider builds an auto-advancing
 * image ViewPager with indicator dots. A refused sign-in clears the preferences and opens Login,
 * and the floating button repeats the fetch.
 */
package com.mobile.androidapprecharge;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.mobile.rechargesking.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class HomeFragment extends Fragment  {
    ViewPager viewPager;
    LinearLayout sliderDots;
    /**
     * dotCount is the length of dots, which holds one indicator per slider page; both are rebuilt
     * by each loadSlider call and read by the page-change listener, so dot i matches page i.
     */
    private int dotCount;
    private ImageView[] dots;
    /**
     * Number of slider entries found by the last loadSlider call; -1 until one has run.
     */
    int sliderCount = -1;
    /**
     * Image URLs for the pager, one per slider entry; SliderTask uses its length to decide when to
     * wrap back to page 0.
     */
    String[] sliderImages = new String[1];
    ImageView whatsappButton;
    SharedPreferences prefs;
    View rootView;
    TextView successView, failureView, pendingView, refundView, balanceView;
    TextView nameView, subtitleView;
    RecyclerView recyclerView;
    TextView newsView;
    private ArrayList<TransactionInfo> rechargeList;
    private ProgressBar progressBar, progressBar2;
    /**
     * Only one timer runs at a time: loadSlider cancels the previous one before scheduling a new
     * one, and onDestroy cancels the last.
     */
    private Timer timer;

    /**
     * Returns the text of the first descendant named tag, or "" when that element has no child
     * node, e.g. <status>Success</status> gives "Success" and <news/> gives "". The tag must
     * exist: when it doesn't, item(0) is null and the call throws, which ends the caller's parsing
     * inside its catch block.
     */
    private static String getXmlValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        return nodes.item(0) != null ? nodes.item(0).getNodeValue() : "";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        // Every value shown on this screen comes from this preferences file; handleDataResponse
        // writes it and the rendering code reads it back, so the keys on both sides must match.
        prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        sliderDots = (LinearLayout) rootView.findViewById(R.id.SliderDots);
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        // Repeats both requests, refreshing counters, balance, news, slider and recent recharges.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchData();
            }
        });
        // The balance text and the navigation header sit in the host activity's layout rather than
        // this fragment's, so they are found through getActivity(); the activity must already have
        // its content view set.
        balanceView = getActivity().findViewById(R.id.tvBalance);
        NavigationView navView = getActivity().findViewById(R.id.nav_view);
        View headerView =  navView.getHeaderView(0);
        nameView = (TextView) headerView.findViewById(R.id.tvName);
        subtitleView = (TextView) headerView.findViewById(R.id.tvSubtitle);
        whatsappButton = rootView.findViewById(R.id.imgWhatsapp);
        // The chat button shows only for a stored, non-empty whatsapp number; fetchData repeats
        // this check after each refresh.
        if (prefs.getString("whatsapp", null) != null && !prefs.getString("whatsapp", null).isEmpty()) {
            whatsappButton.setVisibility(View.VISIBLE);
        } else {
            whatsappButton.setVisibility(View.GONE);
        }
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startActivity throws when no installed app can handle the link, and the catch
                // turns that into a short toast instead of a crash.
                try {

                    String phone = prefs.getString("whatsapp", null);
                    // The link carries the stored number as its phone parameter and an empty
                    // message text.
                    String url = "http://api.whatsapp.com/" + "send?phone=" + phone + "&text=";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "WhatsApp cannot be opened", Toast.LENGTH_SHORT).show();
                }
            }
        });
        successView = (TextView) rootView.findViewById(R.id.bttnSuccess);
        failureView = (TextView) rootView.findViewById(R.id.bttnFailure);
        pendingView = (TextView) rootView.findViewById(R.id.bttnPending);
        refundView = (TextView) rootView.findViewById(R.id.bttnRefund);
        // The four counters are first drawn from values cached by an earlier successful fetch, so
        // the screen has content before the network replies; fetchData's callback redraws them
        // with the same markup.
        successView.setText(Html.fromHtml("<b>SUCCESS</b><br/><br/>" +
                "<font color='#007239'>\u20B9 " + prefs.getString("success", null) + "</font>"));
        failureView.setText(Html.fromHtml("<b>FAILURE</b><br/><br/>" +
                "<font color='red'>\u20B9 " + prefs.getString("fail", null) + "</font>"));
        pendingView.setText(Html.fromHtml("<b>PENDING</b><br/><br/>" +
                "<font color='#0077CC'>\u20B9 " + prefs.getString("pending", null) + "</font>"));
        refundView.setText(Html.fromHtml("<b>REFUND</b><br/><br/>" +
                "<font color='purple'>\u20B9 " + prefs.getString("refund", null) + "</font>"));
        newsView = (TextView) rootView.findViewById(R.id.tvNews);
        newsView.setTextColor(Color.parseColor(prefs.getString("color", null)));
        newsView.setText(prefs.getString("news", null));
        // A TextView set to marquee ellipsizing scrolls its text only while it is selected.
        newsView.setSelected(true);
        // Created once per view; parseRecharges clears and refills this same list, and each
        // adapter built in fetchData wraps it.
        rechargeList = new ArrayList<TransactionInfo>();
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar2 = (ProgressBar) rootView.findViewById(R.id.progressBar2);
        // Called last, so every view field the callbacks use has already been assigned.
        fetchData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops SliderTask from firing after the fragment is gone.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Runs on every fetchData, so the RecyclerView is looked up again and given a fresh horizontal
     * LinearLayoutManager before each recharge adapter is attached.
     */
    private void setupRecyclerView()
    {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.card_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    // Advances the slider to the next image, wrapping around to the first one
    private class SliderTask extends TimerTask {

        /**
         * Runs on the timer's background thread, so it only posts work: the ViewPager may be
         * changed only on the UI thread.
         */
        @Override
        public void run() {

            Activity activity = getActivity();
            // Ticks that arrive while the fragment is hidden or has no activity are dropped
            // instead of posted.
            if(isVisible() && activity != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // With three images the pages go 0, 1, 2 and then back to 0, since length
                        // - 1 is 2.
                        if (viewPager.getCurrentItem() < sliderImages.length - 1) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        } else {
                            viewPager.setCurrentItem(0);
                        }
                    }
                });
            }
        }
    }

    private void loadSlider() {
        try {
            XmlParser parser = new XmlParser();
            // "images" holds the whole login reply cached by handleDataResponse, so slider entries
            // are read from that XML; any exception lands in the catch at the end and leaves the
            // slider as it was.
            Document document = parser.parseDocument(prefs.getString("images", null));
            NodeList sliders = document.getElementsByTagName("slider");
            // The array is reallocated to the entry count; two slider entries give an array of
            // length 2, filled in order from their sliderimage children.
            sliderImages = new String[sliders.getLength()];
            sliderCount = sliders.getLength();
            for (int i = 0; i < sliders.getLength(); i++) {
                Element e = (Element) sliders.item(i);
                String  imageUrl= parser.getChildValue(e, "sliderimage");
                sliderImages[i] = imageUrl;
            }
            System.out.println("slidercount: " + sliderCount);
            if (sliderCount > 0) {
                viewPager.setVisibility(View.VISIBLE);
                sliderDots.setVisibility(View.VISIBLE);
                // Dots from an earlier load are removed so that a repeated fetch does not append a
                // second row of indicators.
                if (sliderDots.getChildCount() > 0) {
                    sliderDots.removeAllViews();
                }
                // The adapter gets the new array, and SliderTask reads the same sliderImages field
                // for its wrap point.
                ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(getActivity(), sliderImages);
                viewPager.setAdapter(imagePagerAdapter);
                //create empty dots for slide image
                dots = new ImageView[sliders.getLength()];
                dotCount = sliders.getLength();
                for (int i = 0; i < dotCount; i++) {
                    dots[i] = new ImageView(getActivity());
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.non_active_dot));

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(8, 0, 8, 0);
                    sliderDots.addView(dots[i], params);
                }
                //enable current dot
                dots[0].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.active_dot));
                // Listeners from an earlier load would still point at the previous dots array, so
                // they are cleared before the new one is added.
                viewPager.clearOnPageChangeListeners();
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                    @Override
                    public void onPageScrollStateChanged(int arg0) {}

                    @Override
                    public void onPageSelected(int arg0) {
                        // Every dot is reset before the selected one is marked, so exactly one is
                        // active; arg0 is the page index, and it lines up with dots because both
                        // come from the same slider count.
                        for (int i = 0; i < dotCount; i++) {
                            dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.non_active_dot));
                        }
                        dots[arg0].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.active_dot));
                    }
                });
                // The previous timer is cancelled so repeated loads don't stack several tasks
                // advancing the same pager.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // The first advance comes after 4 seconds, then one every 6 seconds.
                timer.scheduleAtFixedRate(new SliderTask(), 4000, 6000);
            } else {
                // With no slider entries, the pager and its dots are hidden entirely.
                viewPager.setVisibility(View.GONE);
                sliderDots.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a lastrecharges.aspx reply into TransactionInfo objects in rechargeList, one per
     * Recharge element. The list is cleared only after the XML has parsed, so a reply that fails
     * to parse leaves the earlier records in place.
     */
    private void parseRecharges(String response) {
        try {
            System.out.println(response);
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder;
                docBuilder = dbf.newDocumentBuilder();
                // Android's default charset is UTF-8, so getBytes hands the parser UTF-8 bytes.
                Document doc = docBuilder.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
                doc.getDocumentElement().normalize();
                rechargeList.clear();
                // A Recharge element missing any of the tags read below makes getXmlValue throw;
                // the loop then stops, and rechargeList keeps only the records before it.
                NodeList list = doc.getElementsByTagName("Recharge");
                if (list.getLength() > 0) {
                    TransactionInfo product;
                    for (int i = 0; i < list.getLength(); i++) {
                        Node node = list.item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            product = new TransactionInfo();
                            Element data = (Element) node;
                            String logo = getXmlValue("Logo", data);
                            String service = getXmlValue("Service", data);
                            String id = getXmlValue("Id", data);
                            String operator = getXmlValue("Operator", data);
                            String number = getXmlValue("Number", data);
                            String cost = getXmlValue("Cost", data);
                            String amount = getXmlValue("Amount", data);
                            String status = getXmlValue("Status", data);
                            getXmlValue("User", data);
                            String date = getXmlValue("Date", data);
                            String operatorref = getXmlValue("OperatorRef", data);
                            // The setter names differ from the tags: Service goes to setAadhaar,
                            // Logo to setName, Id to setState, Operator to setEmail, Number to
                            // setCity, Cost to setAddress, Amount to setUserId, Status to
                            // setPhone, Date to setPan and OperatorRef to setPincode, and whatever
                            // reads TransactionInfo must use the same pairing.
                            product.setAadhaar(service);
                            product.setName(logo);
                            product.setState(id);
                            product.setEmail(operator);
                            product.setCity(number);
                            product.setAddress(cost);
                            product.setUserId(amount);
                            product.setPhone(status);
                            product.setPan(date);
                            product.setPincode(operatorref);
                            rechargeList.add(product);
                        }
                    }
                } else {
                    // The list was cleared above, so the adapter attached afterwards shows no
                    // cards.
                    Toast.makeText(getActivity(), "No record(s) found", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the login.aspx reply using only its first data element. With status "Success" it
     * either hands over to OtpClass or saves the reply's fields into the preferences; any other
     * status clears the preferences and opens Login. A reply with no data element changes nothing.
     */
    private void handleDataResponse(String response) {
        try {
            System.out.println(response);
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder;
                docBuilder = dbf.newDocumentBuilder();
                Document doc = docBuilder.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList list = doc.getElementsByTagName("data");
                Element data;
                if (list.getLength() > 0) {
                    data = (Element) list.item(0);
                    String status = getXmlValue("status", data);
                    String msg = getXmlValue("message", data);
                    // The match is exact and case-sensitive, so any other spelling falls into the
                    // logout branch.
                    if (status.equals("Success")) {
                        String flag = getXmlValue("askotp", data);
                        // When the server asks for an OTP, nothing is saved: OtpClass gets the
                        // OTP, the raw reply and the stored credentials, the host activity
                        // finishes, and the return skips the preference updates below.
                        if (flag.equals("yes")) {
                            String otp = getXmlValue("otp", data);
                            Intent otpIntent = new Intent(getActivity(), OtpClass.class);
                            otpIntent.putExtra("otp", otp);
                            otpIntent.putExtra("responseMobile", response.getBytes());
                            otpIntent.putExtra("Remember", prefs.getString("Remember", null));
                            otpIntent.putExtra("Username", prefs.getString("Username", null));
                            otpIntent.putExtra("Password", prefs.getString("Password", null));
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            startActivity(otpIntent);
                            getActivity().finish();
                            return;
                        }
                        // Every tag read from here on must exist in a Success reply; one missing
                        // tag throws before the editor is committed, so none of these values is
                        // saved.
                        String balance = getXmlValue("balance", data);
                        String balDmr = getXmlValue("balance2", data);
                        String usertype = getXmlValue("usertype", data);
                        String email = getXmlValue("email", data);
                        String userName = getXmlValue("name", data);
                        String failure = getXmlValue("f", data);
                        String success = getXmlValue("s", data);
                        String pending = getXmlValue("p", data);
                        String refund = getXmlValue("r", data);
                        String color = getXmlValue("color", data);
                        String news = getXmlValue("news", data);
                        String whatsapp = getXmlValue("whatsapp", data);
                        String minRet = getXmlValue("MinRet", data);
                        String maxRet = getXmlValue("MaxRet", data);
                        String minDist = getXmlValue("MinDist", data);
                        String maxDist = getXmlValue("MaxDist", data);
                        String minSd = getXmlValue("MinSd", data);
                        String maxSd = getXmlValue("MaxSd", data);
                        String minApiUser = getXmlValue("MinAPIUser", data);
                        String maxApiUser = getXmlValue("MaxAPIUser", data);
                        String minUser = getXmlValue("MinUser", data);
                        String maxUser = getXmlValue("MaxUser", data);
                        String enableGateway = getXmlValue("EnableGateway", data);
                        SharedPreferences.Editor editor = prefs.edit();
                        // The tags f, s, p and r are stored under "fail", "success", "pending" and
                        // "refund", the keys the counter views read.
                        editor.putString("fail", failure);
                        editor.putString("success", success);
                        editor.putString("pending", pending);
                        editor.putString("refund", refund);
                        editor.putString("color", color);
                        editor.putString("news", news);
                        editor.putString("whatsapp", whatsapp);
                        // The entire reply is kept so that loadSlider can later read its slider
                        // entries from it.
                        editor.putString("images", response);
                        editor.putString("EnableGateway", enableGateway);
                        editor.putString("MinRet", minRet);
                        editor.putString("MaxRet", maxRet);
                        editor.putString("MinDist", minDist);
                        editor.putString("MaxDist", maxDist);
                        editor.putString("MinSd", minSd);
                        editor.putString("MaxSd", maxSd);
                        editor.putString("MinAPIUser", minApiUser);
                        editor.putString("MaxAPIUser", maxApiUser);
                        editor.putString("MinUser", minUser);
                        editor.putString("MaxUser", maxUser);
                        editor.putString("Balance", balance);
                        editor.putString("Balance2", balDmr);
                        editor.putString("Name", userName);
                        editor.putString("Email", email);
                        editor.putString("Usertype", usertype);
                        // commit() writes synchronously, so the callback reading these keys right
                        // after this method returns sees the new values.
                        editor.commit();
                    } else {
                        // Clears every key, Username included, and fetchData's callback checks
                        // Username to tell that this branch ran.
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                        editor.clear();
                        editor.commit();
                        Toast.makeText(getActivity(), "Logout successfully", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getActivity(), Login.class);
                        startActivityForResult(intent, 2000);
                        getActivity().finish();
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
     * Sends the login and recent-recharge requests. Each reply is handled in its own
     * ResultCallback, and each request has its own progress bar, shown once the request has
     * started and hidden in onResult.
     */
    private void fetchData() {
        // Credentials from the preferences are URL-encoded as UTF-8, and the device's ANDROID_ID
        // goes in as SerialNo with SerialNoUpdate=false.
        try
        {
            //fetching data
            String loginUrl = ApiConfig.baseUrl + "login.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&SerialNo=" + Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID)
                    + "&SerialNoUpdate=false";
            HttpRequestTask httpRequestTask = new HttpRequestTask(getActivity(),
                    loginUrl, new ResultCallback() {
                @Override
                public void onResult(String response) {
                    handleDataResponse(response);
                    int flag = prefs.getString("Username", null) != null ? 1 : 0; // a refused sign-in has cleared the preferences
                    if (flag == 1) {
                        successView.setText(Html.fromHtml("<b>SUCCESS</b><br/><br/>" +
                                "<font color='#007239'>\u20B9 " + prefs.getString("success", null) + "</font>"));
                        failureView.setText(Html.fromHtml("<b>FAILURE</b><br/><br/>" +
                                "<font color='red'>\u20B9 " + prefs.getString("fail", null) + "</font>"));
                        pendingView.setText(Html.fromHtml("<b>PENDING</b><br/><br/>" +
                                "<font color='#0077CC'>\u20B9 " + prefs.getString("pending", null) + "</font>"));
                        refundView.setText(Html.fromHtml("<b>REFUND</b><br/><br/>" +
                                "<font color='purple'>\u20B9 " + prefs.getString("refund", null) + "</font>"));
                        // Balance2 is shown as the DMR line under the main balance, both in the
                        // host activity's balance view.
                        balanceView.setText(Html.fromHtml("<b>MAIN</b>: <font color='#ffffff'>\u20B9 " + prefs.getString("Balance", null) + "</font><br/>" +
                                "<b>DMR</b>: <font color='#ffffff'>\u20B9 " + prefs.getString("Balance2", null) + "</font>"));
                        nameView.setText(prefs.getString("Name", null));
                        subtitleView.setText(prefs.getString("Email", null));
                        // Color.parseColor throws on a string it can't read, so the color tag must
                        // hold a value such as "#RRGGBB" or a named color.
                        newsView.setTextColor(Color.parseColor(prefs.getString("color", null)));
                        newsView.setText(prefs.getString("news", null));
                        newsView.setSelected(true);
                        if (prefs.getString("whatsapp", null) != null && !prefs.getString("whatsapp", null).isEmpty()) {
                            whatsappButton.setVisibility(View.VISIBLE);
                        } else {
                            whatsappButton.setVisibility(View.GONE);
                        }
                        //Loading sliding images
                        loadSlider();
                    } else {
                        Toast.makeText(getActivity(), "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                    }
                    // The bar hides whether or not the refresh succeeded.
                    progressBar2.setVisibility(View.GONE);
                }

                @Override
                public void onFailure() {

                }
            });
            httpRequestTask.execute();
            progressBar2.setVisibility(View.VISIBLE);
            //fetching recharge list
            setupRecyclerView();
            // The recent-recharges request carries the same encoded credentials, but no device id.
            String reqUrl = ApiConfig.baseUrl + "lastrecharges.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            httpRequestTask = new HttpRequestTask(getActivity(),
                    reqUrl, new ResultCallback() {
                @Override
                public void onResult(String response) {
                    parseRecharges(response);
                    int flag = 1;
                    if (flag == 1) {
                        // A new adapter over the shared rechargeList is attached on each reply,
                        // after parseRecharges has refilled it.
                        RechargeListAdapter myAdapter = new RechargeListAdapter(getActivity(), rechargeList);
                        recyclerView.setAdapter(myAdapter);
                    } else {
                        Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
                    }
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure() {

                }
            });
            httpRequestTask.execute();
            // Shown right after the second request starts; onResult hides it again.
            progressBar.setVisibility(View.VISIBLE);
        }
        catch (Exception ee)
        {
            ee.printStackTrace();
        }
    }
}

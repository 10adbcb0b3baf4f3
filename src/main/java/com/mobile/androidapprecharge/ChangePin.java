package com.mobile.androidapprecharge;

import android.os.Bundle;

import java.net.URLEncoder;

/** Old, new and confirm PIN → changepin.aspx: ChangePwd's screen with the PIN request. */
public class ChangePin extends ChangePwd {

    @Override
    protected String what() {
        return "PIN";
    }

    @Override
    protected String requestUrl(String oldValue, String newValue) throws Exception {
        return ApiConfig.baseUrl + "changepin.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8")
                + "&OldPin=" + URLEncoder.encode(oldValue, "UTF-8") + "&NewPin=" + URLEncoder.encode(newValue, "UTF-8");
    }

    @Override
    protected void onChanged(String newValue) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Change PIN");
    }
}

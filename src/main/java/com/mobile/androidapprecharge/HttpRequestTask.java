package com.mobile.androidapprecharge;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends an HTTP GET in the background. The body goes to onResult on the main thread; a failed
 * request calls onFailure instead.
 */
public class HttpRequestTask extends AsyncTask<Void, Void, String> {
    private final String url;
    private final ResultCallback callback;

    public HttpRequestTask(Context context, String url, ResultCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // like the device's HTTP client, send a space left in a value as %20
            HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
            // 30 s each for connecting and for reading; past either, the request ends in
            // onFailure.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, and with a 4096-byte buffer it does not return 0,
            // so > 0 stops only at the end.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Always decoded as UTF-8, whatever charset the server names.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Only null means failure; an empty body still goes to onResult.
        if (result == null) {
            callback.onFailure();
        } else {
            callback.onResult(result);
        }
    }
}

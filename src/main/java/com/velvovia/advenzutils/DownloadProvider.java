/*
 * Runs a form-encoded HTTP POST off the main thread and hands the response text to listener on the
 * main thread. The caller sets PostParameter, context, listener and Action, then executes the task
 * with the target URL as its first argument. performPostCall returns the text "retry" on any
 * non-200 status or exception, and doInBackground answers that by resending to other hosts.
 * jsonStringResponse carries the final text from doInBackground to onPostExecute.
 */
package com.velvovia.advenzutils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DownloadProvider extends AsyncTask<String, Void, String> {
    /**
     * If a key here is Accept or Content-Type, the value added in doInBackground replaces it.
     */
    public HashMap<String, String> PostParameter = new HashMap<>();
    public Context context;
    private static final String TAG = "DownloadProvider";
    public ICallBacks listener;
    /**
     * Ends as the response body or an empty string, never "retry".
     */
    private String jsonStringResponse;
    public String Action;

    @Override
    protected String doInBackground(String... params) {
        try {
            jsonStringResponse = "";
            //put all the post parameters of the HashMap

            jsonStringResponse = performPostCall(params[0], new HashMap<String, String>() {{
                for (Map.Entry<String, String> entry : PostParameter.entrySet()) {
                    put(entry.getKey(), entry.getValue());
                }
                put("Accept", "application/json");
                put("Content-Type", "application/json");
            }});
            // Up to 9 more attempts follow the first. The loop stops as soon as a call returns
            // anything but "retry", and that includes an empty 200 body.
            Integer counter = 0;
            //verify if it is required to change of server
            while (jsonStringResponse.equals("retry") && counter < 9) {
                //change of web server as default server
                String body = params[0].substring(0, params[0].indexOf("/", params[0].indexOf("://") + 3));

                String newUrl = Utilities.getInstance(context).getNewServerOtherThan(body, "api");

                jsonStringResponse = performPostCall(params[0].replace(body, newUrl), new HashMap<String, String>() {{
                    for (Map.Entry<String, String> entry : PostParameter.entrySet()) {
                        put(entry.getKey(), entry.getValue());
                    }
                    put("Accept", "application/json");
                    put("Content-Type", "application/json");
                }});

                counter++;
            }
            // After the ninth failed retry the sentinel becomes "", so the listener sees an empty
            // string for every failure.
            if (jsonStringResponse.equals("retry"))
                jsonStringResponse = "";
        } catch (Exception ex) {
            Log.e(TAG, "Error consulting data on server..." + ex.getMessage());
            FirebaseCrashlytics.getInstance().setCustomKey("DownloadProviderBackground", ex.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
            jsonStringResponse = "";
        }
        return jsonStringResponse;
    }

    /**
     * Runs on the main thread, so listener must be set before execute. result and
     * jsonStringResponse hold the same text here.
     */
    @Override
    protected void onPostExecute(String result) {
        //send the listener the information accordingly of the context
        listener.OnJsonDownloadCompleted(jsonStringResponse, Action);
        super.onPostExecute(result);
        Log.d(TAG, "EResult was:" + result);
    }

    /**
     * On status 200 it returns the body lines joined with no separators, and otherwise "retry".
     * Both timeouts come from the maximum_timeout_to_server integer resource, in milliseconds.
     */
    public String performPostCall(String requestURL, HashMap<String, String> postDataParams) {
        URL url;
        String response = "retry";
        try {
            url = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(context.getResources().getInteger(R.integer.maximum_timeout_to_server));
            conn.setConnectTimeout(context.getResources().getInteger(R.integer.maximum_timeout_to_server));
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            //envia parametros
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));

            writer.write(getPostDataString(postDataParams));

            writer.flush();
            writer.close();
            os.close();
            //si realizo la funcion revisa la respuesta del servidor
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                String content = "";
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = br.readLine()) != null) {
                    content += line;
                }
                return content;
            }
        } catch (Exception e) {
            //ad requests are not reported
            if (!requestURL.contains("getNextAd") && !requestURL.contains("getBannerAds")) {
                // Failures on URLs containing getNextAd or getBannerAds still return "retry" but
                // are not printed or reported.
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().setCustomKey("performPostCall", e.getLocalizedMessage());
                FirebaseCrashlytics.getInstance().setCustomKey("calledURL", requestURL);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        return response;
    }

    /**
     * Pairs are joined with "&" and keys and values are UTF-8 URL-encoded, so {q="a b"} gives
     * "q=a+b". Pair order follows HashMap iteration, and an empty map yields "".
     */
    public String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }
}

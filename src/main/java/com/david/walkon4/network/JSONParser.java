package com.david.walkon4.network;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls a server script and parses its answer as one JSON object; null on any failure.
 */
public class JSONParser {

    public JSONParser() {
    }

    /**
     * POST sends params as a form and leaves the URL, with its own query, as written;
     * any other method appends params to the URL.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder form = new StringBuilder();
            // Pairs are joined with '&' in list order. A POST body and a GET query are built the
            // same way.
            for (NameValuePair pair : params) {
                addPair(form, pair.getName(), pair.getValue());
            }
            // The match is case-sensitive, so "post" goes the query route.
            if (method.equals("POST")) {
                return request(url, form.toString());
            }
            return request(appendQuery(url, form.toString()), null);
        } catch (Exception e) {
            // Every error is logged with its URL and comes back as null; nothing is thrown.
            Log.e("JSONParser", url + " : " + e);
            return null;
        }
    }

    public JSONObject performGetCall(String url, HashMap<String, String> params) {
        try {
            StringBuilder query = new StringBuilder();
            // HashMap entries have no set order, so the parameter order varies.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                addPair(query, entry.getKey(), entry.getValue());
            }
            return request(appendQuery(url, query.toString()), null);
        } catch (Exception e) {
            Log.e("JSONParser", url + " : " + e);
            return null;
        }
    }

    // name=value, both URL-encoded; a null value sends the name alone.
    private static void addPair(StringBuilder sb, String name, String value) throws Exception {
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(URLEncoder.encode(name, "UTF-8"));
        if (value != null) {
            sb.append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
    }

    // Adds '?' when the URL has no query yet, '&' when its query does not already end in '?' or '&'.
    private static String appendQuery(String url, String query) {
        if (query.length() == 0) {
            return url;
        }
        if (url.indexOf('?') < 0) {
            return url + "?" + query;
        }
        // For example, "a.php?x=1" plus "y=2" gives "a.php?x=1&y=2", and "a.php?" plus "y=2" gives
        // "a.php?y=2".
        return (url.endsWith("?") || url.endsWith("&")) ? url + query : url + "&" + query;
    }

    // A null form makes a GET.
    private static JSONObject request(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The method, the header and the body must all be set before getInputStream, which
            // sends the request.
            if (form != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // getInputStream throws on status 400 and above, so the public calls return null for
            // an error answer.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            Utils.fastCopy(in, body);
            in.close();
            // The body is read as UTF-8. Text that is not a JSON object throws, and the public
            // calls return null.
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            // Disconnect sits in finally, so it runs on every path.
            conn.disconnect();
        }
    }
}

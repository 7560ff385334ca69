/*
 * Performs one blocking HTTP request with HttpURLConnection and returns the UTF-8 response body.
 * Any IOException is turned into an empty string, so callers can't tell a failure from an empty
 * body. The connection is always disconnected in finally.
 */
package com.rentetor.wxutil.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpHelper {
    private static final String TAG = "HttpHelper";

    /**
     * The response body, "" when the request fails.
     */
    public static String URLPost(String url, String body) {
        return request(url, "POST", body);
    }

    /**
     * The response body, "" when the request fails.
     */
    public static String URLGET(String url) {
        return request(url, "GET", null);
    }

    private static String request(String url, String method, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading may each take up to 10000 ms, so one call can block for about
            // 20 seconds; keep it off the main thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(method);
            // Only POST passes a body; GET passes null and sends nothing.
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    // The body is written as UTF-8 before the response is read, which sends the
                    // request.
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getInputStream throws IOException for an HTTP status of 400 or above, so error
            // responses also end in "".
            try (InputStream in = conn.getInputStream()) {
                // readAllBytes needs Java 9 or later, or an Android API level that provides it.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            Log.e(TAG, method + " " + url + " failed: " + e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

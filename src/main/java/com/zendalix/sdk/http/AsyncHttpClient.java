/*
 * Sends a form-encoded POST on a new thread for each call and reports the outcome on the main
 * looper. 2xx responses deliver the UTF-8 body to onSuccess, other codes go to onFailure, and IO
 * errors go to onError. HttpParams supplies the encoded body, and read drains the response stream.
 */
package com.zendalix.sdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts form parameters on a background thread and answers on the main thread.
 */
public class AsyncHttpClient {

    public interface HttpListener {
        void onSuccess(String msg);

        void onFailure(int errorCode);

        void onError(Exception e);
    }

    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whichever thread
     * posted it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void post(final String url, final HttpParams params, final HttpListener listener) {
        // Each call starts its own thread; nothing bounds how many run at once or cancels them.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(params.encode().getBytes("UTF-8"));
                out.close();
                final int code = connection.getResponseCode();
                // Only a 2xx response has its body read; a 404, for example, reaches
                // onFailure(404) with no body.
                if (code >= 200 && code < 300) {
                    final String body = read(connection.getInputStream());
                    handler.post(() -> listener.onSuccess(body));
                } else {
                    handler.post(() -> listener.onFailure(code));
                }
                connection.disconnect();
            } catch (IOException e) {
                // Also covers malformed URLs, since MalformedURLException is an IOException; the
                // exception reaches the listener unchanged.
                handler.post(() -> listener.onError(e));
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        in.close();
        // The bytes are collected first and decoded once, so a multi-byte character split across
        // two 1024-byte reads still decodes correctly.
        return out.toString("UTF-8");
    }
}

/*
 * Sends one blocking GET to baseUrl followed by the path. Each call ends in exactly one of
 * onSuccess or onFailure, delivered on the calling thread.
 */
package com.talvelor.multiwindow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET against the catalogue server. It blocks, so callers run it off the UI thread.
 */
public class CallApi {

    /**
     * The catalogue's address; the request path is appended to it.
     */
    public static String baseUrl = "http://catalog.example/diversity2/apps/";

    public interface ResultCallBack {
        void onSuccess(int code, String response);

        void onFailure(int code, String response);

        void onCancelled();
    }

    /**
     * Reports onSuccess for a 2xx answer and onFailure for any other answer, or with code -1 when
     * the server cannot be reached. token and useToken are not sent.
     */
    public static void callGet(String token, String path, boolean useToken, ResultCallBack callBack) {
        // If an IOException comes after the status was read, onFailure gets the real status
        // instead of -1.
        int code = -1;
        String response;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            code = connection.getResponseCode();
            // For 400 and above the body is in the error stream. That stream can be null, which
            // becomes an empty response.
            InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            response = in == null ? "" : read(in);
            connection.disconnect();
        } catch (IOException e) {
            // String.valueOf turns a null exception message into the text "null" rather than
            // passing null.
            callBack.onFailure(code, String.valueOf(e.getMessage()));
            return;
        }
        // Integer division groups codes by hundreds: 204 / 100 = 2 succeeds, while 304 / 100 = 3
        // fails even though its body came from the input stream.
        if (code / 100 == 2) {
            callBack.onSuccess(code, response);
        } else {
            callBack.onFailure(code, response);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // try-with-resources closes the caller's stream, even when reading fails.
        try (InputStream stream = in) {
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        // Decodes the body as UTF-8 whatever charset the server declares.
        return out.toString("UTF-8");
    }
}

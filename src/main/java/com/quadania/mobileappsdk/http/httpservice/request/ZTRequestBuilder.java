/*
 * Collects a URL, params, headers and a callback-thread choice through chained calls, then sends
 * the request on a shared thread pool. A subclass's open picks the method and writes any body,
 * using connect for timeouts and headers and encode for form text. enqueue calls open, reads the
 * body and routes the outcome: status 500 and up goes to onServerFailure, every other status (4xx
 * included) to onSuccess, and any IOException to onNetFailure. The self-typed T lets chained calls
 * return the subclass, so its own methods such as addFile stay reachable.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.os.Handler;
import android.os.Looper;

import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A request to the SDK's servers, sent off the main thread. The callback runs on the main thread
 * unless setMainDo(false).
 */
public abstract class ZTRequestBuilder<T extends ZTRequestBuilder<T>> {
    /**
     * One cached pool is shared by every builder; it starts threads as needed and reuses idle
     * ones, so queued requests can run in parallel.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Applied to both connecting and each read, in milliseconds: 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;

    protected String url;
    /**
     * Insertion order is kept, so encode and the form writer emit params in the order added; a
     * repeated key replaces its value.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();
    /**
     * Values are Objects turned to text with String.valueOf in connect, so a null value is sent as
     * "null".
     */
    private final Map<String, Object> headers = new LinkedHashMap<>();
    private boolean mainDo = true;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T addParams(String key, String value) {
        params.put(key, value);
        return self();
    }

    public T addParams(Map<String, String> values) {
        params.putAll(values);
        return self();
    }

    public T addHeader(Map<String, Object> values) {
        headers.putAll(values);
        return self();
    }

    public T setMainDo(boolean mainDo) {
        this.mainDo = mainDo;
        return self();
    }

    /** Opens the connection for this request's URL and writes its body, if it has one. */
    protected abstract HttpURLConnection open() throws IOException;

    protected static String encode(Map<String, String> values) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return query.toString();
    }

    protected HttpURLConnection connect(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        // Headers are set before a subclass's open sets Content-Type, so that later call wins over
        // a header of the same name.
        for (Map.Entry<String, Object> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
        }
        return connection;
    }

    public void enqueue(final ZTDefaultAsynCallback callback) {
        executor.execute(() -> {
            try {
                HttpURLConnection connection = open();
                int status = connection.getResponseCode();
                // For status 400 and up the body comes from getErrorStream, which may be null;
                // read turns that into "".
                InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                String text = read(body);
                connection.disconnect();
                // A 4xx answer still goes to onSuccess, so callers must check errorCode.
                if (status >= 500) {
                    answer(() -> callback.onServerFailure(status, text));
                } else {
                    answer(() -> callback.onSuccess(new ZTHttpBaseBean(status, text)));
                }
            } catch (IOException e) {
                answer(() -> callback.onNetFailure(e));
            }
        });
    }

    private void answer(Runnable runnable) {
        if (mainDo) {
            new Handler(Looper.getMainLooper()).post(runnable);
        } else {
            // With mainDo false the callback runs on the pool thread, not the main thread.
            runnable.run();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = stream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoded as UTF-8 whatever charset the response declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}

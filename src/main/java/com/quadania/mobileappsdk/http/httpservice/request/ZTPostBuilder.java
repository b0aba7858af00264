/*
 * Sends the params as a UTF-8 URL-encoded form body. connect supplies the timeouts and headers,
 * and encode builds the a=1&b=2 text. The body is fully written inside open, so enqueue's later
 * getResponseCode only has to read the answer.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * A POST of the parameters as a URL-encoded form.
 */
public class ZTPostBuilder extends ZTRequestBuilder<ZTPostBuilder> {
    @Override
    protected HttpURLConnection open() throws IOException {
        HttpURLConnection connection = connect(url);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(encode(params).getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }
}

/*
 * Builds GET requests by appending the encoded parameters to the URL.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * A GET with the parameters in the query.
 */
public class ZTGetBuilder extends ZTRequestBuilder<ZTGetBuilder> {
    @Override
    protected HttpURLConnection open() throws IOException {
        String query = encode(params);
        String address = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection connection = connect(address);
        connection.setRequestMethod("GET");
        return connection;
    }
}

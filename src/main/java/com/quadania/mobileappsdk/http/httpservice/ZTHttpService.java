/*
 * Gives HTTP request builders. Each call returns a new builder for one request, so builders are
 * never shared between requests.
 */
package com.quadania.mobileappsdk.http.httpservice;

import android.app.Application;

import com.quadania.mobileappsdk.http.httpservice.request.ZTGetBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFormBuilder;

/**
 * The SDK's HTTP service, over the platform's HttpURLConnection.
 */
public class ZTHttpService {
    /** The platform's connections need no client set-up; each request opens its own. */
    public static void initZtHttpClient(Object config, Application application) {
    }

    public static ZTPostBuilder post() {
        return new ZTPostBuilder();
    }

    public static ZTPostFormBuilder postForm() {
        return new ZTPostFormBuilder();
    }

    public static ZTGetBuilder get() {
        return new ZTGetBuilder();
    }
}

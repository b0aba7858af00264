/*
 * Carries an answer below status 500: errorCode holds the HTTP status, 200 included, and
 * rawResponse holds the UTF-8 body, "" when there was none.
 */
package com.quadania.mobileappsdk.http.httpservice.response;

/**
 * A server's answer: the HTTP status and the body as text.
 */
public class ZTHttpBaseBean {
    public int errorCode;
    public String rawResponse;

    public ZTHttpBaseBean(int errorCode, String rawResponse) {
        this.errorCode = errorCode;
        this.rawResponse = rawResponse;
    }
}

package com.smartad.smtadlibrary.net;

/**
 * Stand-in for what the ad SDK's HTTP client gives back: the status code (-1 when the request
 * failed) and the body.
 */
public class Response {

    public final int code;
    public final String body;

    public Response(int code, String body) {
        this.code = code;
        this.body = body;
    }
}

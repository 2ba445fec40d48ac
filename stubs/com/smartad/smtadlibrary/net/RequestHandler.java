package com.smartad.smtadlibrary.net;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's request handler: a Handler on the main looper that belongs to one
 * listener and serves as the tag of its requests.
 */
public class RequestHandler extends Handler {

    final ResponseListener listener;

    public RequestHandler(ResponseListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }
}

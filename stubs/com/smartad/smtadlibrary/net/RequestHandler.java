package com.smartad.smtadlibrary.net;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's request handler: a Handler on the main looper that serves as the tag
 * of one listener's requests. The stand-in has no use for the listener itself.
 */
public class RequestHandler extends Handler {

    public RequestHandler(ResponseListener listener) {
        super(Looper.getMainLooper());
    }
}

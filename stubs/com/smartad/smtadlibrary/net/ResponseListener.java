package com.smartad.smtadlibrary.net;

/**
 * Stand-in for the ad SDK's request callback. onFinish follows onSuccess or onFailure.
 */
public interface ResponseListener {
    void onSuccess(Response response);

    void onFailure(Response response);

    void onFinish(Response response);
}

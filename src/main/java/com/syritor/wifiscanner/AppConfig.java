/*
 * Shared constants: the one executor for background work and the web-search format string.
 */
package com.syritor.wifiscanner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App-wide settings: the worker pool that the screens submit their background work to, and the
 * web-search address.
 */
public class AppConfig {

    /**
     * A cached pool starts a new thread whenever none is idle, so submitted tasks never wait in a
     * queue.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * The %s takes the URL-encoded text. It already has a query string, so more parameters are
     * appended with "&".
     */
    public static final String SEARCH_URL = "https://www.google.com/search?ie=UTF-8&q=%s";
}

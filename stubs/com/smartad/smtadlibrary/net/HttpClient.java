package com.smartad.smtadlibrary.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for the ad SDK's HTTP client: sends GET requests off the main thread and reports each
 * to its listener on the main thread. Requests are grouped by tag so that they can be dropped.
 */
public class HttpClient {

    private static final HttpClient instance = new HttpClient();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Object, List<Future<?>>> requests = new HashMap<>();

    public static HttpClient getInstance() {
        return instance;
    }

    public void request(final String url, final Object tag, final ResponseListener listener) {
        final Future<?>[] self = new Future<?>[1];
        synchronized (requests) {
            self[0] = executor.submit(new Runnable() {
                @Override
                public void run() {
                    final Response response = get(url);
                    synchronized (requests) {
                        // A request dropped by cancel is no longer listed, and nobody is told.
                        List<Future<?>> list = requests.get(tag);
                        if (list == null || !list.remove(self[0])) {
                            return;
                        }
                        if (list.isEmpty()) {
                            requests.remove(tag);
                        }
                    }
                    if (listener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (response.code >= 200 && response.code < 300) {
                                    listener.onSuccess(response);
                                } else {
                                    listener.onFailure(response);
                                }
                                listener.onFinish(response);
                            }
                        });
                    }
                }
            });
            List<Future<?>> list = requests.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                requests.put(tag, list);
            }
            list.add(self[0]);
        }
    }

    public void cancel(Object tag) {
        synchronized (requests) {
            List<Future<?>> list = requests.remove(tag);
            if (list != null) {
                for (Future<?> future : list) {
                    future.cancel(true);
                }
            }
        }
    }

    private static Response get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
            return new Response(code, out.toString("UTF-8"));
        } catch (Exception e) {
            return new Response(-1, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

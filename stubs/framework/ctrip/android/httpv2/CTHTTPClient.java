// Stand-in for the maker's framework class CTHTTPClient: real JSON POSTs, always to the stand-in server, answers on the main thread.
package ctrip.android.httpv2;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.NetworkStateUtil;

public class CTHTTPClient {
    private static final CTHTTPClient INSTANCE = new CTHTTPClient();
    private static final AtomicInteger PENDING = new AtomicInteger();
    // requests of an earlier generation (see forgetPending) are no longer counted and their answers are dropped
    private static int generation;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, r -> {
        Thread thread = new Thread(r, "cthttp");
        thread.setDaemon(true);
        return thread;
    });

    public static CTHTTPClient getInstance() {
        return INSTANCE;
    }

    // Stand-in hook for the phone and tests: requests and CtripImageLoader fetches in flight, counted
    // from the call until the main-thread callback has run. Idle the main looper while it is > 0.
    public static int pending() {
        return PENDING.get();
    }

    // Stand-in hook for CtripHTTPClient: counts one request in pending() until the returned action runs.
    public static synchronized Runnable countRequest() {
        final int current = generation;
        PENDING.incrementAndGet();
        return () -> {
            synchronized (CTHTTPClient.class) {
                if (current == generation) {
                    PENDING.decrementAndGet();
                }
            }
        };
    }

    // Stand-in hook for tests: a test's end drops the answers still queued on the main looper, so each
    // test starts by forgetting the requests in flight; their late answers are dropped.
    public static synchronized void forgetPending() {
        generation++;
        PENDING.set(0);
    }

    // Stand-in hook (also used by CtripImageLoader): every URL goes to the stand-in server (system
    // property cs.server.base). An absolute URL keeps its path and query; a relative SOA path
    // "<code>/json/<method>" goes under restapi/soa2/.
    public static String toServerUrl(String url) {
        String base = System.getProperty("cs.server.base", "http://127.0.0.1:18673/");
        if (!base.endsWith("/")) {
            base += "/";
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            int slash = url.indexOf('/', url.indexOf("://") + 3);
            return base + escape(slash < 0 ? "" : url.substring(slash + 1));
        }
        return base + escape(url.startsWith("/") ? url.substring(1) : "restapi/soa2/" + url);
    }

    // Percent-encodes what may not stand in a URI as is (such as '|', spaces, non-ASCII).
    private static String escape(String pathAndQuery) {
        StringBuilder out = new StringBuilder();
        for (byte b : pathAndQuery.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if (c > ' ' && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
                out.append(c);
            } else {
                out.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        return out.toString();
    }

    // Stand-in hook for CtripImageLoader: GETs url from the stand-in server in the background and
    // hands the bytes (null on any failure) to done on the main thread.
    public static void fetchBytes(final String url, final int timeoutMillis, final BiConsumer<byte[], Exception> done) {
        submit(() -> fetch(url, null, null, timeoutMillis), done);
    }

    @SuppressWarnings("unchecked")
    public <T> void sendRequest(final CTHTTPRequest request, final CTHTTPCallback<T> callback) {
        final String auth = CtripLoginManager.getUserModel() == null ? null : CtripLoginManager.getUserModel().userID;
        final byte[] body = (request.body == null ? "{}" : request.body.toJSONString()).getBytes(StandardCharsets.UTF_8);
        submit(() -> {
            JSONObject bean = JSON.parseObject(new String(fetch(request.url, auth, body, (int) request.timeoutMillis), StandardCharsets.UTF_8));
            if (bean == null) {
                throw new IOException("empty answer");
            }
            return bean;
        }, (bean, e) -> {
            if (e != null) {
                callback.onError(new CTHTTPError(e));
                return;
            }
            CTHTTPResponse<T> response = new CTHTTPResponse<>();
            response.responseBean = (T) bean;
            callback.onResponse(response);
        });
    }

    private static <R> void submit(final Callable<R> work, final BiConsumer<R, Exception> done) {
        final int current;
        final Runnable answered;
        synchronized (CTHTTPClient.class) {
            current = generation;
            answered = countRequest();
        }
        EXECUTOR.execute(() -> {
            R result = null;
            Exception error = null;
            try {
                result = work.call();
            } catch (Exception e) {
                error = e;
            }
            final R r = result;
            final Exception e = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (CTHTTPClient.class) {
                    if (current != generation) {
                        return;
                    }
                }
                try {
                    done.accept(r, e);
                } finally {
                    answered.run();
                }
            });
        });
    }

    // A POST when body is set, else a GET. Throws on a non-2xx status.
    private static byte[] fetch(String url, String auth, byte[] body, int timeoutMillis) throws IOException {
        NetworkStateUtil.connect();
        HttpURLConnection connection = (HttpURLConnection) new URL(toServerUrl(url)).openConnection();
        try {
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            if (auth != null) {
                connection.setRequestProperty("auth", auth);
            }
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            connection.disconnect();
        }
    }
}

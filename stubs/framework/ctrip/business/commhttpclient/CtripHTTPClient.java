// Stand-in for the maker's framework class CtripHTTPClient (the older HTTP client): real okhttp requests, always to the stand-in server as CTHTTPClient sends them, answered on okhttp's thread.
package ctrip.business.commhttpclient;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.login.User;
import ctrip.foundation.util.NetworkStateUtil;

public class CtripHTTPClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient();

    public CtripHTTPClient() {
        // no request leaves while the phone's network is off
        client.interceptors().add(chain -> {
            NetworkStateUtil.connect();
            return chain.proceed(chain.request());
        });
    }

    public static CtripHTTPClient getNewClient() {
        return new CtripHTTPClient();
    }

    // The "head" of a request body: the client id and the signed-in user's id (the extension is not used here).
    public static JSONObject buildRequestHead(Map<String, String> extension) {
        JSONObject head = new JSONObject();
        try {
            head.put("cid", ClientID.getClientID());
            head.put("auth", User.getUserID());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return head;
    }

    public void asyncPost(String url, String body, CtripHTTPCallback callback) {
        send(new Request.Builder().url(CTHTTPClient.toServerUrl(url)).post(RequestBody.create(JSON, body)), callback);
    }

    // A GET with the given headers (may be null), failing after timeoutMillis.
    public void asyncGetWithTimeout(String url, Map<String, String> headers, CtripHTTPCallback callback, int timeoutMillis) {
        client.setConnectTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        client.setReadTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        Request.Builder request = new Request.Builder().url(CTHTTPClient.toServerUrl(url));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        send(request, callback);
    }

    // The "auth" header carries the signed-in user's id, as CTHTTPClient sends it.
    private void send(Request.Builder request, final CtripHTTPCallback callback) {
        String auth = User.getUserID();
        if (!auth.isEmpty()) {
            request.header("auth", auth);
        }
        final Runnable answered = CTHTTPClient.countRequest();
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                try {
                    callback.onFailure(request, e);
                } finally {
                    answered.run();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    callback.onResponse(response);
                } finally {
                    answered.run();
                }
            }
        });
    }
}

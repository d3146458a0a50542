// Stand-in for the maker's framework class CTHTTPRequest: a JSON POST to send with CTHTTPClient.
package ctrip.android.httpv2;

import com.alibaba.fastjson.JSONObject;

public class CTHTTPRequest {
    final String url;
    final JSONObject body;
    long timeoutMillis = 15000;

    private CTHTTPRequest(String url, JSONObject body) {
        this.url = url;
        this.body = body;
    }

    // body may be null: "{}" is sent.
    public static CTHTTPRequest buildHTTPRequestForJson(String url, JSONObject body) {
        return new CTHTTPRequest(url, body);
    }

    public CTHTTPRequest timeout(long millis) {
        this.timeoutMillis = millis;
        return this;
    }
}

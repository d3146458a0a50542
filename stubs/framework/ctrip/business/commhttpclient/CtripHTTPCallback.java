// Stand-in for the maker's framework interface CtripHTTPCallback: the result of a CtripHTTPClient request, on the client's thread.
package ctrip.business.commhttpclient;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public interface CtripHTTPCallback {
    void onFailure(Request request, IOException e);

    void onResponse(Response response) throws IOException;
}

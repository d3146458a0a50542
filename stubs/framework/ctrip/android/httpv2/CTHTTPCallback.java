// Stand-in for the maker's framework interface CTHTTPCallback: the result of a CTHTTPClient request, on the main thread.
package ctrip.android.httpv2;

public interface CTHTTPCallback<T> {
    void onResponse(CTHTTPResponse<T> response);

    void onError(CTHTTPError error);
}

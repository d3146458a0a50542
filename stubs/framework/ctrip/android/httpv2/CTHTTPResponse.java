// Stand-in for the maker's framework class CTHTTPResponse: the parsed body of a CTHTTPClient answer.
package ctrip.android.httpv2;

public class CTHTTPResponse<T> {
    public T responseBean;
}

// Stand-in for the maker's framework class CTHTTPError: why a CTHTTPClient request failed.
package ctrip.android.httpv2;

public class CTHTTPError {
    public final Exception exception;

    public CTHTTPError(Exception exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "CTHTTPError " + exception;
    }
}

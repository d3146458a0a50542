/*
 * Request result callback; callers here use code 0 for success, 1 for failure.
 */
package ctrip.android.customerservice.network;

public interface ResultCallback<T> {
    void onResult(int errorCode, T resultData, Exception exception);
}

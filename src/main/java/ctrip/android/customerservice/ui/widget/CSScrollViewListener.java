package ctrip.android.customerservice.ui.widget;

public interface CSScrollViewListener {
    /**
     * Called when scroll view scroll changed
     */
    void onObservableScrollViewListener(int x, int y, int oldx, int oldy);

    /**
     * CSScrollView calls this on release; it is not called again until stopRefresh ends the
     * refresh.
     */
    void onRefresh();
}

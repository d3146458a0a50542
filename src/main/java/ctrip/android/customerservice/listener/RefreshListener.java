/*
 * Single callback for a tap on the refresh button.
 */
package ctrip.android.customerservice.listener;

public interface RefreshListener extends CustomerServiceListener {

    /**
     * 刷新按钮点击
     */
    void onRefreshClick();
}

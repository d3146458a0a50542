/*
 * Two callbacks, one for a confirm tap and one for a cancel tap.
 */
package ctrip.android.customerservice.listener;

public interface ConfirmListener extends CustomerServiceListener {

    /**
     * 点击确认时的回调
     */
    void onClickYes();

    /**
     * 点击取消时的回调
     */
    void onClickNo();
}

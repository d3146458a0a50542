package ctrip.android.customerservice.listener;

import ctrip.android.customerservice.model.LocalServiceInfo;

/**
 * Callbacks for local service item clicks and chat notification clicks.
 */
public interface LocalServiceListener extends CustomerServiceListener {

    /**
     * 本地服务按钮点击
     *
     * @param itemInfo 服务item
     */
    void onLocalServiceClick(LocalServiceInfo itemInfo);

    /**
     * 聊天通知点击
     * @param url 详情地址
     */
    void onChatNotifyClick(String url);
}

/*
 * Carries the page header data from a response (phone type, phone number, call link, smart-chat
 * link and chat history link) and copies it into the business-model HeaderPanel without conversion
 * or checks.
 */
package ctrip.android.customerservice.network.model;

/**
 * <pre>
 * 描述: 页头面板
 * </pre>
 */
public class HeaderPanel {

    private int phoneType;          // 电话类型
    private String historyUrl;      // 会话记录 URL
    private String phone;           // 客服电话
    private String phoneUrl;        // 拨打电话URL
    private String smartChat;       // 智能会话链接

    public int getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
    }

    public String getHistoryUrl() {
        return historyUrl;
    }

    public void setHistoryUrl(String historyUrl) {
        this.historyUrl = historyUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneUrl() {
        return phoneUrl;
    }

    public void setPhoneUrl(String phoneUrl) {
        this.phoneUrl = phoneUrl;
    }

    public String getSmartChat() {
        return smartChat;
    }

    public void setSmartChat(String smartChat) {
        this.smartChat = smartChat;
    }

    /**
     * Field names change on the way: phone becomes phoneNumber, smartChat becomes smartChatUrl and
     * historyUrl becomes chatListUrl. phoneType passes through unchanged, and a new panel is built
     * on every call.
     */
    public ctrip.android.customerservice.model.HeaderPanel toBusinessModel() {
        ctrip.android.customerservice.model.HeaderPanel panel = new ctrip.android.customerservice.model.HeaderPanel();
        panel.setPhoneType(this.getPhoneType());
        panel.setPhoneNumber(this.getPhone());
        panel.setPhoneUrl(this.getPhoneUrl());
        panel.setSmartChatUrl(this.getSmartChat());
        panel.setChatListUrl(this.getHistoryUrl());
        return panel;
    }
}

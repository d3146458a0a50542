/*
 * Holds the header's contact data as a BasePanel: a phone type that picks which of the number and
 * URL fields applies, plus the chat URLs, all plain fields starting at 0 or null.
 */
package ctrip.android.customerservice.model;

/**
 * Header data: how the hotline is reached (type 1 = number, 0 = URL) and the smart chat URL.
 */
public class HeaderPanel extends BasePanel {

    /**
     * An int that stays 0 until setPhoneType runs, so a panel never given a type reads as the URL
     * kind under the class's own rule.
     */
    private int phoneType;
    private String phoneNumber;
    private String phoneUrl;
    private String smartChatUrl;
    private String chatListUrl;

    public int getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneUrl() {
        return phoneUrl;
    }

    public void setPhoneUrl(String phoneUrl) {
        this.phoneUrl = phoneUrl;
    }

    public String getSmartChatUrl() {
        return smartChatUrl;
    }

    public void setSmartChatUrl(String smartChatUrl) {
        this.smartChatUrl = smartChatUrl;
    }

    public void setChatListUrl(String chatListUrl) {
        this.chatListUrl = chatListUrl;
    }
}

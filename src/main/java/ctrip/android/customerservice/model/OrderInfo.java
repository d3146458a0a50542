/*
 * Holds one order card's data: identity and kind, amount, title, status and start time, the chat
 * and detail URLs, two flags, a product id, a storage key and data pair, and the list of
 * OrderOption question buttons. Every value is kept exactly as set, with no parsing or checks, so
 * amounts and times stay whatever text was given. Strings and the list start null, and both flags
 * start false.
 */
package ctrip.android.customerservice.model;

import java.util.List;

/**
 * One order card. The id is the order number as text.
 */
public class OrderInfo {

    private String id;
    private String type;
    /**
     * Text, not a number, so no rounding or formatting happens here; the value comes back exactly
     * as given.
     */
    private String amount;
    private String title;
    private String status;
    private String startServiceTime;
    private String chatUrl;
    private String detailUrl;
    /**
     * Both flags default to false, so a card never given them reads as having neither more
     * segments nor chat.
     */
    private boolean hasMoreSegment;
    private boolean hasChat;
    private String productId;
    /**
     * Read together with storageKey, but this class keeps the two as independent strings and never
     * ties one to the other.
     */
    private String storageData;
    private String storageKey;
    /**
     * Stored by reference and null until setOptions is called.
     */
    private List<OrderOption> options;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartServiceTime() {
        return startServiceTime;
    }

    public void setStartServiceTime(String startServiceTime) {
        this.startServiceTime = startServiceTime;
    }

    public String getChatUrl() {
        return chatUrl;
    }

    public void setChatUrl(String chatUrl) {
        this.chatUrl = chatUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public boolean isHasMoreSegment() {
        return hasMoreSegment;
    }

    public void setHasMoreSegment(boolean hasMoreSegment) {
        this.hasMoreSegment = hasMoreSegment;
    }

    public boolean isHasChat() {
        return hasChat;
    }

    public void setHasChat(boolean hasChat) {
        this.hasChat = hasChat;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getStorageData() {
        return storageData;
    }

    public void setStorageData(String storageData) {
        this.storageData = storageData;
    }

    public String getStorageKey() {
        return storageKey;
    }

    public void setStorageKey(String storageKey) {
        this.storageKey = storageKey;
    }

    public List<OrderOption> getOptions() {
        return options;
    }

    public void setOptions(List<OrderOption> options) {
        this.options = options;
    }
}

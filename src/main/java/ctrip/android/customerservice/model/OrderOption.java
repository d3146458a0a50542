/*
 * Holds one order card question button: the label shown and the URL it links to, both null until
 * set.
 */
package ctrip.android.customerservice.model;

/**
 * A question button of an order card.
 */
public class OrderOption {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

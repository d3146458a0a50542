/*
 * Carries the title and target URL of one complaint action link as plain mutable fields.
 */
package ctrip.android.customerservice.model;

/**
 * An action link of a complaint.
 */
public class ComplaintOption {

    private String title;
    private String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

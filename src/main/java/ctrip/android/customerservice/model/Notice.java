/*
 * Holds one notice's title, text, image URL and detail URL as plain strings, null until set; each
 * setter replaces its field and each getter returns it as stored.
 */
package ctrip.android.customerservice.model;

/**
 * One notice shown in the notice sheet.
 */
public class Notice {

    private String title;
    private String content;
    private String imageUrl;
    private String detailUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}

/*
 * Holds one local service entry: its title, image URL, target URL and remark, as plain strings
 * that stay null until set; LocalServicePanel keeps a list of these.
 */
package ctrip.android.customerservice.model;

/**
 * One local service item.
 */
public class LocalServiceInfo {

    private String title;
    private String imageUrl;
    private String url;
    private String remark;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

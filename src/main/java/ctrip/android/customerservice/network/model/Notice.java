/*
 * Carries one announcement from a response (title, text, image and detail link) and copies it
 * field for field into the business-model Notice, whose simple name matches this class.
 */
package ctrip.android.customerservice.network.model;

/**
 * <pre>
 * 描述: 公告
 * </pre>
 */
public class Notice {

    private String title;           // 公告标题
    private String content;         // 公告内容
    private String imageUrl;        // 图片地址
    private String detailUrl;       // 详情URL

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

    public String getImageUrl() {
        return imageUrl;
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


    /**
     * The business Notice is written by full name because it shares this class's simple name. All
     * four fields keep their names, and a new object is built on every call.
     */
    public ctrip.android.customerservice.model.Notice toBusinessModel() {
        ctrip.android.customerservice.model.Notice notice = new ctrip.android.customerservice.model.Notice();
        notice.setTitle(this.getTitle());
        notice.setContent(this.getContent());
        notice.setDetailUrl(this.getDetailUrl());
        notice.setImageUrl(this.getImageUrl());
        return notice;
    }
}

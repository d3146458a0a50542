/*
 * Holds one complaint link option (a label plus a link) and maps it onto the business-model
 * ComplaintOption, which shares its simple name and so is written by full name.
 */
package ctrip.android.customerservice.network.model;

/**
 * <pre>
 * 描述: 投诉选项
 * </pre>
 */
public class ComplaintOption {

    private String text;            // 文本
    private String linkUrl;         // 链接地址

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }


    /**
     * text becomes the title and linkUrl the url; Complaint calls this for each non-null option.
     */
    public ctrip.android.customerservice.model.ComplaintOption toBusinessModel(){
        ctrip.android.customerservice.model.ComplaintOption option = new ctrip.android.customerservice.model.ComplaintOption();
        option.setTitle(this.getText());
        option.setUrl(this.getLinkUrl());
        return option;
    }
}

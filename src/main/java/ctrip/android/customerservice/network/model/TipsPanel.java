/*
 * Holds one travel tip from a response (title, subtitle, image link and detail link) and copies it
 * into a TravelTipInfo for the business layer.
 */
package ctrip.android.customerservice.network.model;

import ctrip.android.customerservice.model.TravelTipInfo;

/**
 * <pre>
 * 描述: 小贴士
 * </pre>
 */
public class TipsPanel {

    private String title;           // 标题
    private String smallTitle;      // 小标题
    private String imageUrl;        // 图片链接
    private String detailUrl;       // 详情链接

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSmallTitle() {
        return smallTitle;
    }

    public void setSmallTitle(String smallTitle) {
        this.smallTitle = smallTitle;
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
     * smallTitle becomes the model's subTitle, while the other three fields keep their names; no
     * value is checked, and each call builds a new TravelTipInfo.
     */
    public TravelTipInfo toBusinessModel() {
        TravelTipInfo tipInfo = new TravelTipInfo();
        tipInfo.setTitle(this.getTitle());
        tipInfo.setSubTitle(this.getSmallTitle());
        tipInfo.setImageUrl(this.getImageUrl());
        tipInfo.setDetailUrl(this.getDetailUrl());
        return tipInfo;
    }
}

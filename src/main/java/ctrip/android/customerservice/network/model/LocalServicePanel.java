/*
 * Holds the local-service block of a response, with its title, image, service link, guide-bar
 * title and link, and a remark. toBusinessModel converts it into a LocalServiceInfo for the
 * business layer.
 */
package ctrip.android.customerservice.network.model;

import ctrip.android.customerservice.model.LocalServiceInfo;

/**
 * <pre>
 * 描述: 本地服务模块
 * </pre>
 */
public class LocalServicePanel {

    private String title;           // 标题
    private String imageUrl;        // 图片地址
    private String serviceUrl;      // 服务url
    private String miniTitle;       // 引导条标题
    private String miniUrl;         // 引导条 URL
    private String remark;          // 备注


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

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getMiniTitle() {
        return miniTitle;
    }

    public void setMiniTitle(String miniTitle) {
        this.miniTitle = miniTitle;
    }

    public String getMiniUrl() {
        return miniUrl;
    }

    public void setMiniUrl(String miniUrl) {
        this.miniUrl = miniUrl;
    }


    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    /**
     * Builds a new LocalServiceInfo each call. serviceUrl becomes the model's url, while title,
     * imageUrl and remark keep their names; no value is checked or reformatted.
     */
    public LocalServiceInfo toBusinessModel() {
        LocalServiceInfo model = new LocalServiceInfo();
        model.setTitle(this.getTitle());
        model.setImageUrl(this.getImageUrl());
        model.setUrl(this.getServiceUrl());
        model.setRemark(this.getRemark());
        return model;
    }
}

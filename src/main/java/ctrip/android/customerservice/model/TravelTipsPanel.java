/*
 * Holds the travel tips panel as a BasePanel: a title, a more URL and the list of TravelTipInfo
 * entries. The title and list are null until their setters run.
 */
package ctrip.android.customerservice.model;

import java.util.List;

/**
 * The travel tips panel. The tips list is kept as given, so the list handed in is the one read
 * back.
 */
public class TravelTipsPanel extends BasePanel {

    private String title;
    private String moreUrl;
    private List<TravelTipInfo> travelTipInfos;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public List<TravelTipInfo> getTravelTipInfos() {
        return travelTipInfos;
    }

    public void setTravelTipInfos(List<TravelTipInfo> travelTipInfos) {
        this.travelTipInfos = travelTipInfos;
    }
}

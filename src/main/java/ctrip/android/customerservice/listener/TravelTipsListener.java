package ctrip.android.customerservice.listener;

import ctrip.android.customerservice.model.TravelTipInfo;

/**
 * Callbacks from the travel tips panel. TravelTipsViewHolder sends the more click with an empty
 * string.
 */
public interface TravelTipsListener extends CustomerServiceListener {

    /**
     * 旅游小贴士"更多"点击
     *
     * @param url 更多点击事件
     */
    void onTravelTipsMoreClick(String url);

    /**
     * 旅游小贴士卡片点击
     *
     * @param travelTipInfo 旅游小贴士
     * @param pageId        页面标识
     */
    void onTravelTipItemClick(TravelTipInfo travelTipInfo, String pageId);
}

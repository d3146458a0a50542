/*
 * Builds request URLs by appending an operation name to a base derived from SERVICE_CODE. Every
 * public getter passes false, so the base is the relative path from formatPathUrl. For example,
 * getNoticeUrl returns SERVICE_CODE followed by /json/getNotice.
 */
package ctrip.android.customerservice.network;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.util.LogUtil;

import java.util.Locale;

public class ServiceUrl {
    private static final int SERVICE_CODE = 15036;

    public static String getPanelListUrl() {
        return resolveBaseUrl(false) + "getPanelList";
    }

    public static String getSaveFeedBackUrl() {
        return resolveBaseUrl(false) + "saveFeedBack";
    }

    public static String getOrderListUrl() {
        return resolveBaseUrl(false) + "getOrderList";
    }

    public static String getSaveSceneActionUrl() {
        return resolveBaseUrl(false) + "saveSceneAction";
    }

    public static String getNoticeUrl() {
        return resolveBaseUrl(false) + "getNotice";
    }

    // true gives an absolute, environment-specific base URL; false only the service path
    private static String resolveBaseUrl(boolean isLocal) {
        if (isLocal) {
            return buildEnvBaseUrl(SERVICE_CODE);
        } else {
            return formatPathUrl(SERVICE_CODE);
        }
    }

    private static String formatPathUrl(int serviceCode) {
        String url = String.format(Locale.getDefault(), "%d/json/", serviceCode);
        LogUtil.d("base soa url is : " + url);
        return url;
    }

    /**
     * Picks an absolute base by network environment: FAT and UAT each map to their own gateway,
     * and any other environment falls through to the default host. The service code fills the %d
     * slot in each.
     */
    private static String buildEnvBaseUrl(int serviceCode) {
        String url;
        switch (Env.getNetworkEnvType()) {
            case FAT:
                url = String.format(Locale.getDefault(), "http://gateway.fat.example/restapi/soa2/%d/json/", serviceCode);
                break;
            case UAT:
                url = String.format(Locale.getDefault(), "http://gateway.uat.example/restapi/soa2/%d/json/", serviceCode);
                break;
            default:
                url = String.format(Locale.getDefault(), "https://m.service.example/restapi/soa2/%d/json/", serviceCode);
                break;
        }
        LogUtil.d("base soa url is : " + url);
        return url;
    }

}

/*
 * Builds service URLs for the current environment: in a test environment Env selects the FAT or
 * UAT host, and otherwise the production address is used. Each builder appends its method name or
 * business code to a fixed path, and rewriteTestHost maps links on the production mobile host to
 * the matching test host. In a test environment that is neither FAT nor UAT, the builders return
 * an empty string.
 */
package ctrip.android.customerservice.livechat.config;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.FoundationContextHolder;

/**
 * 按当前环境（FAT/UAT/线上）拼接实际使用的网络路径
 */
public class ServiceUrls {

    /**
     * For methodName foo, test environments get a path ending in /json/foo, while production
     * appends .json and gives a path ending in /foo.json.
     */
    public static synchronized String getKefuServiceUrl(String methodName) {
        String url = "";
        if (Env.isTestEnv()) {
            SharedPreferences sharePre =
                    FoundationContextHolder.getApplication().getSharedPreferences(
                            "ConfigSetting", Context.MODE_PRIVATE);

            String envType = sharePre.getString("envType", "FAT");
            if (Env.isFAT()) {
                url = "http://" + "support-fat.example"
                        + "/appkefuhomeservice/json/" + methodName;
            } else if (Env.isUAT()) {
                url = "http://" + "support-uat.example"
                        + "/appkefuhomeservice/json/" + methodName;

            }
        } else {
            url = "https://mobile.example/restapi/soa2/11083/" + methodName + ".json";
        }

        return url;
    }


    /**
     * Unlike getKefuServiceUrl, the production address appends the method name with no extension.
     */
    public static synchronized String getOfflineServiceUrl(String methodName) {
        String url = "";
        if (Env.isTestEnv()) {
            SharedPreferences sharePre =
                    FoundationContextHolder.getApplication().getSharedPreferences(
                            "ConfigSetting", Context.MODE_PRIVATE);
            String envType = sharePre.getString("envType", "UAT");


            if (Env.isFAT()) {
                url = "http://" + "offline-fat.example"
                        + "/OfflineService/api/json/" + methodName;
            } else if (Env.isUAT()) {
                url = "http://" + "offline-uat.example"
                        + "/OfflineService/api/json/" + methodName;
            }
        } else {
            url = "https://mobile.example/restapi/soa2/10423/" + methodName;
        }

        return url;
    }


    /**
     * Takes no parameters; only the host differs between environments, with FAT using http and UAT
     * and production using https.
     */
    public static synchronized String getOrderInfoUrl() {

        String url = "";
        if (Env.isTestEnv()) {
            SharedPreferences sharePre =
                    FoundationContextHolder.getApplication().getSharedPreferences(
                            "ConfigSetting", Context.MODE_PRIVATE);
            String envType = sharePre.getString("envType", "UAT");

            if (Env.isFAT()) {
                url = "http://mobile-fat.example/webapp/livechath5/orderInfo";
            } else if (Env.isUAT()) {
                url = "https://mobile-uat.example/webapp/livechath5/orderInfo";
            }

        } else {
            url = "https://mobile.example/webapp/livechath5/orderInfo";
        }

        return url;

    }


    /**
     * bu is inserted before the fixed trailing segment 1001; FAT and UAT build the same address,
     * and unlike the methods above, this one is not synchronized.
     */
    public static String getGroupsUrl(String bu) {
        String urlString = "";

        if (Env.isTestEnv()) {
            SharedPreferences sharePre = FoundationContextHolder.getApplication()
                    .getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE);
            String envType = sharePre.getString("envType", "UAT");
            if (Env.isFAT()) {
                urlString = "http://" + "203.0.113.10:5280" + "/api/group/groups_gtype/" + bu + "/1001";
            } else if (Env.isUAT()) {
                urlString = "http://" + "203.0.113.10:5280" + "/api/group/groups_gtype/" + bu + "/1001";
            }

        } else {
            urlString = "https://chat.example:5280/api/group/groups_gtype/" + bu + "/1001";
        }

        return urlString;
    }


    /**
     * Uses the same environment switch as getOrderInfoUrl and returns the tours VTM page address.
     */
    public static String getVtmUrl() {
        String url = "";

        if (Env.isTestEnv()) {
            SharedPreferences sharePre =
                    FoundationContextHolder.getApplication().getSharedPreferences(
                            "ConfigSetting", Context.MODE_PRIVATE);
            String envType = sharePre.getString("envType", "UAT");

            if (Env.isFAT()) {
                url = "http://tours-fat.example/webapp/tours/vtm/index";
            } else if (Env.isUAT()) {
                url = "https://mobile-uat.example/webapp/tours/vtm/index";
            }
        } else {
            url = "https://mobile.example/webapp/tours/vtm/index";
        }

        return url;
    }

    /**
     * 测试环境下将地址中的线上域名替换为FAT或者UAT环境的域名
     */
    public static String rewriteTestHost(String src) {

        // Outside a test environment src is returned unchanged; inside one, src must be non-null
        // because contains is called on it.
        if (Env.isTestEnv()) {
            SharedPreferences sharePre =
                    FoundationContextHolder.getApplication().getSharedPreferences(
                            "ConfigSetting", Context.MODE_PRIVATE);
            String envType = sharePre.getString("envType", "UAT");

            if (Env.isFAT()) {


                if (src.contains("mobile.example")) {

                    // replace swaps every occurrence, so a link that holds the production host
                    // twice has both rewritten; hosts that are already rewritten are left alone
                    // because they do not contain the production host text.
                    src = src.replace("mobile.example", "mobile-fat.example");
                }

            } else if (Env.isUAT()) {

                if (src.contains("mobile.example")) {

                    src = src.replace("mobile.example", "mobile-uat.example");
                }
            }
        }

        return src;
    }

}

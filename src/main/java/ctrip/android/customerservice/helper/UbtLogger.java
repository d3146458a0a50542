/*
 * Sends tracing events through UBTLogUtil.logTrace. Each method puts its arguments into a new
 * HashMap under fixed keys such as url, type, page or title, then sends the map with its own fixed
 * event key. No two methods share an event key. Most methods put values as given, including null,
 * but logCallTrace, logRequestResult, logResultTimes and logRetryResult leave out empty optional
 * fields. The three methods without arguments send a null map, and no state is kept between calls.
 */
package ctrip.android.customerservice.helper;

import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

public class UbtLogger
{
    public static  void logCallTrace(int type, String phoneNum, String emergencyUrl)
    {
        // The type is written in decimal, so type 2 is stored as "2". The number and url entries
        // are added only when non-empty, so an empty phone number leaves its key out instead of
        // sending an empty value.
        Map<String, String> traceMap = new HashMap<>();
        traceMap.put("type", String.valueOf(type));
        if(StringUtil.isNotEmpty(phoneNum)) {
            traceMap.put("number", phoneNum);
        }
        if(StringUtil.isNotEmpty(emergencyUrl)) {
            traceMap.put("url", emergencyUrl);
        }
        UBTLogUtil.logTrace("102368", traceMap);
    }

    /**
     * Unlike logCallTrace, this method puts the number without checking it, so a null or empty
     * number goes into the map as it is.
     */
    public static  void logNumber(String phoneNum)
    {
        Map<String, String> traceMap = new HashMap<>();
        traceMap.put("number", phoneNum);
        UBTLogUtil.logTrace("102369", traceMap);
    }

    /**
     * logUrl, logUrlClick, logUrlView, logUrlEvent and logUrlTrace build the same one-entry map
     * and differ only in the event key they send it under.
     */
    public static  void logUrl(String url)
    {
        Map<String, String> traceMap = new HashMap<>();
        traceMap.put("url", url);
        UBTLogUtil.logTrace("102371", traceMap);
    }

    public static  void logTypeUrl(int type, String url)
    {
        Map<String, String> traceMap = new HashMap<>();
        traceMap.put("type", String.valueOf(type));
        traceMap.put("url", url);
        UBTLogUtil.logTrace("102372", traceMap);
    }

    /**
     * All four values go into the map as given, and a null argument becomes a null entry under its
     * key.
     */
    public static  void logTypeIdUrlPage(String loadType, String configId, String url, String page)
    {
        Map<String, String> traceMap = new HashMap<>();
        traceMap.put("type", loadType);
        traceMap.put("id", configId);
        traceMap.put("url", url);
        traceMap.put("page", page);
        UBTLogUtil.logTrace("102373", traceMap);
    }

    public static  void logTypeIdTitleUrlPage(String loadType, String configId, String title, String url, String page)
    {
        Map<String, String> traceMap = new HashMap<>();
        traceMap.put("type", loadType);
        traceMap.put("id", configId);
        traceMap.put("title", title);
        traceMap.put("url", url);
        traceMap.put("page", page);
        UBTLogUtil.logTrace("102374", traceMap);
    }

    /**
     * Sends the same four fields as logTypeIdUrlPage plus storageKey and storageData, six entries
     * in all, under a separate event key.
     */
    public static  void logStorageEntry(String loadType, String configId, String url, String page, String storageKey, String storageData)
    {
        Map<String, String> traceMap = new HashMap<>();
        traceMap.put("type", loadType);
        traceMap.put("id", configId);
        traceMap.put("url", url);
        traceMap.put("page", page);
        traceMap.put("storageKey", storageKey);
        traceMap.put("storageData", storageData);
        UBTLogUtil.logTrace("102375", traceMap);
    }

    /**
     * The event is sent with a null map, so no fields go with it.
     */
    public static  void logStartEvent()
    {
        UBTLogUtil.logTrace("102376", null);
    }

    public static  void logEndEvent()
    {
        UBTLogUtil.logTrace("102377", null);
    }
    public static  void logTitleUrl(String title, String url)
    {
        Map<String, String> traceMap = new HashMap<>();
        traceMap.put("title", title);
        traceMap.put("url", url);
        UBTLogUtil.logTrace("102378", traceMap);
    }
    public static  void logUrlClick(String url)
    {
        Map<String, String> traceMap = new HashMap<>();
        traceMap.put("url", url);
        UBTLogUtil.logTrace("102379", traceMap);
    }

    public static  void logUrlView(String url)
    {
        Map<String, String> traceMap = new HashMap<>();
        traceMap.put("url", url);
        UBTLogUtil.logTrace("102380", traceMap);
    }

    /**
     * Sends title and url as logTitleUrl does, adds page, and uses its own event key.
     */
    public static  void logUrlPageTitle(String url, String page, String title)
    {
        Map<String, String> traceMap = new HashMap<>();
        traceMap.put("url", url);
        traceMap.put("page", page);
        traceMap.put("title", title);
        UBTLogUtil.logTrace("102381", traceMap);
    }
    public static  void logUrlEvent(String url)
    {
        Map<String, String> traceMap = new HashMap<>();
        traceMap.put("url", url);
        UBTLogUtil.logTrace("102482", traceMap);
    }
    public static  void logUrlTrace(String url)
    {
        Map<String, String> traceMap = new HashMap<>();
        traceMap.put("url", url);
        UBTLogUtil.logTrace("103287", traceMap);
    }
    public static  void logUseful(boolean useful)
    {
        Map<String, String> traceMap = new HashMap<>();
        traceMap.put("useful", useful ? "true" : "false");
        UBTLogUtil.logTrace("103288", traceMap);
    }

    /**
     * reason is omitted when msg is empty. times is the decimal form of total.
     */
    public static  void logRequestResult(String result, String requestType, String msg, long total)
    {
        // result and requestType are always put, even when null or empty, unlike msg.
        Map<String, String> traceMap = new HashMap<>();
        traceMap.put("result", result);
        traceMap.put("requestType", requestType);
        if(StringUtil.isNotEmpty(msg)) {
            traceMap.put("reason", msg);
        }
        traceMap.put("times", String.valueOf(total));
        UBTLogUtil.logTrace("102382", traceMap);
    }

    /**
     * Follows the same rules as logRequestResult but has no requestType. reason is added only for
     * a non-empty msg, and total becomes decimal text, so a total of 3 gives times "3".
     */
    public static  void logResultTimes(String result, String msg, long total)
    {
        Map<String, String> traceMap = new HashMap<>();
        traceMap.put("result", result);
        if(StringUtil.isNotEmpty(msg)) {
            traceMap.put("reason", msg);
        }
        traceMap.put("times", String.valueOf(total));
        UBTLogUtil.logTrace("102383", traceMap);
    }

    /**
     * Builds the same map as logResultTimes and sends it under a different event key.
     */
    public static  void logRetryResult(String result, String msg, long total)
    {
        Map<String, String> traceMap = new HashMap<>();
        traceMap.put("result", result);
        if(StringUtil.isNotEmpty(msg)) {
            traceMap.put("reason", msg);
        }
        traceMap.put("times", String.valueOf(total));
        UBTLogUtil.logTrace("102384", traceMap);
    }
    /**
     * Like logStartEvent and logEndEvent, this sends only the event key with a null map.
     */
    public static  void logMiscEvent()
    {
        UBTLogUtil.logTrace("102657", null);
    }
}

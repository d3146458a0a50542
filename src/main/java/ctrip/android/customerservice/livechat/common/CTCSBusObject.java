/*
 * Bus entry point for the customer-service module. doDataJob picks a branch from the url string:
 * open the chat activity, return the service home fragment class, open chat from an H5 deep link,
 * or toggle the customer-service manager. At bundle creation it registers a one-shot A/B test
 * callback that saves the experiment version under cs_main_page_version in shared preferences. The
 * home-fragment route reads that key, so until the callback fires it sees the last stored value or
 * the default B. The async and URL job methods do nothing, and doURLJob returns null.
 */
package ctrip.android.customerservice.livechat.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ctrip.android.bus.BusObject;
import ctrip.android.customerservice.livechat.ui.CallCenterH5Fragment;
import ctrip.android.customerservice.livechat.ui.ChatActivity2;
import ctrip.android.customerservice.ui.fragment.CallCenterFragmentV3;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.business.customservice.CtripCustomerServiceManager;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class CTCSBusObject extends BusObject {
    /**
     * Route strings are compared case-insensitively, against either the url or the first argument.
     */
    private static final String CHAT_NATIVECHAT = "customerservice/chat";
    private static final String CHAT_START = "/chatactivity";
    private static final String CHAT_LEAVEMESSAGE = "/leavemessage";
    private static final String CTRIP_INDEX = "customerservice/inquireCustomerServiceMainFragmentClass";
    private static final String CHAT_H5CHAT = "customerservice/h5";
    private static final String CHAT_SET_LOGIN_FLAG = "customerservice/setLoginFlag";

    public CTCSBusObject(String host) {
        super(host);
    }

    @Override
    public void onBundleCreate() {
        updateABTestConfig();
    }


    @Override
    public String getHost() {
        return super.getHost();
    }

    /**
     * Only the url selects the branch. The args are read by position and cast without checks, so
     * each caller must pass the types its branch expects. Every branch returns null except the
     * home-fragment route, and an unknown url does nothing.
     */
    @Override
    public Object doDataJob(Context context, String url, Object... args) {
        if (CHAT_NATIVECHAT.equalsIgnoreCase(url)) {
            // args[0] is the sub-path, and a sub-path other than the two below starts nothing.
            if (((String) args[0]).equalsIgnoreCase(CHAT_START)) {
                Intent toChatIntent = new Intent(context, ChatActivity2.class);
                toChatIntent.putExtra("groupCode", (String) args[1]);
                context.startActivity(toChatIntent);
            } else if (((String) args[0]).equalsIgnoreCase(CHAT_LEAVEMESSAGE)) {
                Intent toChatIntent = new Intent(context, ChatActivity2.class);
                toChatIntent.putExtra("groupCode", (String) args[1]);
                // The leave-message route adds ClientID and LeaveMessageID from args[2] and
                // args[3] on top of the group code.
                toChatIntent.putExtra("ClientID", (String) args[2]);
                toChatIntent.putExtra("LeaveMessageID", (String) args[3]);
                context.startActivity(toChatIntent);
            }
        } else if (CTRIP_INDEX.equalsIgnoreCase(url)) {
            // This value is written by updateABTestConfig, and B is assumed when nothing has been
            // stored yet.
            String version = SharedPreferenceUtil.getString("cs_main_page_version", "B");
            LogUtil.d("CTCSBusObject", "abtest version = " + version);

            if ("A".equalsIgnoreCase(version)) {
                //H5页面作为首页
                LogUtil.d("CTCSBusObject", "客服进入 A 版");
                return CallCenterH5Fragment.class;
            } else if ("B".equalsIgnoreCase(version)) {
                LogUtil.d("CTCSBusObject", "客服进入 B 版");
                return CallCenterFragmentV3.class;
            }
            // Any other stored version, for example C, falls back to the same V3 fragment as B.
            return CallCenterFragmentV3.class;
        } else if (CHAT_H5CHAT.equalsIgnoreCase(url)) {
            Uri data = (Uri) args[0];

            // A link with no query becomes an empty map, so groupCode is then put as null and no
            // optional extras are added.
            Map<String, String> params = splitQuery(data.getQuery() == null ? "" : data.getQuery());
            Intent intent = new Intent(context, ChatActivity2.class);
            // Lookups are case-sensitive: GroupCode must match exactly and the optional keys below
            // must be lowercase. Each one is copied under a differently cased extra name.
            intent.putExtra("groupCode", params.get("GroupCode"));

            if (params.containsKey("asfrom")) intent.putExtra("AsFrom", params.get("asfrom"));
            if (params.containsKey("exinfo")) intent.putExtra("ExInfo", params.get("exinfo"));
            if (params.containsKey("version")) intent.putExtra("Version", params.get("version"));
            if (params.containsKey("origin")) intent.putExtra("Origin", params.get("origin"));
            if (params.containsKey("productid"))
                intent.putExtra("ProductID", params.get("productid"));
            if (params.containsKey("orderid")) intent.putExtra("OrderID", params.get("orderid"));
            if (params.containsKey("p")) intent.putExtra("p", params.get("p"));
            if (params.containsKey("question"))
                intent.putExtra("Question", params.get("question"));
            if (params.containsKey("isshowcall"))
                intent.putExtra("isShowCall", params.get("isshowcall"));

            context.startActivity(intent);
        } else if (CHAT_SET_LOGIN_FLAG.equalsIgnoreCase(url)) {
            // args[0] must be a Boolean; it is unboxed, so null would throw.
            boolean enabled = (boolean) args[0];
            CtripCustomerServiceManager.getInstance().setEnabled(enabled);
        }
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String url, AsyncCallResultListener ali, Object... args) {
    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String url, AsyncCallResultListener ali) {
    }

    /**
     * Splits on & and then on the first = in each pair, so a=b=c gives key a with value b=c. Pairs
     * without = are dropped, a repeated key keeps its last value, and no URL decoding is done. An
     * empty string yields an empty map.
     */
    public Map<String, String> splitQuery(String queryStr) {
        Map<String, String> query_pairs = new HashMap<String, String>();
        String[] pairs = queryStr.split("&");
        if (pairs != null && pairs.length > 0) {
            for (int i = 0; i < pairs.length; i++) {
                String pair = pairs[i];
                int idx = pair.indexOf("=");
                if (idx != -1) {
                    query_pairs.put(pair.substring(0, idx), pair.substring(idx + 1, pair.length()));
                }
            }
        }
        return query_pairs;
    }

    private void updateABTestConfig(){
        CtripABTestingManager.OnABResultCallback abTestResultCallback = new CtripABTestingManager.OnABResultCallback() {
            @Override
            public void onResult() {
                Map<String, String> args = new HashMap<>();
                args.put("UBTType", "Home");
                CtripABTestingManager.CtripABTestResultModel testResult = CtripABTestingManager.getInstance().getABTestResultModelByExpCode("180828_oth_kfgb", args);
                // A null result stores B as the default version.
                if(testResult != null){
                    SharedPreferenceUtil.putString("cs_main_page_version", testResult.expVersion);
                }else{
                    SharedPreferenceUtil.putString("cs_main_page_version", "B");
                }

                // Unregistering inside onResult makes the callback run only once per registration.
                CtripABTestingManager.getInstance().removeABTestResultCallback(this);
            }
        };

        CtripABTestingManager.getInstance().addABTestResultCallback(abTestResultCallback);
    }
}

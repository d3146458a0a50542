/*
 * Uploads a base64 image for live chat by packing the caller's identifiers and image into a JSON
 * body and posting it to the UpLoadImg service endpoint. The response goes straight to the
 * caller's callback.
 */
package ctrip.android.customerservice.livechat.common;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.customerservice.livechat.config.ServiceUrls;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.foundation.util.LogUtil;

public class ImageUploader {
    private static String TAG = "ImangeHandlerUtils";  // 用于调试日志的 TAG

    /**
     * @param base64String 图片内容，作为 ImgSrc 上传
     * @param groupCode    客服服务组
     * @param clientID     客户端 ID
     * @param guid         GUID
     * @param domainIndex  域名序号
     * @param userName     上传图片的用户名
     * @param callback     请求结果的回调
     */
    public static void uploadImage(String base64String, String groupCode, String clientID,
                                   String guid, String domainIndex, String userName,
                                   CTHTTPCallback<JSONObject> callback) {
        try {
            // 将参数打包成传给服务器需要的格式
            JSONObject params = new JSONObject();
            params.put("GroupCode", groupCode);
            params.put("ClientID", clientID);
            params.put("GUID", guid);
            params.put("DomainIndex", domainIndex);
            params.put("UserName", userName);
            params.put("ImgSrc", base64String);
            // 构造请求
            CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(ServiceUrls.getKefuServiceUrl("UpLoadImg"), params);
            // 发送请求，结果交给回调处理
            CTHTTPClient.getInstance().sendRequest(request, callback);
        } catch (Exception e) {
            // An exception thrown while building or sending the request is only logged. This
            // method never calls the callback itself, so in that case the caller receives no
            // result.
            LogUtil.e(TAG, e.getMessage());
        }
    }
}

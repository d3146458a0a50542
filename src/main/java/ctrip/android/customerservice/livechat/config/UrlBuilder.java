/*
 * Builds the live chat's endpoint addresses by appending the caller's path segment to fixed
 * service bases; no method encodes or checks its input.
 */
package ctrip.android.customerservice.livechat.config;

public class UrlBuilder {

    public static synchronized String getSoaJsonUrl(String subUrl) {
        // Appends ".json", so "getChat" becomes the base followed by "getChat.json".
        return "https://m.travel.example/restapi/soa2/11083/" + subUrl + ".json";
    }

    public static synchronized String getSoaUrl(String subUrl) {
        return "https://m.travel.example/restapi/soa2/10423/" + subUrl;
    }

    public static synchronized String getOrderInfoUrl() {
        return "https://m.travel.example/webapp/livechath5/orderInfo";
    }
    
    //获取群数据
 	public static String getGroupListUrl(String gType){
 		// Puts the group type into the path, followed by a fixed trailing segment.
 		String url = "https://im.travel.example:5280/api/group/groups_gtype/" + gType +"/1001" ;
 		return url;
 	}

    public static String getToursIndexUrl() {
        return "https://m.travel.example/webapp/tours/vtm/index";
    }

    public static String getRawUrl(String subUrl) {
        // Returns the input unchanged, for callers that already hold a full address.
        return subUrl;
    }

}

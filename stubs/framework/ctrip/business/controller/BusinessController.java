// Stand-in for the maker's framework class BusinessController: the app-wide cache; client_id is the ClientID stand-in's id.
package ctrip.business.controller;

import ctrip.android.service.clientinfo.ClientID;

public class BusinessController {
    public static Object getAttribute(CacheKeyEnum key) {
        return key == CacheKeyEnum.client_id ? ClientID.getClientID() : null;
    }
}

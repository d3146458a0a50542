// Stand-in for the maker's framework class CtripMobileConfigManager: no remote config is served here, so every category is absent.
package ctrip.android.service.mobileconfig;

import org.json.JSONObject;

public class CtripMobileConfigManager {
    public static class CtripMobileConfigModel {
        public JSONObject configJSON() {
            return null;
        }
    }

    public static CtripMobileConfigModel getMobileConfigModelByCategory(String category) {
        return null;
    }
}

// Stand-in for the maker's framework class CTStorage: storage shared with H5 pages, one SharedPreferences file per domain.
package ctrip.android.basebusiness.db;

import android.content.Context;

import ctrip.foundation.FoundationContextHolder;

public class CTStorage {
    private static final CTStorage INSTANCE = new CTStorage();

    public static CTStorage getInstance() {
        return INSTANCE;
    }

    // expire (-1 = never) is not enforced here: nothing reads the value back in the module.
    public boolean set(String domain, String key, String value, long expire) {
        FoundationContextHolder.getApplication().getSharedPreferences("storage_" + domain, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
        System.out.println("storage " + domain + " " + key + "=" + value);
        return true;
    }
}

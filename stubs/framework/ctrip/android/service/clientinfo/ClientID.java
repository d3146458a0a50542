// Stand-in for the maker's framework class ClientID: an id made once per install and kept in SharedPreferences.
package ctrip.android.service.clientinfo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import ctrip.foundation.FoundationContextHolder;

public class ClientID {
    public static synchronized String getClientID() {
        SharedPreferences prefs = FoundationContextHolder.getApplication().getSharedPreferences("client_info", Context.MODE_PRIVATE);
        String id = prefs.getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", id).apply();
        }
        return id;
    }
}

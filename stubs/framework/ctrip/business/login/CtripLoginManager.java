// Stand-in for the maker's framework class CtripLoginManager: holds the signed-in user (sign-in itself is not rebuilt).
package ctrip.business.login;

import android.app.Activity;

public class CtripLoginManager {
    private static UserInfoViewModel user;

    public static boolean isMemberLogin() {
        return user != null;
    }

    public static UserInfoViewModel getUserModel() {
        return user;
    }

    // The sign-in service is not rebuilt: the request is one printed line, and the phone's
    // "login NAME" completes it (login below, then the login broadcast).
    public static void goLogin(CtripLoginModel model, Activity activity) {
        System.out.println("login: requested");
    }

    // Stand-in hook for the phone: only changes the state; the phone sends the login broadcast.
    public static void login(String userId) {
        UserInfoViewModel model = new UserInfoViewModel();
        model.userID = userId;
        user = model;
    }

    // Stand-in hook for the phone: only changes the state; the phone sends the logout broadcast.
    public static void logout() {
        user = null;
    }
}

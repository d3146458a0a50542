// Stand-in for the maker's framework class User: the signed-in user's id ("" for a guest).
package ctrip.business.login;

public class User {
    public static String getUserID() {
        UserInfoViewModel user = CtripLoginManager.getUserModel();
        return user == null || user.userID == null ? "" : user.userID;
    }
}

// Stand-in for the maker's framework class UserInfoViewModel: the signed-in user.
package ctrip.business.login;

import java.util.ArrayList;
import java.util.List;

public class UserInfoViewModel {
    public String userID;
    public List userIconList = new ArrayList();
}

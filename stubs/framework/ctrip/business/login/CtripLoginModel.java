// Stand-in for the maker's framework class CtripLoginModel: how the sign-in is asked for (kept, not used here).
package ctrip.business.login;

public class CtripLoginModel {
    int loginType;
    String tag;
    boolean showMember = true;

    public static class LoginModelBuilder {
        private final CtripLoginModel model = new CtripLoginModel();

        public LoginModelBuilder(int loginType, String tag) {
            model.loginType = loginType;
            model.tag = tag;
        }

        public LoginModelBuilder setShowMemberOrNot(boolean show) {
            model.showMember = show;
            return this;
        }

        public CtripLoginModel creat() {
            return model;
        }
    }
}

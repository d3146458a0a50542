/*
 * Login-gated activity base: onCreate starts the login flow when no member is logged in, and
 * onResume closes the page if it returns from a pause still without a login. It also records the
 * platform SDK level on each resume, holds popup size fields for subclasses and offers a
 * keyboard-hiding helper that uses the window's focused view.
 */
package ctrip.android.customerservice.livechat.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.foundation.util.LogUtil;

/***
 * 需要登录的Activity基类<br>
 * 未登录时跳转登录页，从后台返回时仍未登录则关闭页面
 *
 *
 */
public class ActivityBase extends BaseActivity {
    protected int sdkVersion = 0;
    protected int popupHeight;// 按钮菜单的高
    protected int popupWidth;// 按钮菜单的宽
    /**
     * Set only in onPause, so the first onResume after onCreate never finishes the page while the
     * login screen is being opened.
     */
    private Boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("ActivityBase", "onCreate");
        checkLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!CtripLoginManager.isMemberLogin()&&paused){
            finish();
        }
        sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    public void checkLogin() {
        LogUtil.d("ActivityBase", "checkLogin ..");
        if (!CtripLoginManager.isMemberLogin()) {
            LogUtil.d("ActivityBase", "checkLogin  Enter..");
            CtripLoginModel.LoginModelBuilder modelBuilder = new CtripLoginModel.LoginModelBuilder(
                    3, "action_login");
            modelBuilder.setShowMemberOrNot(false);
            CtripLoginManager.goLogin(modelBuilder.creat(), this);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the window's soft input mode is the hidden state or when no view has
        // focus, because the hide call needs a focused view's window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}

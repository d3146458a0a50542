/*
 * Static storage directories for chat images and avatars, plus a static flag shared by every
 * instance through its instance getter and setter.
 */
package ctrip.android.customerservice.livechat.config;

import android.os.Environment;

/***
 * 用于本地储存的路径配置
 *
 *
 */
public class LocalPaths {
    /**
     * 聊天图片储存位置
     */
    public static String imageDir = Environment.getExternalStorageDirectory()
            + "/LiveChat/image/";
    /**
     * 聊天头像储存位置
     */
    public static String avatarDir = "/sdcard/LiveChat/avatar/";


    private static Boolean flag = false;

    public void setFlag(Boolean flag) {
        LocalPaths.flag = flag;
    }

    public Boolean getFlag() {
        return flag;
    }
}

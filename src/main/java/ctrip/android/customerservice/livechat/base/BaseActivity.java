/*
 * Base activity that records the display's pixel width and height once in onCreate and shows
 * toasts from any thread through a single reused Toast instance.
 */
package ctrip.android.customerservice.livechat.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/***
 * 基础Activity，记录屏幕宽高并提供显示Toast的方法
 */
public class BaseActivity extends CtripBaseActivity {

    protected int screenWidth;
    protected int screenHeight;
    /**
     * Shared by both toast methods; reusing it makes a new message replace the one on screen
     * instead of queuing behind it.
     */
    Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public void showToast(final String message) {

        // Null or empty messages are ignored; the toast work is posted to the UI thread, so
        // callers on background threads are supported.
        if (!TextUtils.isEmpty(message)) {

            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (toast == null) {
                        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                    } else {

                        toast.setText(message);
                    }

                    toast.show();
                }
            });
        }
    }

    public void showToastCentered(final String message) {

        if (!TextUtils.isEmpty(message)) {

            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (toast == null) {
                        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                    } else {

                        toast.setText(message);
                    }

                    // The gravity stays on the shared toast, so later showToast calls also appear
                    // centered once this method has run.
                    toast.setGravity(Gravity.CENTER, 0, 0);

                    toast.show();
                }
            });
        }
    }
}

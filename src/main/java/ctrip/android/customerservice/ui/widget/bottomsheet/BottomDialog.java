/*
 * Wraps a PopupWindow as a bottom sheet that spans the full width and stops 150dp short of the
 * screen top, and dims the host activity while it is open. initBottomDialog must run before
 * showPopup, because showPopup uses mPopupWindow without a null check; dismiss does check for
 * null. Init dims the activity at once, and the dismiss callback restores full opacity before it
 * calls the caller's listener.
 */
package ctrip.android.customerservice.ui.widget.bottomsheet;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import ctrip.android.customerservice.R;
import ctrip.foundation.util.DeviceUtil;

public class BottomDialog {
    private Context mContext;
    public PopupWindow mPopupWindow;

    public PopupWindow getmPopupWindow() {
        return mPopupWindow;
    }

    public void initBottomDialog(Context context, View targetContentView, final OnBottomDialogDismissListener listener) {
        this.mContext = context;
        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Example: with a 2000px screen and a density of 3, 150dp is 450px, so the sheet is 1550px
        // tall.
        int dialogHeight = DeviceUtil.getScreenHeight() - DeviceUtil.getPixelFromDip(150f);
        mPopupWindow.setHeight(dialogHeight);
        mPopupWindow.setTouchable(true);

        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setAnimationStyle(R.style.ctrip_customerservice_bottom_animations);
        mPopupWindow.setContentView(targetContentView);
        // This replaces the BitmapDrawable set earlier, so the popup's own background is fully
        // transparent.
        ColorDrawable dw = new ColorDrawable(0);
        mPopupWindow.setBackgroundDrawable(dw);

        // The context must be an Activity or this cast throws. Dimming happens here during init,
        // not in showPopup.
        backgroundAlpha((Activity) mContext, 0.8f);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Puts the activity back to full opacity before notifying the caller.
                backgroundAlpha((Activity) mContext, 1f);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void showPopup(View targetView) {
        mPopupWindow.showAtLocation(targetView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置背景透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // The alpha applies to the whole activity window, so 0.8 makes it 80% opaque.
        // FLAG_DIM_BEHIND is added on every call and is not cleared here. setAttributes is needed
        // to apply the changed parameters.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}

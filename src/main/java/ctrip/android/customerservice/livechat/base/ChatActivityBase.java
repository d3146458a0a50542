/*
 * Chat activity base that shows a full-screen popup with two buttons, passes each tap to a
 * PopupActionListener and then dismisses the popup. Subclasses must set anchorView and call
 * setListener before showPopup, and onCreate must have run so that context is set. Every showPopup
 * call inflates a fresh view and replaces the stored popup window.
 */
package ctrip.android.customerservice.livechat.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import ctrip.android.customerservice.R;

/***
 * 带弹出菜单的聊天页Activity基类
 *
 *
 */
public class ChatActivityBase extends ActivityBase {
    protected Context context;
    protected LinearLayout anchorView;
    /**
     * Replaced on each showPopup; the click and touch handlers dismiss whichever window this field
     * holds when they fire.
     */
    private PopupWindow popupWindow;
    private PopupActionListener listener;
    private Button firstButton;
    private Button secondButton;

    public void setListener(PopupActionListener listener) {
        this.listener = listener;
    }

    public interface PopupActionListener {
        void onFirstAction();
        void onSecondAction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public void showPopup() {
        hideKeyboard();
        LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.xlistview_footer, null, false);
        firstButton = popupView.findViewById(R.id.xlistview_footer_content);
        secondButton = popupView.findViewById(R.id.xlistview_footer_hint_textview);

        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFirstAction();
                popupWindow.dismiss();
            }
        });
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSecondAction();
                popupWindow.dismiss();
            }
        });
        // popupWidth and popupHeight only seed the constructor, because the width and height are
        // overwritten with FILL_PARENT below; the true argument makes the window focusable.
        popupWindow = new PopupWindow(popupView, popupWidth,
                popupHeight, true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the window dismisses it and consumes the event; a touch on a
                // view with id card also dismisses it but returns false, so normal handling still
                // runs.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                } else if (v.getId() == R.id.card) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.FILL_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_window_bg));
        popupWindow.setAnimationStyle(R.style.iOSDialogAnim);
        // anchorView only supplies the window token here, since the popup is centered with zero
        // offsets.
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

}

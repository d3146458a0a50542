/*
 * Dialog anchored at the bottom of the screen for typing free-text feedback. The send button is
 * enabled only while the text is non-empty. Tapping it passes the text to OnFeedbackSendListener
 * with false as the first argument and does not close the dialog. show resizes the window to fill
 * the screen, registers a global layout check, and after 100ms focuses the text field and opens
 * the keyboard. The layout check closes the dialog once the content height has come within 200px
 * of the real display height on a third layout pass.
 */
package ctrip.android.customerservice.ui.widget.feedback;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ctrip.lib.speechrecognizer.utils.ThreadUtils;

import ctrip.android.customerservice.R;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

public class FeedbackDialog extends Dialog {

    private TextView cancelButton;
    private TextView sendButton;
    private EditText feedbackEditText;
    private ScrollView scrollView;
    private Typeface typeface;
    private OnFeedbackSendListener sendListener;
    /**
     * This counts the layout passes that came close to full screen height. Each
     * registerLayoutListener call resets it.
     */
    private int layoutCheckCount = 0;

    public FeedbackDialog(Context context, Typeface typeface) {
        super(context, R.style.ctrip_customerservice_feedback_dialog_animations);
        // The typeface is assigned before createContentView, because that method reads this field.
        this.typeface = typeface;
        View contentView = createContentView(context);
        setContentView(contentView);

    }

    private View createContentView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        View targetView = inflater.inflate(R.layout.ctrip_customerservice_layout_dialog_feedback, null);
        scrollView = targetView.findViewById(R.id.ctrip_customerservice_feedback_scrollLayout);
        feedbackEditText = targetView.findViewById(R.id.ctrip_customerservice_feedback_edittext);
        cancelButton = targetView.findViewById(R.id.ctrip_customerservice_feedback_cancel);
        sendButton = targetView.findViewById(R.id.ctrip_customerservice_feedback_send);

        // Only the cancel button receives the custom typeface.
        if (typeface != null) {
            cancelButton.setTypeface(typeface);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        feedbackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The enabled state changes only after an edit, so the starting state comes from
                // the layout.
                boolean enabled = StringUtil.isNotEmpty(s.toString());
                sendButton.setEnabled(enabled);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing. The dialog stays open either way, so
                // closing it is up to the listener.
                if (sendListener != null) {
                    String content = feedbackEditText.getText().toString();
                    sendListener.onSendFeedback(false, content);
                }
            }
        });
        return targetView;
    }

    @Override
    public void show() {
        super.show();
        // The window attributes are changed after super.show(). Zero decor padding lets the
        // content reach the window edges.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        // 设置窗口充满全屏
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
        // Each show registers the layout check again and resets the counter.
        registerLayoutListener();

        // The 100ms delay lets the window finish showing before focus is requested and the
        // keyboard is opened.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                focusEditText();
            }
        }, 100);

    }

    private void focusEditText() {
        if (feedbackEditText != null) {
            feedbackEditText.setFocusable(true);
            feedbackEditText.setFocusableInTouchMode(true);
            feedbackEditText.requestFocus();
            feedbackEditText.performClick();
            // Opens the keyboard for the field with no extra flags.
            InputMethodManager inputManager = (InputMethodManager) feedbackEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(feedbackEditText, 0);
        }
    }

    public int getDisplayHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full physical display size, including areas used by system
        // bars, in pixels.
        wm.getDefaultDisplay().getRealMetrics(dm);

        return dm.heightPixels;
    }

    private void registerLayoutListener() {
        this.layoutCheckCount = 0;
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: at a density of 3, 158dp is 474px. With a 1600px scroll view the total
                // is 2074px, and on a 2200px display the threshold is 2000px, so this pass counts.
                // A 1500px scroll view gives 1974px, and nothing happens.
                int cancelBarHeight = DeviceUtil.getPixelFromDip(158f);
                int totalHeight = cancelBarHeight + scrollView.getHeight();
                int realPhoneHeight = getDisplayHeightPixels(getContext());
                // The 200 margin is in raw pixels, not dp.
                if (totalHeight >= (realPhoneHeight - 200)) {
                    // dismiss once the oversized layout has been seen more than twice
                    if (layoutCheckCount < 2) {
                        layoutCheckCount++;
                    } else {
                        dismiss();
                    }
                }
            }
        });
    }


    /**
     * The listener is read when send is tapped, so it can be set before or after show.
     */
    public void setFeedbackSendListener(OnFeedbackSendListener listener) {
        this.sendListener = listener;
    }
}

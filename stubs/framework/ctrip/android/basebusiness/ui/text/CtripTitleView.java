// Stand-in for the maker's framework class CtripTitleView: a title bar with a title, a subtitle (hidden when empty) and a right button.
package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CtripTitleView extends LinearLayout {
    private final TextView titleText;
    private final TextView subTitleText;
    private final Button titleButton;
    private SimpleTitleClickListener listener;

    // Told when the right button is tapped.
    public static class SimpleTitleClickListener {
        public void onButtonClick(View v) {
        }
    }

    public CtripTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        titleText = new TextView(context);
        titleText.setTextSize(17);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.BLACK);
        texts.addView(titleText);
        subTitleText = new TextView(context);
        subTitleText.setTextSize(12);
        subTitleText.setGravity(Gravity.CENTER);
        subTitleText.setVisibility(GONE);
        texts.addView(subTitleText);
        titleButton = new Button(context);
        titleButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onButtonClick(v);
            }
        });
        addView(titleButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnTitleClickListener(SimpleTitleClickListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setSubTitleText(String text) {
        subTitleText.setText(text);
        subTitleText.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void setTitleButtonText(String text) {
        titleButton.setText(text);
    }

    public void setTitleButtonVisibility(int visibility) {
        titleButton.setVisibility(visibility);
    }

    public void setTitleButtonEnable(boolean enable) {
        titleButton.setEnabled(enable);
    }
}

/*
 * Rotates through a list of strings using two stacked TextViews that slide up by 20dp on each call
 * to startAnim. setList must come first, because startAnim returns without effect on a null or
 * empty list. Each call toggles flipped, puts the current text in the view sliding out and the
 * next text in the view sliding in, and animates both views' translationY over one second. Nothing
 * here repeats the call, so the caller must drive the timing.
 */
package ctrip.android.customerservice.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ctrip.android.customerservice.R;
import ctrip.foundation.util.DeviceUtil;

import java.util.List;

public class AutoScrollTextView extends LinearLayout {

    private TextView firstView;
    private TextView secondView;
    private int firstStartOffset;
    private int secondEndOffset;
    private int firstEndOffset;
    private int secondStartOffset;
    /**
     * Tells which view slides in: when it is true the second view moves from offset to 0, and when
     * it is false the first view does.
     */
    private boolean flipped = false;
    private List<String> texts;
    private int index = 0;
    /**
     * The slide distance in pixels, converted from 20dp.
     */
    private int offset;

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(context).inflate(R.layout.cs_auto_scroll_text_view, this);
        firstView = view.findViewById(R.id.first_text);
        secondView = view.findViewById(R.id.second_text);
        offset = DeviceUtil.getPixelFromDip(20);
    }

    public void startAnim(){
        if(texts==null ||texts.size()==0){
            return;
        }

        flipped = !flipped;
        // Wraps before reading, because the step reads both index and index + 1. With 3 texts,
        // calls show (0,1), then (1,2), then wrap to (0,1). A single text is shown in both views.
        if(index >= (texts.size()-1)){
            index = 0;
        }

        //更新视图
        if(flipped){
            // index++ advances past the outgoing text, so the next call starts from the text now
            // sliding in; with 3 texts and index 0, texts 0 and 1 are shown and index becomes 1.
            // The modulo matters only for one text, where 1 % 1 = 0.
            firstView.setText(texts.get(index++));
            secondView.setText(texts.get(index % texts.size()));
        }else {
            secondView.setText(texts.get(index++));
            firstView.setText(texts.get(index % texts.size()));
        }

        //第一个View滑入滑出动画
        firstStartOffset = flipped? 0: offset;
        firstEndOffset = flipped? -offset: 0;
        // Both animations start from explicit values rather than the current translation, so each
        // call snaps the views to their starting positions.
        ObjectAnimator startAnim = ObjectAnimator.ofFloat(firstView, "translationY", firstStartOffset, firstEndOffset);
        startAnim.setDuration(1000).start();

        //第二个View滑入滑出动画
        secondStartOffset = flipped? offset: 0;
        secondEndOffset = flipped? 0: -offset;
        ObjectAnimator endAnim = ObjectAnimator.ofFloat(secondView, "translationY", secondStartOffset, secondEndOffset);
        endAnim.setDuration(1000).start();
    }

    public void setList(List<String> texts){
        // Keeps the caller's list itself, so later changes to it show in later calls; index is not
        // reset, and the wrap check in startAnim returns it to 0 when it is too large.
        this.texts = texts;
    }
}

/*
 * Renders a horizontal row of step indicators from a list of StepInfo. Each step is a fixed-size
 * item inflated from a layout, and a separately inflated connector follows every item except the
 * last. Callers store the list with setStepInfos and then call fetchData; onSizeChanged reads the
 * same list again to rebuild the row after a width change. Each step's state sets its title
 * colour, which marker image shows, the colours of the item's own left and right line segments,
 * and the colour of the connector after it.
 */
package ctrip.android.customerservice.ui.widget.stepview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ctrip.android.customerservice.R;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.List;

public class HorizontalStepView extends LinearLayout {

    /**
     * The steps to render; fetchData does nothing while this is null or empty, and the
     * width-change rebuild reuses whatever list is stored here.
     */
    private List<StepInfo> stepInfos;

    public HorizontalStepView(Context context) {
        this(context, null);
    }

    public HorizontalStepView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Forces horizontal orientation and full-width, horizontally centred layout params for the
     * row.
     */
    public HorizontalStepView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(layoutParams);
    }

    /**
     * Only stores the list; nothing is drawn until fetchData runs.
     */
    public void setStepInfos(List<StepInfo> stepInfos) {
        this.stepInfos = stepInfos;
    }

    /**
     * Removes all children and rebuilds them from stepInfos, so repeated calls do not stack
     * duplicates. Connector widths come from getWidth(), so a call made before the view has been
     * laid out sees width 0, and every connector gets width 0.
     */
    public void fetchData(Context context) {
        if (stepInfos == null || stepInfos.size() <= 0) return;
        int stepSize = stepInfos.size();
        removeAllViews();
        // a single step has no connecting line
        int lineWidth = stepSize > 1 ? (getWidth() - DeviceUtil.getPixelFromDip(65.0F) * stepSize) / (stepSize - 1) : 0;
        // Connectors share the width left after the items. For example, on a 1080px-wide view at
        // 3x density with 3 steps, each item is 195px, so each connector is (1080 - 585) / 2 =
        // 247px. When the items alone are wider than the view, the result is negative and is
        // clamped to 0 here.
        if (lineWidth < 0) lineWidth = 0;
        for (int i = 0; i < stepSize; i++) {
            StepInfo stepInfo = stepInfos.get(i);
            // Inflated with no parent, so size is set explicitly: 65x89 dip, the same 65 dip used
            // in the connector calculation.
            RelativeLayout item = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.ctrip_horizontal_step, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( DeviceUtil.getPixelFromDip(65.0F), DeviceUtil.getPixelFromDip(89.0F));
            item.setLayoutParams(lp);
            RelativeLayout line = null;
            // Only steps before the last get a connector, so n steps produce n - 1 connectors,
            // each as tall as an item.
            if (i != stepSize - 1) {
                line = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.ctirp_horizontal_step_line, null);
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(lineWidth, DeviceUtil.getPixelFromDip(89.0F));
                line.setLayoutParams(lp2);
            }
            TextView title = item.findViewById(R.id.title);
            title.setText(stepInfo.getName());
            TextView message = item.findViewById(R.id.message);
            message.setText(stepInfo.getData());
            TextView time = item.findViewById(R.id.time);
            time.setText(stepInfo.getTime());
            // Styling depends on state. Blue #309DFF marks progress that has been reached and grey
            // #E1E2E3 marks progress not yet reached. A state other than the three constants skips
            // all styling, but the item is still added.
            if (stepInfo.getState() == StepInfo.STEP_COMPLETED) {
                title.setTextColor(Color.parseColor("#333333"));
                ImageView defaultSp = item.findViewById(R.id.default_sp);
                defaultSp.setVisibility(View.GONE);
                ImageView completedSp = item.findViewById(R.id.completed_sp);
                completedSp.setVisibility(View.VISIBLE);
                completedSp.setBackgroundResource(R.drawable.ctrip_horizontal_step_default);
                // The first item never shows a left segment and the last never shows a right
                // segment, so the row has no dangling line at either end.
                if (i == 0) {
                    item.findViewById(R.id.line_left).setVisibility(View.GONE);
                } else if (i == stepSize - 1) {
                    ((ImageView)item.findViewById(R.id.line_left)).setBackgroundColor(Color.parseColor("#309DFF"));
                    item.findViewById(R.id.line_right).setVisibility(View.GONE);
                } else {
                    ((ImageView)item.findViewById(R.id.line_left)).setBackgroundColor(Color.parseColor("#309DFF"));
                    ((ImageView)item.findViewById(R.id.line_right)).setBackgroundColor(Color.parseColor("#309DFF"));
                }
            } else if (stepInfo.getState() == StepInfo.STEP_CURRENT) {
                // The current step shows the default_sp marker. Its left segment is blue, because
                // the path into it is done, and its right segment is grey.
                title.setTextColor(Color.parseColor("#333333"));
                ImageView completedSp = item.findViewById(R.id.completed_sp);
                completedSp.setVisibility(View.GONE);
                ImageView defaultSp = item.findViewById(R.id.default_sp);
                defaultSp.setVisibility(View.VISIBLE);
                defaultSp.setBackgroundResource(R.drawable.ctrip_horizontal_step_default);
                if (i == 0) {
                    item.findViewById(R.id.line_left).setVisibility(View.GONE);
                    ((ImageView)item.findViewById(R.id.line_right)).setBackgroundColor(Color.parseColor("#E1E2E3"));
                } else if (i == stepSize - 1) {
                    ((ImageView)item.findViewById(R.id.line_left)).setBackgroundColor(Color.parseColor("#309DFF"));
                    item.findViewById(R.id.line_right).setVisibility(View.GONE);
                } else {
                    ((ImageView)item.findViewById(R.id.line_left)).setBackgroundColor(Color.parseColor("#309DFF"));
                    ((ImageView)item.findViewById(R.id.line_right)).setBackgroundColor(Color.parseColor("#E1E2E3"));
                }
            } else if (stepInfo.getState() == StepInfo.STEP_UNDO) {
                title.setTextColor(Color.parseColor("#CCCCCC"));
                // Not-yet-done steps reuse the completed_sp view with the undo drawable, and hide
                // message and time so only the grey title remains.
                ImageView undoSp = item.findViewById(R.id.completed_sp);
                item.findViewById(R.id.default_sp).setVisibility(View.GONE);
                undoSp.setVisibility(View.VISIBLE);
                undoSp.setBackgroundResource(R.drawable.ctrip_horizontal_step_undo);
                message.setVisibility(View.GONE);
                time.setVisibility(View.GONE);
                if (i == 0) {
                    item.findViewById(R.id.line_left).setVisibility(View.GONE);
                    ((ImageView)item.findViewById(R.id.line_right)).setBackgroundColor(Color.parseColor("#E1E2E3"));
                } else if (i == stepSize - 1) {
                    ((ImageView)item.findViewById(R.id.line_left)).setBackgroundColor(Color.parseColor("#E1E2E3"));
                    item.findViewById(R.id.line_right).setVisibility(View.GONE);
                } else {
                    ((ImageView)item.findViewById(R.id.line_left)).setBackgroundColor(Color.parseColor("#E1E2E3"));
                    ((ImageView)item.findViewById(R.id.line_right)).setBackgroundColor(Color.parseColor("#E1E2E3"));
                }
            }
            // The item is added before its connector, so children alternate item, line, item and
            // so on.
            addView(item);
            if (line != null) {
                ImageView img = line.findViewById(R.id.line);
                // A connector is blue only when the step before it is completed; current and
                // not-yet-done steps are followed by grey.
                if (stepInfo.getState() == StepInfo.STEP_COMPLETED) {
                    img.setBackgroundColor(Color.parseColor("#309DFF"));
                } else {
                    img.setBackgroundColor(Color.parseColor("#E1E2E3"));
                }
                addView(line);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first sizing from zero does not trigger this, and neither does a change in height
        // alone; only a real width change rebuilds the row. The rebuild is posted so that it runs
        // after the current layout pass instead of changing children during it.
        if (oldw != 0 && oldh != 0 && oldw != w) {
            LogUtil.d("HorizontalStepView onSizeChanged w = " + w + ", h = " + h + ", oldw = " + oldw + ", oldh = " + oldh);
            // rebuild the steps with the new width
            this.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the view's own context for inflation, since fetchData takes a Context
                    // argument.
                    fetchData(getContext());
                }
            });
        }
    }
}

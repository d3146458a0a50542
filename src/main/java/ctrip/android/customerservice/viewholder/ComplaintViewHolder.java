/*
 * Binds a complaint panel: it fills the title, wires the "more" link to the listener, and shows
 * either the first complaint's details with its progress steps or an empty layout. The constructor
 * looks up every view once, and bind then only sets text, visibility and click handlers on those
 * cached views. Click handlers read the listener field when tapped, so setListener may come before
 * or after bind.
 */
package ctrip.android.customerservice.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.listener.ComplaintListener;
import ctrip.android.customerservice.model.ComplaintInfo;
import ctrip.android.customerservice.model.ComplaintPanel;
import ctrip.android.customerservice.ui.widget.stepview.HorizontalStepView;
import ctrip.foundation.util.StringUtil;

import java.util.List;

/**
 * The holder of the complaint panel 投诉面板holder
 */

public class ComplaintViewHolder extends PanelViewHolder<ComplaintPanel, ComplaintListener> {

    private TextView titleText;
    private TextView complaintTitle;

    private TextView complaintContent;
    private HorizontalStepView stepView;

    private TextView moreText;
    private ImageView moreIcon;

    private RelativeLayout contentLayout;
    private LinearLayout emptyLayout;

    /**
     * Shows the formatted complaint id. It is written only when the id is non-zero, so a zero id
     * leaves the text as it was.
     */
    private TextView idText;

    public ComplaintViewHolder(@NonNull Context context, @NonNull ViewGroup parent) {
        super(context, parent, R.layout.customer_service_item_panel_complaint);
        titleText = itemView.findViewById(R.id.customer_service_complaint_title);
        complaintTitle = itemView.findViewById(R.id.customer_service_panel_complaint_detail_title);
        complaintContent = itemView.findViewById(R.id.customer_service_panel_complaint_detail_content);
        stepView = itemView.findViewById(R.id.customer_service_panel_complaint_step_view);
        moreText = itemView.findViewById(R.id.customer_service_panel_complaint_no_title);
        moreIcon = itemView.findViewById(R.id.customer_service_panel_complaint_more_icon);
        contentLayout = itemView.findViewById(R.id.customer_service_panel_complaint_detail);
        emptyLayout = itemView.findViewById(R.id.customer_service_panel_complaint_no_detail);
        idText = itemView.findViewById(R.id.customer_service_panel_complaint_no_content);
    }

    @Override
    public void bind(final ComplaintPanel basePanel) {
        // The base bind is an empty hook; all binding work happens below.
        super.bind(basePanel);
        if (basePanel != null) {
            // An empty or null title keeps the text that the layout or an earlier bind put there.
            if (StringUtil.isNotEmpty(basePanel.getTitle())) {
                titleText.setText(basePanel.getTitle());
            }

            // One handler serves both the more icon and the more text. It reads the listener field
            // and the panel's more URL at tap time, so a listener set after bind still receives
            // the click.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onComplaintMoreClick(basePanel.getMoreUrl());
                    }
                }
            };
            moreIcon.setOnClickListener(onClickListener);
            moreText.setOnClickListener(onClickListener);

            List<ComplaintInfo> complaintInfos = basePanel.getComplaintInfos();
            // Only the first complaint in the list is shown. A null or empty list swaps in the
            // empty layout instead.
            if (complaintInfos != null && complaintInfos.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                ComplaintInfo complaintInfo = complaintInfos.get(0);
                // A null first entry leaves the content layout visible without rewriting its
                // title, content, id or steps.
                if (complaintInfo != null) {
                    complaintTitle.setText(complaintInfo.getTitle());
                    complaintContent.setText(complaintInfo.getContent());
                    if (complaintInfo.getId() != 0) {
                        // The id goes through a format string resource with the id as its single
                        // argument.
                        String idFormat = idText.getContext().
                                getString(R.string.customer_service_panel_complaint_content_format);
                        String idString = String.format(idFormat, complaintInfo.getId());
                        idText.setText(idString);
                    }
                    // The step infos must be set before fetchData runs, because that queued call
                    // works from them.
                    stepView.setStepInfos(complaintInfo.getStepInfos());
                    // View.post queues fetchData on the main thread to run after bind returns. If
                    // the view is not yet attached, the call is held until it is, so the steps set
                    // above are in place when it runs.
                    stepView.post(new Runnable() {
                        @Override
                        public void run() {
                            stepView.fetchData(stepView.getContext());
                        }
                    });
                }

            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public void setListener(ComplaintListener complaintListener) {
        super.setListener(complaintListener);
        // The listener field is what the click handlers read; the base setListener stores nothing.
        listener = complaintListener;
    }


}

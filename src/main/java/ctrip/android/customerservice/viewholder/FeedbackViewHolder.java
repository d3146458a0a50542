/*
 * Binds the feedback panel. Each bind checks whether a member is logged in and then shows one of
 * two layouts: the yes/no feedback buttons or a login layout. In the logged-in case the buttons
 * forward to the listener's yes and no callbacks, and the last feedback time is shown only when
 * the panel has one. All views are looked up once in the constructor and reused across binds.
 */
package ctrip.android.customerservice.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.listener.ConfirmListener;
import ctrip.android.customerservice.model.FeedbackPanel;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.StringUtil;

/**
 * The holder of feedback panel 反馈面板holder
 */
public class FeedbackViewHolder extends PanelViewHolder<FeedbackPanel, ConfirmListener> {

    private RelativeLayout feedbackLayout;
    private FrameLayout loginLayout;

    private LinearLayout yesButton;
    private LinearLayout noButton;

    /**
     * This view is null-checked before use, so the layout may leave it out.
     */
    private TextView lastTimeText;

    public FeedbackViewHolder(@NonNull Context context, @NonNull ViewGroup parent) {
        super(context, parent, R.layout.customer_service_panel_feedback);
        feedbackLayout = itemView.findViewById(R.id.customer_service_panel_feedback_normal);
        loginLayout = itemView.findViewById(R.id.customer_service_panel_feedback_login_layout);
        yesButton = itemView.findViewById(R.id.customer_service_panel_feedback_yes_button);
        noButton = itemView.findViewById(R.id.customer_service_panel_feedback_no_button);
        lastTimeText = itemView.findViewById(R.id.customer_service_panel_feedback_last_time);

    }

    @Override
    public void setListener(ConfirmListener confirmListener) {
        super.setListener(confirmListener);
        // The click handlers read this field at tap time; the base setListener stores nothing.
        listener = confirmListener;
    }

    @Override
    public void bind(FeedbackPanel basePanel) {
        super.bind(basePanel);

        if (basePanel != null) {
            // Login state is read again on every bind, so rebinding after a login switches from
            // the login layout to the feedback buttons.
            boolean isLogin = CtripLoginManager.isMemberLogin();
            if (isLogin) {
                feedbackLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                // The yes and no handlers read the listener field when tapped, so a null listener
                // turns a tap into a no-op.
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClickYes();
                        }
                    }
                });

                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClickNo();
                        }
                    }
                });
                if (lastTimeText != null) {
                    // The time line is shown only for a non-empty last feedback time. It is hidden
                    // otherwise, so a time from an earlier bind does not linger.
                    if (StringUtil.isNotEmpty(basePanel.getLastFeedbackTime())) {
                        // Visibility is changed only when it differs from the wanted state.
                        if (lastTimeText.getVisibility() == View.GONE) {
                            lastTimeText.setVisibility(View.VISIBLE);
                        }
                        lastTimeText.setText(basePanel.getLastFeedbackTime());
                    } else {
                        if (lastTimeText.getVisibility() == View.VISIBLE) {
                            lastTimeText.setVisibility(View.GONE);
                        }
                    }
                }


            } else {
                // When logged out, only the login layout shows. The yes/no handlers are not
                // attached during this bind.
                feedbackLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);

            }
        }
    }
}

/*
 * Binds the load-failure panel: it shows the description and the retry button text from the panel,
 * and forwards retry taps to the listener's refresh callback. The views are looked up once in the
 * constructor.
 */
package ctrip.android.customerservice.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.listener.RefreshListener;
import ctrip.android.customerservice.model.LoadFailurePanel;
import ctrip.foundation.util.StringUtil;

/**
 * The holder of the load failure panel 加载失败面板holder
 */

public class LoadFailureViewHolder extends PanelViewHolder<LoadFailurePanel, RefreshListener> {

    private TextView descriptionText;
    private TextView retryButton;

    public LoadFailureViewHolder(@NonNull Context context, @NonNull ViewGroup parent) {
        super(context, parent, R.layout.customer_service_panel_load_failure);
        descriptionText = itemView.findViewById(R.id.customer_service_panel_load_failure_text);
        retryButton = itemView.findViewById(R.id.customer_service_panel_load_failure_button);

    }

    @Override
    public void setListener(RefreshListener refreshListener) {
        super.setListener(refreshListener);
        // The retry handler reads this field; the base setListener keeps nothing.
        this.listener = refreshListener;
    }

    @Override
    public void bind(LoadFailurePanel basePanel) {
        super.bind(basePanel);
        if (basePanel != null) {
            // An empty description or button title keeps the text the view already holds, whether
            // from the layout or an earlier bind.
            if (StringUtil.isNotEmpty(basePanel.getDescription())) {
                descriptionText.setText(basePanel.getDescription());
            }

            if (StringUtil.isNotEmpty(basePanel.getBtnTitle())) {
                retryButton.setText(basePanel.getBtnTitle());
            }

            // The tap reads the listener field when it happens, so a listener set after bind still
            // gets the refresh call, and a null one does nothing.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRefreshClick();
                    }
                }
            });

        }
    }

}

/*
 * Inflates the loading layout. It adds no binding, so the base class's empty bind and setListener
 * apply, with raw generic types.
 */
package ctrip.android.customerservice.viewholder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ctrip.android.customerservice.R;

/**
 * The holder of the loading panel 加载面板holder
 */

public class LoadingViewHolder extends PanelViewHolder {
    public LoadingViewHolder(@NonNull Context context, @NonNull ViewGroup parent) {
        super(context, parent, R.layout.customer_service_panel_loading);
    }
}

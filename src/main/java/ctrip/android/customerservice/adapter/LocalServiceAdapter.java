/*
 * Shows a list of local service entries, each row with a title, an image loaded from its URL and
 * an optional remark. The adapter keeps the list passed to its constructor and reads it directly,
 * so the item count and rows follow that list as the caller holds it. Taps on a row's image go to
 * the listener set through setLocalServiceListener.
 */
package ctrip.android.customerservice.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.listener.LocalServiceListener;
import ctrip.android.customerservice.model.LocalServiceInfo;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.foundation.util.StringUtil;

import java.util.List;

/**
 * 本地服务列表的适配器
 */
public class LocalServiceAdapter extends RecyclerView.Adapter<LocalServiceAdapter.LocalServiceViewHolder> {
    /**
     * Held as given and read on every count and bind call.
     */
    private List<LocalServiceInfo> localServices;
    private LocalServiceListener localServiceListener;

    public LocalServiceAdapter(
            List<LocalServiceInfo> localServiceInfoList) {
        this.localServices = localServiceInfoList;
    }

    /**
     * May be called before or after binding, because the click handlers read this field when
     * tapped, not when bound.
     */
    public void setLocalServiceListener(LocalServiceListener localServiceListener) {
        this.localServiceListener = localServiceListener;
    }

    @NonNull
    @Override
    public LocalServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LocalServiceViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_service_local_service_item_layout_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LocalServiceViewHolder holder, final int position) {
        final LocalServiceInfo localServiceInfo = localServices.get(position);
        if (localServiceInfo != null) {
            holder.titleView.setText(localServiceInfo.getTitle());
            // Rows are recycled, so an empty URL must clear the image; otherwise the picture from
            // a previously bound item would stay visible.
            if (StringUtil.isNotEmpty(localServiceInfo.getImageUrl())) {
                CtripImageLoader.getInstance().displayImage(localServiceInfo.getImageUrl(), holder.imageView);
            } else {
                holder.imageView.setImageDrawable(null);
            }
            // For the same recycling reason, the remark is hidden rather than left showing an
            // older item's text.
            if (StringUtil.isNotEmpty(localServiceInfo.getRemark())) {
                holder.remarkView.setVisibility(View.VISIBLE);
                holder.remarkView.setText(localServiceInfo.getRemark());
            } else {
                holder.remarkView.setVisibility(View.GONE);
            }
            // Only the image is clickable; the handler captures this item, so the callback
            // receives the entry bound at this position.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (localServiceListener != null) {
                        localServiceListener.onLocalServiceClick(localServiceInfo);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return localServices.size();
    }

    public static class LocalServiceViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView remarkView;

        public LocalServiceViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.cs_local_service_item_title_text_new);
            imageView = itemView.findViewById(R.id.cs_local_service_item_image_new);
            remarkView = itemView.findViewById(R.id.cs_local_service_item_remark_text_new);
        }
    }
}

/*
 * Lists travel tips as rows with a title, a subtitle and a rounded, center-cropped image. The list
 * passed to the constructor is kept and read directly on every count and bind. Tapping a row's
 * image calls the TravelTipsListener with that tip and the fixed string "main".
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
import ctrip.android.customerservice.listener.TravelTipsListener;
import ctrip.android.customerservice.model.TravelTipInfo;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.RoundParams;
import ctrip.foundation.util.DeviceUtil;

import java.util.List;

/**
 * 出行提示列表的适配器
 */
public class TravelTipListAdapter extends RecyclerView.Adapter<TravelTipListAdapter.TravelTipViewHolder> {
    /**
     * Held by reference, so changes the caller makes to this list show in the rows only after the
     * adapter is told to refresh.
     */
    private List<TravelTipInfo> travelTips;
    private TravelTipsListener travelTipListener;

    public TravelTipListAdapter(List<TravelTipInfo> travelTips) {
        this.travelTips = travelTips;
    }

    /**
     * Read when the image is tapped, so setting it after binding still takes effect.
     */
    public void setTravelTipListener(TravelTipsListener travelTipListener) {
        this.travelTipListener = travelTipListener;
    }

    @NonNull
    @Override
    public TravelTipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TravelTipViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.cs_travel_tip_item_layout_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TravelTipViewHolder holder, int position) {
        final TravelTipInfo travelTipInfo = travelTips.get(position);
        // A null entry skips binding entirely, leaving a recycled row with its previous content
        // and click handler.
        if (travelTipInfo != null) {
            holder.titleView.setText(travelTipInfo.getTitle());
            holder.subtitleView.setText(travelTipInfo.getSubTitle());
            // Same options as the banner items: 5 dp rounding, center crop, and the default image
            // while loading, for an empty URL and on failure, which also replaces a recycled row's
            // old picture.
            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().setRoundParams(
                    new RoundParams(DeviceUtil.getPixelFromDip(5), 0, 0)).setScaleType(ImageView.ScaleType.CENTER_CROP)
                    .showImageOnLoading(R.drawable.customer_service_default_image)
                    .showImageForEmptyUri(R.drawable.customer_service_default_image)// 设置图片Uri为空时显示的图片
                    .showImageOnFail(R.drawable.customer_service_default_image)// 设置图片加载失败后显示的图片
                    .build();
            CtripImageLoader.getInstance().displayImage(travelTipInfo.getImageUrl(), holder.imageView,
                    displayImageOptions);
            // Only the image is clickable; the handler captures this tip, and each bind installs a
            // new one.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (travelTipListener != null) {
                        travelTipListener.onTravelTipItemClick(travelTipInfo, "main");
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return travelTips.size();
    }

    public static class TravelTipViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private ImageView imageView;

        public TravelTipViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.cs_travel_tip_item_title_text_new);
            imageView = itemView.findViewById(R.id.cs_travel_tip_item_image_new);
            subtitleView = itemView.findViewById(R.id.cs_travel_tip_item_subtitle_text_new);
        }
    }
}

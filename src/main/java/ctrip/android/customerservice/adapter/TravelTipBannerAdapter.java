/*
 * Displays travel tips as banner items with an image, title and subtitle, with no click handling.
 * setTravelTips copies the given tips into the adapter's own list and rebinds every item. Each
 * bind loads the tip's image through the image loader singleton with a center crop, rounded
 * corners and a default picture.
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
import ctrip.android.customerservice.model.TravelTipInfo;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.RoundParams;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 出行提示卡片的适配器
 */
public class TravelTipBannerAdapter extends RecyclerView.Adapter<TravelTipBannerAdapter.TravelTipBannerViewHolder> {
    /**
     * Never reassigned, only refilled, so getItemCount never sees null.
     */
    private List<TravelTipInfo> travelTips = new ArrayList<>();

    /**
     * The caller's list is copied, so later changes to it stay unseen until the next call.
     */
    public void setTravelTips(List<TravelTipInfo> travelTips) {
        this.travelTips.clear();
        this.travelTips.addAll(travelTips);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TravelTipBannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(
                CtripBaseApplication.getInstance().getApplicationContext()).inflate(R.layout.cs_travel_tip_banner_item_new, parent, false);
        return new TravelTipBannerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TravelTipBannerViewHolder holder, int position) {
        TravelTipInfo travelTipInfo = travelTips.get(position);
        // A null tip leaves the recycled holder as it was, still showing whatever it last bound.
        if (travelTipInfo != null) {
            // Options are built afresh on every bind: corners rounded from 5 dp in device pixels,
            // and the default image shown while loading, for an empty URL and after a failed load,
            // so a reused holder never keeps a stale picture.
            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().setScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setRoundParams(new RoundParams(DeviceUtil.getPixelFromDip(5), 0, 0))
                    .showImageOnLoading(R.drawable.customer_service_default_image)
                    .showImageForEmptyUri(R.drawable.customer_service_default_image)// 设置图片Uri为空时显示的图片
                    .showImageOnFail(R.drawable.customer_service_default_image)// 设置图片加载失败后显示的图片
                    .build();
            CtripImageLoader.getInstance().displayImage(travelTipInfo.getImageUrl(), holder.imageView, displayImageOptions);
            holder.titleView.setText(travelTipInfo.getTitle());
            holder.subtitleView.setText(travelTipInfo.getSubTitle());
        }
    }

    @Override
    public int getItemCount() {
        return travelTips.size();
    }

    public static class TravelTipBannerViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView subtitleView;

        public TravelTipBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.cs_travel_tip_banner_item_image_new);
            titleView = itemView.findViewById(R.id.cs_travel_tip_banner_item_title_text_new);
            subtitleView = itemView.findViewById(R.id.cs_travel_tip_banner_item_subtitle_text_new);
        }
    }
}

/*
 * Binds the local service panel. It shows a title, a four-column grid of services fed by a fresh
 * adapter on each bind, and an optional leader section with up to three round avatars. The leader
 * section has a link that goes to the listener's chat-notify callback. The grid setup is done once
 * in the constructor. bind resets the avatars to hidden each time, and loadImage makes visible
 * only those that receive a URL. The adapter takes the listener as it is at bind time, so
 * setListener must come first for grid clicks to reach it.
 */
package ctrip.android.customerservice.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.adapter.LocalServiceAdapter;
import ctrip.android.customerservice.listener.LocalServiceListener;
import ctrip.android.customerservice.model.LocalServiceInfo;
import ctrip.android.customerservice.model.LocalServicePanel;
import ctrip.android.customerservice.ui.widget.RecyclerViewItemDecoration;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.RoundParams;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.List;

/**
 * The holder of the local service panel 同城服务面板holder
 */

public class LocalServiceViewHolder extends PanelViewHolder<LocalServicePanel, LocalServiceListener> {

    private TextView titleText;
    private RecyclerView serviceRecycler;

    private TextView leaderTitleText;
    /**
     * This is the container that receives the leader click handler. The three numbered avatars
     * below receive no handler.
     */
    private ImageView leaderImage;
    private ImageView leaderImage1;
    private ImageView leaderImage2;
    private ImageView leaderImage3;

    private RelativeLayout leaderLayout;
    /**
     * This space is shown in place of the leader layout when the leader section is off.
     */
    private Space emptySpace;

    public LocalServiceViewHolder(@NonNull Context context, @NonNull ViewGroup parent) {
        super(context, parent, R.layout.customer_service_panel_local_service);
        titleText = itemView.findViewById(R.id.customer_service_panel_local_service_title_text);
        serviceRecycler = itemView.findViewById(R.id.customer_service_panel_local_service_recycler);
        leaderTitleText = itemView.findViewById(R.id.customer_service_local_service_recommend_title);
        leaderImage = itemView.findViewById(R.id.customer_service_local_service_recommend_images);
        leaderImage1 = itemView.findViewById(R.id.customer_service_local_service_recommend_img_first);
        leaderImage2 = itemView.findViewById(R.id.customer_service_local_service_recommend_img_second);
        leaderImage3 = itemView.findViewById(R.id.customer_service_local_service_recommend_img_third);
        leaderLayout = itemView.findViewById(R.id.customer_service_panel_local_service_recommend_layout);
        emptySpace = itemView.findViewById(R.id.customer_service_local_service_recommend_spacer);
        // Nested scrolling is turned off so the grid does not scroll on its own inside the outer
        // list.
        serviceRecycler.setNestedScrollingEnabled(false);
        // The grid has four columns. The decoration's last argument, 4, matches this span count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        RecyclerViewItemDecoration spaceItemDecoration = new RecyclerViewItemDecoration(RecyclerViewItemDecoration.TYPE_GRID,
                DeviceUtil.getPixelFromDip(5), DeviceUtil.getPixelFromDip(2.5f), DeviceUtil.getPixelFromDip(2.5f), 4);
        serviceRecycler.addItemDecoration(spaceItemDecoration);
        serviceRecycler.setLayoutManager(gridLayoutManager);

    }

    @Override
    public void bind(LocalServicePanel basePanel) {
        super.bind(basePanel);
        // The title is written only for a non-null panel with a non-empty title; otherwise the
        // earlier text stays.
        if (basePanel != null && StringUtil.isNotEmpty(basePanel.getTitle())) {
            titleText.setText(basePanel.getTitle());
        }
        // All three avatars are hidden before binding. Only those that loadImage fills become
        // visible again, so a shorter URL list from a later bind hides the extras.
        leaderImage1.setVisibility(View.GONE);
        leaderImage2.setVisibility(View.GONE);
        leaderImage3.setVisibility(View.GONE);
        if (basePanel != null) {
            List<LocalServiceInfo> localServiceInfos = basePanel.getLocalServiceInfos();
            if (localServiceInfos != null && localServiceInfos.size() > 0) {
                // A new adapter is built on each bind and given the listener as it is now. A
                // listener set after bind does not reach the grid items until the next bind.
                LocalServiceAdapter localServiceAdapter = new LocalServiceAdapter(localServiceInfos);
                localServiceAdapter.setLocalServiceListener(listener);
                serviceRecycler.setAdapter(localServiceAdapter);
            } else {
                // Clearing the adapter empties the grid for a null or empty service list.
                serviceRecycler.setAdapter(null);
            }
            // When the leader section is on, it replaces the empty space; when it is off, the
            // space is shown instead.
            if (basePanel.isLeaderShow()) {
                leaderLayout.setVisibility(View.VISIBLE);
                emptySpace.setVisibility(View.GONE);
                String leaderTitle = basePanel.getLeaderTitle();
                // An empty leader title keeps the text already on the view.
                if (StringUtil.isNotEmpty(leaderTitle)) {
                    leaderTitleText.setText(leaderTitle);
                }
                List<String> leaderUrls = basePanel.getLeaderImageUrls();
                if (leaderUrls != null && leaderUrls.size() > 0) {
                    // Index 0, 1 and 2 map to the three avatars, and any URLs after the third are
                    // skipped. For example, two URLs show avatars one and two, and the third stays
                    // hidden from the reset above.
                    for (int i = 0; i < leaderUrls.size(); i++) {
                        if (i == 0) {
                            loadImage(leaderUrls.get(i), leaderImage1);
                        } else if (i == 1) {
                            loadImage(leaderUrls.get(i), leaderImage2);
                        } else if (i == 2) {
                            loadImage(leaderUrls.get(i), leaderImage3);
                        }
                    }
                }

                // Handlers are attached only if the listener was set before bind. Clicks go to the
                // title and to the container view, not to the individual avatars. A panel without a
                // leader URL clears the handlers of an earlier bind.
                leaderTitleText.setOnClickListener(null);
                leaderImage.setOnClickListener(null);
                // The handler captures the panel and reads its leader URL again at tap time.
                if (StringUtil.isNotEmpty(basePanel.getLeaderUrl()) && listener != null) {
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onChatNotifyClick(basePanel.getLeaderUrl());
                        }
                    };
                    leaderTitleText.setOnClickListener(onClickListener);
                    leaderImage.setOnClickListener(onClickListener);
                }

            } else {
                leaderLayout.setVisibility(View.GONE);
                emptySpace.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setListener(LocalServiceListener localServiceListener) {
        super.setListener(localServiceListener);
        // Grid adapters and the leader handlers take this field at bind time; the base setListener
        // stores nothing.
        listener = localServiceListener;
    }


    /**
     * Shows the given avatar and hands the URL to the shared image loader. The image is cropped to
     * fill and rounded with RoundParams of 30 dp, and the same small placeholder is used while
     * loading, for an empty URI and on failure. A null view is skipped.
     */
    private void loadImage(String imageUrl, ImageView imageView) {
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.setRoundParams(new RoundParams(DeviceUtil.getPixelFromDip(30), 0, Color.TRANSPARENT));
            builder.setScaleType(ImageView.ScaleType.CENTER_CROP);
            builder.showImageOnLoading(R.drawable.custom_service_place_holder_small);
            builder.showImageForEmptyUri(R.drawable.custom_service_place_holder_small);
            builder.showImageOnFail(R.drawable.custom_service_place_holder_small);
            CtripImageLoader.getInstance().displayImage(imageUrl, imageView, builder.build());
        }
    }
}

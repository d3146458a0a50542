/*
 * Binds the order panel in one of two modes, chosen by how many orders the panel holds. With
 * exactly one order, it fills a detailed single-order card with status, time, amount, option grid
 * and chat entry. With more than one, it hides that card and lists the orders through an adapter
 * in a vertical recycler. Separately, a "more orders" row is shown or hidden according to the
 * panel. The constructor looks up the views and sets up both recyclers once. Adapters receive the
 * listener as it is at bind time, while the direct click handlers read the field at tap time.
 */
package ctrip.android.customerservice.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.adapter.OrderInfoAdapter;
import ctrip.android.customerservice.adapter.OrderOptionAdapter;
import ctrip.android.customerservice.listener.OrderListener;
import ctrip.android.customerservice.model.OrderInfo;
import ctrip.android.customerservice.model.OrderOption;
import ctrip.android.customerservice.model.OrderPanel;
import ctrip.android.customerservice.ui.widget.RecyclerViewItemDecoration;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.List;

/**
 * The holder of the order panel 订单面板holder
 */

public class OrderViewHolder extends PanelViewHolder<OrderPanel, OrderListener> {

    private RelativeLayout orderItemLayout;
    private ImageView firstImage;
    private TextView titleText;

    /**
     * This icon is shown with the more row but also hidden in multi-order mode, so the order of
     * steps in bind decides its final state.
     */
    private ImageView moreOrderIcon;
    private RelativeLayout singleOrderLayout;

    private TextView orderTitleText;
    private TextView statusText;
    private TextView startTimeText;
    private TextView amountText;
    private RecyclerView optionRecycler;

    private LinearLayout chatLayout;
    private TextView orderTypeText;

    private LinearLayout moreOrderLayout;
    /**
     * This spacer stands in for the more row when there are no more orders.
     */
    private Space spacerNoMore;

    /**
     * This spacer stands in for the option grid when the single order has no options.
     */
    private Space spacerNoOptions;
    private RecyclerView orderRecycler;
    private ImageView firstIcon;
    private ImageView secondIcon;

    private TextView moreSegmentText;

    public OrderViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.customer_service_panel_order);
        orderItemLayout = itemView.findViewById(R.id.customer_service_panel_order_item);
        titleText = itemView.findViewById(R.id.customer_service_panel_order_title_text);
        orderTitleText = itemView.findViewById(R.id.customer_service_panel_order_item_title);
        statusText = itemView.findViewById(R.id.customer_service_panel_order_item_status);
        startTimeText = itemView.findViewById(R.id.customer_service_panel_order_start_time);
        amountText = itemView.findViewById(R.id.customer_service_panel_order_item_amount);
        optionRecycler = itemView.findViewById(R.id.customer_service_panel_order_item_option_recycler);
        moreOrderLayout = itemView.findViewById(R.id.customer_panel_order_more_layout);
        spacerNoMore = itemView.findViewById(R.id.customer_service_panel_order_spacer_no_more);

        spacerNoOptions = itemView.findViewById(R.id.customer_service_panel_order_item_spacer_no_options);
        orderRecycler = itemView.findViewById(R.id.customer_service_panel_order_recycler);
        moreSegmentText = itemView.findViewById(R.id.customer_service_panel_order_item_more);

        // The order list uses a vertical linear layout built from the application context rather
        // than the given context.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CtripBaseApplication.getInstance().getApplicationContext());
        orderRecycler.setLayoutManager(linearLayoutManager);

        // The decoration spaces list items by 10 dp vertically.
        RecyclerViewItemDecoration spaceItemDecoration = new RecyclerViewItemDecoration(RecyclerViewItemDecoration.TYPE_LINEAR_VERTICAL,
                DeviceUtil.getPixelFromDip(10), 0, 0);
        orderRecycler.addItemDecoration(spaceItemDecoration);
        // Nested scrolling is off on both recyclers so they do not scroll on their own inside the
        // outer list.
        orderRecycler.setNestedScrollingEnabled(false);
        firstImage = itemView.findViewById(R.id.customer_service_panel_order_image);
        moreOrderIcon = itemView.findViewById(R.id.customer_panel_order_more_icon);
        singleOrderLayout = itemView.findViewById(R.id.customer_service_panel_order_layout);
        chatLayout = itemView.findViewById(R.id.customer_service_order_to_chat_layout);
        orderTypeText = itemView.findViewById(R.id.customer_service_order_type_text);
        firstIcon = itemView.findViewById(R.id.customer_service_panel_order_amount_icon);
        secondIcon = itemView.findViewById(R.id.customer_service_panel_order_time_icon);
        optionRecycler.setNestedScrollingEnabled(false);

        // The option grid has three columns. The decoration's last argument, 3, matches the span
        // count set below.
        RecyclerViewItemDecoration optionItemDecoration = new RecyclerViewItemDecoration(RecyclerViewItemDecoration.TYPE_GRID,
                DeviceUtil.getPixelFromDip(7), DeviceUtil.getPixelFromDip(2.5f),
                DeviceUtil.getPixelFromDip(2.5f), 3);
        optionRecycler.addItemDecoration(optionItemDecoration);
        optionRecycler.setLayoutManager(new GridLayoutManager(context, 3));
    }

    @Override
    public void bind(final OrderPanel basePanel) {
        super.bind(basePanel);
        if (basePanel != null) {
            // This runs before the order branches. The multi-order branch then hides the more icon
            // again, so the icon stays visible only in single-order mode.
            if (basePanel.isHasMoreOrder()) {
                moreOrderLayout.setVisibility(View.VISIBLE);
                moreOrderIcon.setVisibility(View.VISIBLE);
                // The handler reads the listener field and the panel's more URL at tap time.
                moreOrderLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onOrderMoreClick(basePanel.getMoreUrl());
                        }
                    }
                });
                spacerNoMore.setVisibility(View.GONE);

            } else {
                moreOrderLayout.setVisibility(View.GONE);
                moreOrderIcon.setVisibility(View.GONE);
                spacerNoMore.setVisibility(View.VISIBLE);
            }
            // An empty title keeps the text already on the view.
            if (StringUtil.isNotEmpty(basePanel.getTitle())) {
                titleText.setText(basePanel.getTitle());
            }

            List<OrderInfo> orderInfos = basePanel.getOrderInfos();
            // A null list, or an empty one that matches neither branch, leaves every order view as
            // the layout or an earlier bind set it.
            if (orderInfos != null) {
                if (orderInfos.size() == 1) {
                    firstImage.setVisibility(View.VISIBLE);
                    singleOrderLayout.setVisibility(View.VISIBLE);
                    // This is set visible here and then set again by the options check below,
                    // which decides its final state.
                    optionRecycler.setVisibility(View.VISIBLE);
                    orderTypeText.setVisibility(View.VISIBLE);

                    // Single-order mode hides the multi-order list.
                    orderRecycler.setVisibility(View.GONE);

                    final OrderInfo orderInfo = orderInfos.get(0);
                    if (orderInfo.isHasChat()) {
                        chatLayout.setVisibility(View.VISIBLE);
                    } else {
                        chatLayout.setVisibility(View.GONE);
                    }

                    orderTitleText.setText(orderInfo.getTitle());

                    // The more-segment hint shows only when the order reports extra segments.
                    if (orderInfo.isHasMoreSegment()) {
                        moreSegmentText.setVisibility(View.VISIBLE);
                    } else {
                        moreSegmentText.setVisibility(View.GONE);
                    }

                    // This toggles the status, time and amount lines and their icons together.
                    bindOrderFields(orderInfo.getStatus(), orderInfo.getStartServiceTime(), orderInfo.getAmount());

                    // The detail handler captures this order and passes it with the "main" tag.
                    orderItemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onOrderDetailClick(orderInfo, "main");
                            }
                        }
                    });

                    List<OrderOption> options = orderInfo.getOptions();
                    // A non-empty option list gets a fresh adapter given the listener as of this
                    // bind. Otherwise the grid is hidden and its spacer is shown.
                    if (options != null && options.size() > 0) {
                        optionRecycler.setVisibility(View.VISIBLE);
                        spacerNoOptions.setVisibility(View.GONE);
                        OrderOptionAdapter optionAdapter = new OrderOptionAdapter(options, 1, "main"
                                , orderInfo.getType(), orderInfo.getId());
                        optionAdapter.setQuestionListener(listener);
                        optionRecycler.setAdapter(optionAdapter);
                    } else {
                        optionRecycler.setVisibility(View.GONE);
                        spacerNoOptions.setVisibility(View.VISIBLE);
                    }

                    // The chat handler is attached even when the chat layout is hidden above.
                    chatLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onOrderOnLineChatClick(orderInfo,"main");
                            }
                        }
                    });

                } else if (orderInfos.size() > 1) {
                    // Every single-order view is hidden so that only the list shows in this mode.
                    firstImage.setVisibility(View.GONE);
                    moreOrderIcon.setVisibility(View.GONE);
                    singleOrderLayout.setVisibility(View.GONE);
                    optionRecycler.setVisibility(View.GONE);
                    chatLayout.setVisibility(View.GONE);
                    orderTypeText.setVisibility(View.GONE);

                    orderRecycler.setVisibility(View.VISIBLE);
                    // The listener and the adapter are attached before setOrders hands over the
                    // data.
                    OrderInfoAdapter orderInfoAdapter = new OrderInfoAdapter(2,"main");
                    orderInfoAdapter.setOrderListener(listener);
                    orderRecycler.setAdapter(orderInfoAdapter);
                    orderInfoAdapter.setOrders(orderInfos);
                }

            }

        }
    }

    @Override
    public void setListener(OrderListener orderListener) {
        super.setListener(orderListener);
        // Adapters take this field at bind time, and click handlers read it at tap time; the base
        // setListener stores nothing.
        listener = orderListener;

    }

    /**
     * Shows each of the status, time and amount lines only when its value is non-empty, and sets
     * the two icons from which values are present. For example, status and time with no amount
     * shows the first icon and hides the second. The icons are set only if both were found in the
     * layout.
     */
    private void bindOrderFields(String status, String time, String amount) {
        if (firstIcon != null && secondIcon != null) {
            if (StringUtil.isNotEmpty(status) && StringUtil.isNotEmpty(time) && StringUtil.isNotEmpty(amount)) {
                firstIcon.setVisibility(View.VISIBLE);
                secondIcon.setVisibility(View.VISIBLE);
            } else if (StringUtil.isNotEmpty(time) && StringUtil.isNotEmpty(amount)) {
                firstIcon.setVisibility(View.GONE);
                secondIcon.setVisibility(View.VISIBLE);
            } else if (StringUtil.isNotEmpty(status) && StringUtil.isNotEmpty(time)) {
                firstIcon.setVisibility(View.VISIBLE);
                secondIcon.setVisibility(View.GONE);
            } else if (StringUtil.isNotEmpty(status) && StringUtil.isNotEmpty(amount)) {
                firstIcon.setVisibility(View.GONE);
                secondIcon.setVisibility(View.VISIBLE);
            } else {
                firstIcon.setVisibility(View.GONE);
                secondIcon.setVisibility(View.GONE);
            }
        }

        if (statusText != null) {
            if (StringUtil.isNotEmpty(status)) {
                statusText.setText(status);
                statusText.setVisibility(View.VISIBLE);
            } else {
                statusText.setVisibility(View.GONE);
            }
        }
        if (startTimeText != null) {
            if (StringUtil.isNotEmpty(time)) {
                startTimeText.setText(time);
                startTimeText.setVisibility(View.VISIBLE);
            } else {
                startTimeText.setVisibility(View.GONE);
            }
        }
        if (amountText != null) {
            if (StringUtil.isNotEmpty(amount)) {
                // The amount is shown after a yuan sign, so "120" becomes "¥120".
                amountText.setText("¥" + amount);
                amountText.setVisibility(View.VISIBLE);
            } else {
                amountText.setVisibility(View.GONE);
            }
        }
    }
}

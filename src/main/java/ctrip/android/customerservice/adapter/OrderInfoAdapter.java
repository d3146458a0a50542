/*
 * Renders order cards, each with a title, a status, time and amount line, an optional grid of
 * question options and an optional chat entry. setOrders copies the given orders into the
 * adapter's own list and rebinds everything. When an order has options, onBindViewHolder builds a
 * fresh OrderOptionAdapter for the card's inner three-column grid and passes it the style, page
 * code, order type and id. Clicks on the card's detail area and chat area call the OrderListener
 * with the order and page code, while option clicks are forwarded by the inner adapter.
 */
package ctrip.android.customerservice.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.listener.OrderListener;
import ctrip.android.customerservice.model.OrderInfo;
import ctrip.android.customerservice.model.OrderOption;
import ctrip.android.customerservice.ui.widget.RecyclerViewItemDecoration;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单卡片列表的适配器
 */
public class OrderInfoAdapter extends RecyclerView.Adapter<OrderInfoAdapter.OrderInfoViewHolder> {
    /**
     * This is the adapter's own list, refilled by setOrders and never reassigned, so it is never
     * null.
     */
    private List<OrderInfo> orders = new ArrayList<>();

    private OrderListener orderListener;
    /**
     * Card background style: 2 picks its own background, and 1 or any other value uses style 1's.
     * The value is also handed to each inner option adapter.
     */
    private int style;
    private String pageCode;

    public OrderInfoAdapter(int style, String pageCode) {
        super();
        this.style = style;
        this.pageCode = pageCode;
    }

    /**
     * Detail and chat clicks read this field at tap time, but option grids get the listener copied
     * in at bind time. A listener set later therefore only reaches the option buttons after those
     * cards are bound again.
     */
    public void setOrderListener(OrderListener orderListener) {
        this.orderListener = orderListener;
    }

    /**
     * The given list is copied, so later changes to the caller's list are not seen until setOrders
     * is called again; notifyDataSetChanged rebinds every card.
     */
    public void setOrders(List<OrderInfo> orders) {
        this.orders.clear();
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OrderInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the application context rather than the parent's; the style is fixed for
        // each holder when it is created.
        return new OrderInfoViewHolder(
                LayoutInflater.from(CtripBaseApplication.getInstance().getApplicationContext()).inflate(R.layout.cs_order_info_item_layout_new, parent, false), style);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderInfoViewHolder holder, final int position) {
        final OrderInfo orderInfo = orders.get(position);
        if (orderInfo != null) {
            holder.titleView.setText(orderInfo.getTitle());
            if (orderInfo.isHasMoreSegment()) {
                holder.moreSegmentView.setVisibility(View.VISIBLE);
            } else {
                holder.moreSegmentView.setVisibility(View.GONE);
            }
            bindOrderDetails(orderInfo, holder.leftIcon, holder.rightIcon, holder.statusView, holder.startTimeView, holder.amountView);

            List<OrderOption> options = orderInfo.getOptions();
            // Each bind makes a new inner adapter, so options from a recycled card are replaced.
            // When there are no options, whether the list is null or empty, the space view is
            // shown instead of the grid.
            if (options != null && options.size() > 0) { // 有问题列表
                holder.optionsView.setVisibility(View.VISIBLE);
                holder.spaceView.setVisibility(View.GONE);
                OrderOptionAdapter questionOptionAdapter = new OrderOptionAdapter(options, style, pageCode, orderInfo.getType(), orderInfo.getId());
                questionOptionAdapter.setQuestionListener(orderListener);
                holder.optionsView.setAdapter(questionOptionAdapter);
            } else {
                holder.optionsView.setVisibility(View.GONE);
                holder.spaceView.setVisibility(View.VISIBLE);
            }

            // 点击订单信息，回调订单详情点击
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderListener != null) {
                        orderListener.onOrderDetailClick(orderInfo, pageCode);
                    }
                }
            });

            // 支持在线联系时，点击回调在线聊天
            if (orderInfo.isHasChat()) {
                // The chat listener is attached only here; when the view is hidden, any older
                // listener stays on it but cannot be tapped.
                holder.chatView.setVisibility(View.VISIBLE);
                holder.chatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderListener != null) {
                            orderListener.onOrderOnLineChatClick(orderInfo, pageCode);
                        }
                    }
                });
            } else {
                holder.chatView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * 填充订单信息：绑定订单状态、订单开始时间和订单金额三个消息
     *
     * @param orderInfo 订单信息
     * @param leftIcon 左侧图标
     * @param rightIcon 右侧图标
     * @param statusTv 订单状态字段
     * @param timeTv 订单时间字段
     * @param amountTv 订单金额字段
     */
    private void bindOrderDetails(OrderInfo orderInfo, ImageView leftIcon, ImageView rightIcon,
                                  TextView statusTv, TextView timeTv, TextView amountTv) {
        if (orderInfo != null) {
            String status = orderInfo.getStatus();
            String time = orderInfo.getStartServiceTime();
            String amount = orderInfo.getAmount();
            // 根据订单状态、时间和金额是否存在，决定两个图标是否展示
            if (leftIcon != null && rightIcon != null) {
                // Net effect of this chain: the left icon shows only when status and time are both
                // set, and the right icon shows when the amount is set together with status or
                // time. Example: status set, no time, amount "128" shows only the right icon; an
                // amount alone hides both icons.
                if (StringUtil.isNotEmpty(status) && StringUtil.isNotEmpty(time) && StringUtil.isNotEmpty(amount)) {
                    leftIcon.setVisibility(View.VISIBLE);
                    rightIcon.setVisibility(View.VISIBLE);
                } else if (StringUtil.isNotEmpty(time) && StringUtil.isNotEmpty(amount)) {
                    leftIcon.setVisibility(View.GONE);
                    rightIcon.setVisibility(View.VISIBLE);
                } else if (StringUtil.isNotEmpty(status) && StringUtil.isNotEmpty(time)) {
                    leftIcon.setVisibility(View.VISIBLE);
                    rightIcon.setVisibility(View.GONE);
                } else if (StringUtil.isNotEmpty(status) && StringUtil.isNotEmpty(amount)) {
                    leftIcon.setVisibility(View.GONE);
                    rightIcon.setVisibility(View.VISIBLE);
                } else {
                    leftIcon.setVisibility(View.GONE);
                    rightIcon.setVisibility(View.GONE);
                }
            }
            if (statusTv != null) { // 订单状态
                if (StringUtil.isNotEmpty(status)) {
                    statusTv.setText(status);
                    statusTv.setVisibility(View.VISIBLE);
                } else {
                    statusTv.setVisibility(View.GONE);
                }
            }
            if (timeTv != null) { // 订单时间
                if (StringUtil.isNotEmpty(time)) {
                    timeTv.setText(time);
                    timeTv.setVisibility(View.VISIBLE);
                } else {
                    timeTv.setVisibility(View.GONE);
                }
            }
            if (amountTv != null) { // 订单金额
                if (StringUtil.isNotEmpty(amount)) {
                    // Prefixes the ¥ sign, so an amount of "128" shows as ¥128; the text is used
                    // as given, with no number formatting.
                    amountTv.setText("\u00a5" + amount);
                    amountTv.setVisibility(View.VISIBLE);
                } else {
                    amountTv.setVisibility(View.GONE);
                }
            }
        } else {
            // Without an order only the icons are hidden; the three text fields keep whatever they
            // showed before.
            if (leftIcon != null && rightIcon != null) {
                leftIcon.setVisibility(View.GONE);
                rightIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds one card's views and sets up its option grid once, when the holder is created, so
     * binding only swaps the grid's adapter.
     */
    public static class OrderInfoViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView statusView;
        private TextView startTimeView;
        private TextView amountView;
        private RecyclerView optionsView;
        private LinearLayout chatView;
        private Space spaceView;
        private TextView moreSegmentView;
        private RelativeLayout detailLayout;
        private RelativeLayout cardLayout;
        private ImageView leftIcon;
        private ImageView rightIcon;

        public OrderInfoViewHolder(@NonNull View itemView, int style) {
            super(itemView);
            detailLayout = itemView.findViewById(R.id.cs_order_detail_layout_new);
            cardLayout = itemView.findViewById(R.id.cs_order_item_card_layout_new);
            titleView = itemView.findViewById(R.id.cs_order_title_text_new);
            statusView = itemView.findViewById(R.id.cs_order_status_text_new);
            startTimeView = itemView.findViewById(R.id.cs_order_start_time_text_new);
            amountView = itemView.findViewById(R.id.cs_order_amount_text_new);
            spaceView = itemView.findViewById(R.id.cs_order_space_new);
            optionsView = itemView.findViewById(R.id.cs_order_questions_list_new);
            moreSegmentView = itemView.findViewById(R.id.cs_order_more_segment_text_new);
            // The grid sits inside the scrolling card list; with nested scrolling off, it takes no
            // part in the outer list's scroll.
            optionsView.setNestedScrollingEnabled(false);
            // Grid decoration built with three spans, matching the three columns of the layout
            // manager below; its spacing arguments are converted from dp to device pixels.
            optionsView.addItemDecoration(
                    new RecyclerViewItemDecoration(
                            RecyclerViewItemDecoration.TYPE_GRID, DeviceUtil.getPixelFromDip(7),
                            DeviceUtil.getPixelFromDip(2.5f), DeviceUtil.getPixelFromDip(2.5f), 3));
            optionsView.setLayoutManager(new GridLayoutManager(FoundationContextHolder.context, 3));
            chatView = itemView.findViewById(R.id.cs_order_chat_layout_new);
            leftIcon = itemView.findViewById(R.id.cs_order_status_left_icon_new);
            rightIcon = itemView.findViewById(R.id.cs_order_amount_left_icon_new);
            // Style 1 and any unknown style share the style 1 background; only 2 picks its own.
            switch (style) {
                case 1:
                    cardLayout.setBackgroundResource(R.drawable.customer_service_item_bg_shape_style_1_new);
                    break;
                case 2:
                    cardLayout.setBackgroundResource(R.drawable.customer_service_item_bg_shape_style_2_new);
                    break;
                default:
                    cardLayout.setBackgroundResource(R.drawable.customer_service_item_bg_shape_style_1_new);
                    break;
            }
        }
    }
}

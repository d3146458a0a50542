/*
 * Renders a chat's order list, where each ChatItemEntity's item type picks the row layout: 1
 * order, 2 more, 3 shrink, 4 loading, 5 retry. Any other value falls back to the order layout.
 * getItemView builds a new row from that layout on every call and looks up all holder views by id.
 * It fills only the views the item type uses. getItemViewType defers to BaseChatAdapter, and this
 * class declares five view types.
 */
package ctrip.android.customerservice.livechat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.livechat.entity.ChatItemEntity;
import ctrip.android.customerservice.livechat.widget.QuestionItemTextView;

import java.util.List;

/**
 * 订单列表 Adapter
 */
public class OrderAdapter extends BaseChatAdapter<ChatItemEntity> {

    private Integer defaultViewType = 2;

    @Override
    public int getViewTypeCount() {
        // Five types, one per item type that inflateOrderView recognises.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {

        // Whatever BaseChatAdapter returns must stay between 0 and 4, below getViewTypeCount, for
        // the list to accept it.
        return super.getItemViewType(position);
    }

    public OrderAdapter(Context context, List<ChatItemEntity> items) {
        super(context, items);
    }

    // 1: order, 2: more, 3: shrink, 4: loading, 5: retry
    private View inflateOrderView(ChatItemEntity chatItemEntity) {
        if (chatItemEntity.getItemType() == 1) {
            return inflater.inflate(
                    R.layout.cs_call_center_order_item, null);
        } else if (chatItemEntity.getItemType() == 2) {
            return inflater.inflate(
                    R.layout.cs_call_center_order_more, null);
        } else if (chatItemEntity.getItemType() == 3) {
            // Shrink reuses the "more" layout; getItemView tells the two apart by setting the
            // label and the arrow direction.
            return inflater.inflate(
                    R.layout.cs_call_center_order_more, null);
        } else if (chatItemEntity.getItemType() == 4) {
            return inflater.inflate(
                    R.layout.cs_call_center_order_refresh, null);
        } else if (chatItemEntity.getItemType() == 5) {
            return inflater.inflate(
                    R.layout.cs_call_center_order_retry, null);
        }

        // Unknown types get the order layout, but getItemView fills nothing for them.
        return inflater.inflate(R.layout.cs_call_center_order_item, null);

    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        final OrderViewHolder holder = new OrderViewHolder();

        // The incoming convertView is replaced by a freshly inflated row, so the layout always
        // matches this position's item type.
        convertView = inflateOrderView(items.get(position));

        holder.icon = (ImageView) convertView
                .findViewById(R.id.order_iv_icon);
        holder.message1 = (QuestionItemTextView) convertView
                .findViewById(R.id.order_tv_message1);
        holder.message2 = (QuestionItemTextView) convertView
                .findViewById(R.id.order_tv_message2);
        holder.status = (TextView) convertView
                .findViewById(R.id.order_tv_status);

        holder.info = (TextView) convertView.findViewById(R.id.order_info);
        holder.infoIcon = (ImageView) convertView.findViewById(R.id.imageinfoico);

        if (items.get(position).getItemType() == 1) {

            holder.message2.setTextColor(Color.rgb(102, 102, 102));
            // Business type "1" gets the hotel icon and "2" the plane icon; any other value leaves
            // the icon background unset, and a null bizType throws NullPointerException.
            if (items.get(position).getBizType().equals("1"))
                holder.icon.setBackgroundResource(R.drawable.icon_classify_hotel);
            else if (items.get(position).getBizType().equals("2"))
                holder.icon.setBackgroundResource(R.drawable.icon_classify_plane);
            String orderStatus = items.get(position).getStatus();
            // The trimmed status is compared with the ticket-issued text. On a match it is wrapped
            // in a green font tag that Html.fromHtml turns into colour, and every other status is
            // parsed as HTML unchanged.
            if (orderStatus.trim().equals("已出票")) {
                String oStatus = "<font color=\"#2eb02c\" >" + items.get(position).getStatus() + "</font>";
                holder.status.setText(Html.fromHtml(oStatus));
            } else {
                holder.status.setText(Html.fromHtml(items.get(position).getStatus()));
            }

            // An empty first message hides its view, but its text is still set below.
            if(items.get(position).getMessage1().equals("")){
                holder.message1.setVisibility(View.GONE);
            }
            holder.message1.setText(Html.fromHtml(items.get(position).getMessage1()));

            holder.message2.setText(Html.fromHtml(items.get(position).getMessage2()));

        } else if (items.get(position).getItemType() == 2) {
            // More and shrink rows receive only a label and an arrow; loading and retry rows are
            // returned exactly as inflated.
            holder.info.setText("更多");
            holder.infoIcon.setBackgroundResource(R.drawable.cs_arrow_down);
        } else if (items.get(position).getItemType() == 3) {
            holder.info.setText("收起");
            holder.infoIcon.setBackgroundResource(R.drawable.cs_arrow_up);
        }

        return convertView;
    }

    public final class OrderViewHolder {
        public ImageView icon;

        public QuestionItemTextView message1;

        public QuestionItemTextView message2;
        public TextView status;
        public TextView info;
        public ImageView infoIcon;
    }
}

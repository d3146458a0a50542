/*
 * Lists the question options of one order as buttons, each titled from an option and given a
 * background chosen by the style number. OrderInfoAdapter builds one per card with that order's
 * type and id. A tap hands the tapped option, together with the page code, order type and order id
 * held here, to the listener's question callback.
 */
package ctrip.android.customerservice.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.listener.OrderListener;
import ctrip.android.customerservice.model.OrderOption;

import java.util.List;

/**
 * 订单问题选项列表的适配器
 */
public class OrderOptionAdapter extends RecyclerView.Adapter<OrderOptionAdapter.OrderOptionViewHolder> {
    private List<OrderOption> options;
    private OrderListener questionListener;
    private int style;
    private String pageCode;
    private String orderType;
    private String orderId;

    public OrderOptionAdapter(
            List<OrderOption> options, int style, String pageCode, String orderType, String orderId) {
        this.options = options;
        this.style = style;
        this.orderType = orderType;
        this.orderId = orderId;
        this.pageCode = pageCode;
    }

    /**
     * The listener is read when an option is tapped, so it may be set after the adapter is
     * attached.
     */
    public void setQuestionListener(OrderListener questionListener) {
        this.questionListener = questionListener;
    }

    @NonNull
    @Override
    public OrderOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderOptionViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.cs_order_option_item_layout_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final OrderOptionViewHolder holder, int position) {
        final OrderOption option = options.get(position);
        if (option != null) {
            // Style 2 and any unknown style use the style 2 selector; only 1 picks its own. This
            // differs from the card background, where unknown styles fall back to style 1.
            switch (style) {
                case 1:
                    holder.questionView.setBackgroundResource(R.drawable.cs_order_item_option_selector_style_1_new);
                    break;
                case 2:
                    holder.questionView.setBackgroundResource(R.drawable.cs_order_item_option_selector_style_2_new);
                    break;
                default:
                    holder.questionView.setBackgroundResource(R.drawable.cs_order_item_option_selector_style_2_new);
                    break;
            }
            holder.questionView.setText(option.getTitle());
            // The listener captures the option bound here; rebinding the holder replaces it with a
            // listener for the new option.
            holder.questionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (questionListener != null) {
                        questionListener.onOrderQuestionClick(option, pageCode, orderType, orderId);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public static class OrderOptionViewHolder extends RecyclerView.ViewHolder {
        private TextView questionView;

        public OrderOptionViewHolder(@NonNull View itemView) {
            super(itemView);
            questionView = itemView.findViewById(R.id.cs_order_question_text_new);
        }
    }
}

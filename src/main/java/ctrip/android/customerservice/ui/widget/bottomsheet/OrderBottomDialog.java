/*
 * Bottom sheet that lists orders in a RecyclerView, with close, retry and view-all-orders
 * controls. setOrderFilter turns an OrderPanel into a JSONArray of long IDs kept in orderIds, and
 * getOrderList sends that array with its request, so the filter only applies if it is set before
 * the fetch. Fetch results go to the adapter through updateOrderList, and the loading layout
 * switches between numeric states through DialogHelper. The dialog handles its own close and
 * view-all-orders clicks through onClick, while taps on order items go to the OrderListener held
 * by the adapter.
 */
package ctrip.android.customerservice.ui.widget.bottomsheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.adapter.OrderInfoAdapter;
import ctrip.android.customerservice.listener.OrderListener;
import ctrip.android.customerservice.helper.DialogHelper;
import ctrip.android.customerservice.helper.UbtLogger;
import ctrip.android.customerservice.model.OrderInfo;
import ctrip.android.customerservice.model.OrderPanel;
import ctrip.android.customerservice.network.CustomerServiceClient;
import ctrip.android.customerservice.network.ResultCallback;
import ctrip.android.customerservice.ui.widget.RecyclerViewItemDecoration;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.List;

public class OrderBottomDialog extends BottomDialog implements View.OnClickListener {

    private CtripLoadingLayout loadingLayout;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private TextView ordersButton;
    private OrderInfoAdapter adapter;
    /**
     * This keeps its own copy of the context because BottomDialog's mContext is private.
     */
    private Context context;
    /**
     * Null means no filter is set, and it is passed to getOrderList as it is.
     */
    private JSONArray orderIds;

    public OrderBottomDialog(Context context,
                             final OnBottomDialogDismissListener listener, final OrderListener orderListener) {
        LayoutInflater inflater = LayoutInflater.from(CtripBaseApplication.getInstance().getApplicationContext());
        View targetContentView = inflater.inflate(R.layout.ctrip_customerservice_layout_dialog_order, null);

        this.context = context;
        loadingLayout = targetContentView.findViewById(R.id.ctrip_customerservice_bottom_order_loadingLayout);
        loadingLayout.setRefreashClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrderList();
            }
        });
        closeButton = targetContentView.findViewById(R.id.ctrip_customerservice_dialog_order_close);
        closeButton.setOnClickListener(this);
        ordersButton = targetContentView.findViewById(R.id.ctrip_customerservice_dialog_order_view_orders);
        ordersButton.setOnClickListener(this);
        recyclerView = targetContentView.findViewById(R.id.ctrip_customerservice_dialog_order_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(CtripBaseApplication.getInstance().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // The same pixel value is used for both spacing arguments of the decoration. Example: at a
        // density of 3, 13dp is 39px.
        int recyclerSpace = DeviceUtil.getPixelFromDip(13f);
        recyclerView.addItemDecoration(new RecyclerViewItemDecoration(RecyclerViewItemDecoration.TYPE_LINEAR_VERTICAL, recyclerSpace, recyclerSpace, 0));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new OrderInfoAdapter(1, "orderlist");
        // Item interactions are forwarded to the caller's listener; the dialog does not handle
        // them itself.
        adapter.setOrderListener(orderListener);
        recyclerView.setAdapter(adapter);

        initBottomDialog(context, targetContentView, listener);
    }

    public void setOrderFilter(OrderPanel orderPanel) {
        // Resetting to null first means a null panel or an empty order list clears an earlier
        // filter instead of keeping old IDs.
        this.orderIds = null;
        if (orderPanel != null) {
            List<OrderInfo> orderInfos = orderPanel.getOrderInfos();
            if (orderInfos != null && orderInfos.size() > 0) {
                // Example: orders with ids "123", a null entry and "456" give [123, 456]; null
                // entries are skipped.
                orderIds = new JSONArray();
                for (OrderInfo orderInfo : orderInfos) {
                    if (orderInfo != null) {
                        orderIds.add(StringUtil.toLong(orderInfo.getId()));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Close and view-all-orders share this listener, so the view id decides the action.
        int id = view.getId();
        if (id == R.id.ctrip_customerservice_dialog_order_close) {
            dismiss();
        } else if (id == R.id.ctrip_customerservice_dialog_order_view_orders) {
            // This opens the all-orders page and logs the end event even when the context is null;
            // the dialog stays open afterwards.
            if (context != null) {
                CtripH5Manager.openUrl(context, "/myctrip/index.html#orders/allorders", null);
            }
            UbtLogger.logEndEvent();
        }
    }

    public void getOrderList() {
        // When offline, the code applies state 2 and sends no request.
        if (!NetworkStateUtil.checkNetworkState()) {
            DialogHelper.applyLoadingState(2, loadingLayout);
            return;
        }
        DialogHelper.applyLoadingState(1, loadingLayout);
        CustomerServiceClient client = new CustomerServiceClient();
        client.getOrderList(new ResultCallback<List<OrderInfo>>() {
            @Override
            public void onResult(int errorCode, List<OrderInfo> result, Exception e) {
                // errorCode 0 with a non-empty list replaces the adapter's orders and applies
                // state 7. An empty or null list applies 3, and any other code applies 4.
                if (errorCode == 0) {
                    if (result != null && result.size() > 0) {
                        updateOrderList(result);
                        DialogHelper.applyLoadingState(7, loadingLayout);
                    } else {
                        DialogHelper.applyLoadingState(3, loadingLayout);
                    }
                } else {
                    DialogHelper.applyLoadingState(4, loadingLayout);
                }

            }
        }, orderIds);

    }

    public void updateOrderList(List<OrderInfo> orders) {
        // An empty or null list is ignored, so the adapter keeps the orders it showed before.
        if (adapter != null && orders != null && orders.size() > 0) {
            adapter.setOrders(orders);
        }
    }
}

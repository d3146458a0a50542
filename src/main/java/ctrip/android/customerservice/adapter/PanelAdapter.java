/*
 * Shows a mixed list of info cards, with the view type of each card taken from ViewHolderFactory
 * for its panel. onCreateViewHolder asks the same factory for a holder of that type, and
 * onBindViewHolder hands the holder the listener stored for its type before binding the panel.
 * Callers register listeners through the setters and push data through setPanels, so one adapter
 * serves every card kind listed in the bind switch.
 */
package ctrip.android.customerservice.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.customerservice.listener.ComplaintListener;
import ctrip.android.customerservice.listener.ConfirmListener;
import ctrip.android.customerservice.listener.LocalServiceListener;
import ctrip.android.customerservice.listener.OrderListener;
import ctrip.android.customerservice.listener.RefreshListener;
import ctrip.android.customerservice.listener.ScenePanelListener;
import ctrip.android.customerservice.listener.TravelTipsListener;
import ctrip.android.customerservice.viewholder.PanelViewHolder;
import ctrip.android.customerservice.viewholder.ViewHolderFactory;
import ctrip.android.customerservice.model.BasePanel;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息卡片列表的适配器，按卡片类型为每个卡片绑定对应的监听
 */
public class PanelAdapter extends RecyclerView.Adapter<PanelViewHolder> {
    /**
     * This is the adapter's own list, only refilled by setPanels, so it is never null and later
     * changes to the caller's list do not affect it.
     */
    private List<BasePanel> panels = new ArrayList<>();

    /**
     * Listeners are passed to holders at bind time; one set after a card is bound only reaches
     * that card on its next bind.
     */
    private OrderListener orderListener;
    private LocalServiceListener localServiceListener;
    private TravelTipsListener travelTipListener;
    private ComplaintListener complaintListener;
    private ScenePanelListener sceneListener; // 场景化卡片点击事件
    private RefreshListener refreshListener;
    private ConfirmListener feedbackListener;

    public void setOrderListener(OrderListener orderListener) {
        this.orderListener = orderListener;
    }

    public void setTravelTipListener(TravelTipsListener travelTipListener) {
        this.travelTipListener = travelTipListener;
    }

    public void setComplaintListener(ComplaintListener complaintListener) {
        this.complaintListener = complaintListener;
    }

    public void setLocalServiceListener(LocalServiceListener localServiceListener) {
        this.localServiceListener = localServiceListener;
    }

    public void setSceneListener(ScenePanelListener sceneListener) {
        this.sceneListener = sceneListener;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setFeedbackListener(ConfirmListener listener) {
        this.feedbackListener = listener;
    }

    /**
     * Copies the panels and rebinds all rows. View types are recomputed per position from the new
     * list, so a panel of a different kind gets a matching holder.
     */
    public void setPanels(List<BasePanel> panels) {
        this.panels.clear();
        this.panels.addAll(panels);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PanelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the value returned by getItemViewType, so the factory's types and the switch
        // in onBindViewHolder must agree.
        return ViewHolderFactory.create(parent.getContext(), parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull PanelViewHolder holder, int position) {
        // Each card type gets its own listener: 1 scene cards, 2 orders, 3 local services, 4
        // complaints, 5 travel tips, 6 feedback, 102 load failure. Other types get no listener.
        // The listener is set before bind, so it is already in place while the panel binds.
        switch (getItemViewType(position)) {
            case 1:
                holder.setListener(sceneListener);
                break;
            case 2:
                holder.setListener(orderListener);
                break;
            case 3:
                holder.setListener(localServiceListener);
                break;
            case 4:
                holder.setListener(complaintListener);
                break;
            case 5:
                holder.setListener(travelTipListener);
                break;
            case 6:
                holder.setListener(feedbackListener);
                break;
            case 102:
                holder.setListener(refreshListener);
                break;
            default:
                break;
        }
        holder.bind(panels.get(position));
    }

    @Override
    public int getItemCount() {
        return panels.size();
    }

    /**
     * Asks the factory on every call instead of caching, so the type always reflects the panel now
     * at that position.
     */
    @Override
    public int getItemViewType(int position) {
        return ViewHolderFactory.getViewType(panels.get(position));
    }
}

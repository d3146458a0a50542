/*
 * Maps panels to view-type numbers and view-type numbers to holder instances, as two static
 * lookups an adapter can pair. Values 1 to 6 are content panels, and 101 and 102 are the loading
 * and load-failure states. The two methods must agree on each number, or a panel gets the wrong
 * holder or none.
 */
package ctrip.android.customerservice.viewholder;

import android.content.Context;
import android.view.ViewGroup;

import ctrip.android.customerservice.model.BasePanel;
import ctrip.android.customerservice.model.ComplaintPanel;
import ctrip.android.customerservice.model.FeedbackPanel;
import ctrip.android.customerservice.model.LoadFailurePanel;
import ctrip.android.customerservice.model.LoadingPanel;
import ctrip.android.customerservice.model.LocalServicePanel;
import ctrip.android.customerservice.model.OrderPanel;
import ctrip.android.customerservice.model.ScenePanel;
import ctrip.android.customerservice.model.TravelTipsPanel;

/**
 * The factory of PanelViewHolder 不同面板viewHolder的工厂
 */

public class ViewHolderFactory {
    /**
     * Builds a new holder for the given view type. A number with no case, including the 0 that
     * getViewType returns for unknown panels, yields null.
     */
    public static PanelViewHolder create(Context context, ViewGroup parent, int viewType) {
        PanelViewHolder panelViewHolder = null;
        switch (viewType) {
            case 1:
                panelViewHolder = new SceneViewHolder(context, parent);
                break;
            case 2:
                panelViewHolder = new OrderViewHolder(context, parent);
                break;
            case 3:
                panelViewHolder = new LocalServiceViewHolder(context, parent);
                break;
            case 4:
                panelViewHolder = new ComplaintViewHolder(context, parent);
                break;
            case 5:
                panelViewHolder = new TravelTipsViewHolder(context, parent);
                break;
            case 6:
                panelViewHolder = new FeedbackViewHolder(context, parent);
                break;
            case 101:
                panelViewHolder = new LoadingViewHolder(context, parent);
                break;
            case 102:
                panelViewHolder = new LoadFailureViewHolder(context, parent);
                break;
        }
        return panelViewHolder;
    }

    /**
     * The first matching instanceof check wins, so if one panel class extended another, this order
     * would decide its type. A null panel matches no check and returns 0.
     */
    public static int getViewType(BasePanel basePanel) {
        if (basePanel instanceof OrderPanel) {
            return 2;
        } else if (basePanel instanceof LocalServicePanel) {
            return 3;
        } else if (basePanel instanceof ComplaintPanel) {
            return 4;
        } else if (basePanel instanceof TravelTipsPanel) {
            return 5;
        } else if (basePanel instanceof ScenePanel) {
            return 1;
        } else if (basePanel instanceof LoadingPanel) {
            return 101;
        } else if (basePanel instanceof LoadFailurePanel) {
            return 102;
        } else if (basePanel instanceof FeedbackPanel) {
            return 6;
        } else {
            // Because 0 has no case in create, an unrecognized panel gets no holder.
            return 0;
        }
    }
}

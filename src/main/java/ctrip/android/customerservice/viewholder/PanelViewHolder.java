/*
 * Serves as the generic base for every panel holder. It inflates the item layout and declares the
 * bind and setListener hooks, which subclasses override. Subclasses store their typed listener in
 * the public field.
 */
package ctrip.android.customerservice.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.customerservice.listener.CustomerServiceListener;
import ctrip.android.customerservice.model.BasePanel;

/**
 * The base class of the panel holder  面板viewHolder基类
 */

public class PanelViewHolder<T extends BasePanel, L extends CustomerServiceListener> extends RecyclerView.ViewHolder {

    public L listener;

    public PanelViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int layoutRes) {
        // Inflating with the parent but without attaching gives the item the parent's layout
        // params, and leaves attaching the view to RecyclerView.
        super(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    public void bind(T basePanel) {
    }

    public void setListener(L l) {
    }
}

/*
 * Finds a child view by id once and caches it in a SparseArray stored as the content view's tag;
 * the tag must hold nothing else, or the cast fails.
 */
package ctrip.android.customerservice.livechat.base;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {
    @SuppressWarnings("unchecked")
    public static <T extends View> T findCachedView(View contentView, int id) {
        SparseArray<View> viewCache = (SparseArray<View>) contentView.getTag();
        if (viewCache == null) {
            viewCache = new SparseArray<View>();
            contentView.setTag(viewCache);
        }
        View childView = viewCache.get(id);
        if (childView == null) {
            childView = contentView.findViewById(id);
            viewCache.put(id, childView);
        }
        return (T) childView;
    }
}

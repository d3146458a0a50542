package ctrip.android.customerservice.livechat.base;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches child views in the parent's tag to avoid repeated findViewById calls.
 */
public class ViewCache {
	/**
	 * The parent's tag must be unset or already hold this SparseArray, otherwise the cast fails. A
	 * lookup that returns null is stored as null, so it is repeated on the next call.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findCachedView(View parentView, int id) {
		SparseArray<View> cache = (SparseArray<View>) parentView.getTag();
		if (cache == null) {
			cache = new SparseArray<View>();
			parentView.setTag(cache);
		}
		View viewItem = cache.get(id);
		if (viewItem == null) {
			viewItem = parentView.findViewById(id);
			cache.put(id, viewItem);
		}
		return (T) viewItem;
	}
}

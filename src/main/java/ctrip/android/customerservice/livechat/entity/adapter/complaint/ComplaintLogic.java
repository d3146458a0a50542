/*
 * Keeps one static map from integer keys to ComplaintState objects, so every caller in the process
 * shares the same complaint states. Single-field setters create a default state when the key is
 * missing, while the putWith methods replace the whole state. Items are matched by exact text:
 * adding an existing text only updates its check flag, and removal drops every match. Getters
 * return defaults for a missing key: five options, empty summary, not focused, not submitted, and
 * no items.
 */
package ctrip.android.customerservice.livechat.entity.adapter.complaint;

import ctrip.android.customerservice.livechat.entity.adapter.ComplaintItem;
import ctrip.android.customerservice.livechat.entity.adapter.ComplaintState;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ComplaintLogic {
	/**
	 * Shared by all methods; reset and shiftKeys assign a new map instead of editing this one.
	 */
	private static HashMap<Integer, ComplaintState> states = new HashMap();
	private static HashMap<Integer, Long> timestamps = new HashMap();
	private static String TAG = "ComplaintLogic";

	public ComplaintLogic() {
	}

	/**
	 * Drops every state at once; the timestamps map is left as it is.
	 */
	public static void reset() {
		states = new HashMap();
	}

	/**
	 * The key must already have a state. Items are emptied in place and the summary is blanked,
	 * while max count, note and flags stay.
	 */
	public static void clearComplaints(Integer orderId) {
		ComplaintState state = states.get(orderId);
		state.getItems().clear();
		state.setSummary("");
	}

	public static boolean hasState(Integer order) {
		return states.containsKey(order);
	}

	/**
	 * Rebuilds the map with each key moved by diff, so keys 3 and 4 with diff 2 become 5 and 6.
	 * Moving every key by the same amount keeps distinct keys distinct.
	 */
	public static void shiftKeys(int diff) {
		HashMap<Integer, ComplaintState> map = new HashMap();

		for (Integer key : states.keySet()) {
			ComplaintState value = states.get(key);
			map.put(key + diff, value);
		}

		states = map;
	}

	/**
	 * Replaces any state already held under the key with the given object.
	 */
	public static void putState(Integer key, ComplaintState state) {
		if (states.containsKey(key)) {
			states.remove(key);
		}

		states.put(key, state);

	}

	/**
	 * Like setSummary and setSubmitted, a missing key gets a fresh state whose other fields keep
	 * their defaults.
	 */
	public static void setMaxCount(Integer key, Integer maxCount) {
		if (!states.containsKey(key)) {
			ComplaintState state = new ComplaintState();
			state.setMaxCount(maxCount);
			states.put(key, state);
		} else {
			states.get(key).setMaxCount(maxCount);
		}
	}

	public static void setSummary(Integer key, String summary) {
		if (!states.containsKey(key)) {
			ComplaintState state = new ComplaintState();
			state.setSummary(summary);
			states.put(key, state);
		} else {
			states.get(key).setSummary(summary);
		}
	}

	/**
	 * Writes the value into the focused flag, the one isFocused reads, and logs the call and the
	 * stored value.
	 */
	public static void setFocusWithLog(Integer key, Boolean isFocused) {
		LogUtil.d("Focus - DO", System.currentTimeMillis() + " " + isFocused.toString());
		if (!states.containsKey(key)) {
			ComplaintState state = new ComplaintState();
			state.setFocused(isFocused);
			states.put(key, state);
			LogUtil.d("Focus - put", System.currentTimeMillis() + " " + key + " " + isFocused.toString());
		} else {
			states.get(key).setFocused(isFocused);
			LogUtil.d("Focus - put", System.currentTimeMillis() + " " + key + " " + isFocused.toString());
		}
	}

	/**
	 * Clears the focused flag on every stored state; submitted flags are unchanged.
	 */
	public static void unfocusAll() {
		for (Integer key : states.keySet()) {
			states.get(key).setFocused(false);
		}
	}

	public static void setSubmitted(Integer key, Boolean isSubmitted) {
		if (!states.containsKey(key)) {
			ComplaintState state = new ComplaintState();
			state.setSubmitted(isSubmitted);
			states.put(key, state);
		} else {
			states.get(key).setSubmitted(isSubmitted);
		}
	}

	/**
	 * Builds a fresh state, so summary, focus and submitted return to their defaults. The summary
	 * argument is stored as the note, and the passed list object itself becomes the state's list,
	 * so later changes to it show through.
	 */
	public static void putWithItems(Integer key, Integer maxCount, String summary, List<ComplaintItem> items) {
		ComplaintState state = new ComplaintState();
		state.setMaxCount(maxCount);
		state.setNote(summary);
		state.setItems(items);
		putState(key, state);
	}

	/**
	 * Replaces the key's state with checked items built from the texts, skipping empty strings, so
	 * {"A", "", "B"} gives two checked items, A and B.
	 */
	public static void putWithTexts(Integer key, Integer maxCount, String summary, String[] items) {
		ComplaintState state = new ComplaintState();
		if (states.containsKey(key)) {
			states.remove(key);
		}

		List<ComplaintItem> itemList = new ArrayList();

		for (int i = 0; i < items.length; ++i) {
			if (!items[i].equals("")) {
				ComplaintItem item = new ComplaintItem();
				item.setComplaintContent(items[i]);
				item.setIsCheck(true);
				itemList.add(item);
			}
		}

		state.setMaxCount(maxCount);
		state.setNote(summary);
		state.setItems(itemList);
		states.put(key, state);
	}

	/**
	 * Wraps the text and flag in a new item and passes it to addComplaint, so the same duplicate
	 * rule applies.
	 */
	public static boolean addComplaintContent(Integer key, String item, boolean isCheck) {
		ComplaintItem complaintItem = new ComplaintItem();
		complaintItem.setComplaintContent(item);
		complaintItem.setIsCheck(isCheck);
		return addComplaint(key, complaintItem);
	}

	/**
	 * Removes every item whose text equals the argument. A missing key raises an exception inside
	 * the try that is only logged, leaving the map unchanged.
	 */
	public static void removeComplaint(Integer key, String item) {
		try {
			ComplaintState state = states.get(key);
			List<ComplaintItem> items = state.getItems();
			if (items != null && items.size() > 0) {
				Iterator<ComplaintItem> iterator = items.iterator();

				while (iterator.hasNext()) {
					ComplaintItem ci = iterator.next();
					if (ci.getComplaintContent().equals(item)) {
						iterator.remove();
					}
				}
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "移除评论项 : " + e.getMessage());
		}

	}

	/**
	 * A missing key first gets a default state. If items with the same text exist, each takes the
	 * new check flag and nothing is appended; otherwise the item goes at the end. Either way the
	 * result is true.
	 */
	public static boolean addComplaint(Integer key, ComplaintItem item) {
		if (!states.containsKey(key)) {
			ComplaintState state = new ComplaintState();
			states.put(key, state);
		}

		ComplaintState state = states.get(key);
		Boolean exist = false;
		Iterator<ComplaintItem> iterator;
		ComplaintItem el;
		if (state.getItems() != null && state.getItems().size() > 0) {
			iterator = state.getItems().iterator();

			while (iterator.hasNext()) {
				el = iterator.next();
				if (el.getComplaintContent().equals(item.getComplaintContent())) {
					exist = true;
					el.setIsCheck(item.getIsCheck());
				}
			}

		}

		if (!exist.booleanValue()) {
			state.getItems().add(item);
		}

		return true;
	}

	/**
	 * A missing key reads as 5, matching the ComplaintState default.
	 */
	public static Integer getMaxCount(Integer key) {
		ComplaintState state = states.get(key);
		return state == null ? 5 : state.getMaxCount();
	}

	public static String getSummary(Integer key) {
		ComplaintState state = states.get(key);
		return state == null ? "" : state.getSummary();
	}

	/**
	 * Returns a new list of item texts in stored order, checked or not; it is empty for a missing
	 * key.
	 */
	public static List<String> getComplaintContents(Integer key) {
		List<String> items = new ArrayList();
		ComplaintState state = states.get(key);
		if (state != null) {
			for (int i = 0; i < state.getItems().size(); ++i) {
				items.add(state.getItems().get(i).getComplaintContent());
			}
		}

		return items;
	}

	/**
	 * A missing key reads as not submitted.
	 */
	public static Boolean isSubmitted(Integer key) {
		LogUtil.d("Focus - get", "" + key);
		ComplaintState state = states.get(key);
		Boolean submitted;
		if (state == null) {
			LogUtil.d("Focus - get", key + " null false");
			submitted = false;
		} else {
			LogUtil.d("Focus - get", key + " " + state.isSubmitted());
			submitted = state.isSubmitted();
		}
		return submitted;
	}

	public static Boolean isFocused(Integer key) {
		ComplaintState state = states.get(key);
		return state == null ? false : state.isFocused();
	}

	/**
	 * True when any stored item text equals the argument exactly, whatever its check flag.
	 */
	public static boolean containsComplaint(Integer orderId, String complaint) {
		boolean retVal = false;
		List<String> complaintList = getComplaintContents(orderId);

		for (int i = 0; i < complaintList.size(); ++i) {
			if (complaintList.get(i).equals(complaint)) {
				retVal = true;
				break;
			}
		}

		return retVal;
	}
}

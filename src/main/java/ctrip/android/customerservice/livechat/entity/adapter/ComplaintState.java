package ctrip.android.customerservice.livechat.entity.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-key complaint state kept by ComplaintLogic. By default it allows five options at most, has
 * empty texts, is neither focused nor submitted, and holds an empty mutable item list.
 */
public class ComplaintState {
	private int maxCount = 5; // 评论 - 最大选项数量
	private String note = ""; // 评论 - 提示语
	private String summary = ""; // 评论 - 评论内容
	private boolean submitted = false; // 评论 - 是否已提交
	private boolean focused = false; // 评论 - 是否focused
	private List<ComplaintItem> items = new ArrayList<>(); // 评论选项

	public void setNote(String note) {
		this.note = note;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public List<ComplaintItem> getItems() {
		return items;
	}

	/**
	 * Keeps the caller's list itself, so later changes made through either reference show in both.
	 */
	public void setItems(List<ComplaintItem> items) {
		this.items = items;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public boolean isSubmitted() {
		return submitted;
	}

	public void setSubmitted(boolean submitted) {
		this.submitted = submitted;
	}

	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}
}

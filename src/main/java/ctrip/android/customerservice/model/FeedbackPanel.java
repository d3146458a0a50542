/*
 * Carries, as a BasePanel, the one string the feedback panel needs: the last-feedback tip, stored
 * and returned unchanged.
 */
package ctrip.android.customerservice.model;

/**
 * The "was this helpful" panel. lastFeedbackTime holds the tip text already formatted.
 */
public class FeedbackPanel extends BasePanel {

    private String lastFeedbackTime;

    public String getLastFeedbackTime() {
        return lastFeedbackTime;
    }

    public void setLastFeedbackTime(String lastFeedbackTime) {
        this.lastFeedbackTime = lastFeedbackTime;
    }
}

/*
 * Panel holding the two float-button URLs and the last feedback time. All are plain strings that
 * start null, unlike the "" defaults of the chat entities.
 */
package ctrip.android.customerservice.model;

/**
 * URLs of the two float buttons and the time of the last feedback.
 */
public class AdvertPanel extends BasePanel {

    private String serviceUpgradeUrl;
    private String questionnaireUrl;
    private String lastFeedbackTime;

    public String getServiceUpgradeUrl() {
        return serviceUpgradeUrl;
    }

    public void setServiceUpgradeUrl(String serviceUpgradeUrl) {
        this.serviceUpgradeUrl = serviceUpgradeUrl;
    }

    public String getQuestionnaireUrl() {
        return questionnaireUrl;
    }

    public void setQuestionnaireUrl(String questionnaireUrl) {
        this.questionnaireUrl = questionnaireUrl;
    }

    /**
     * The time is kept as text exactly as set; nothing here parses or checks its format.
     */
    public String getLastFeedbackTime() {
        return lastFeedbackTime;
    }

    public void setLastFeedbackTime(String lastFeedbackTime) {
        this.lastFeedbackTime = lastFeedbackTime;
    }
}

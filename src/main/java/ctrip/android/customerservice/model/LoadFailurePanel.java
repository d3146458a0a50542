/*
 * Carries, as a BasePanel, the two texts of the load-failure panel: the message and the retry
 * button's title, both null until set.
 */
package ctrip.android.customerservice.model;

/**
 * Panel shown when loading failed: a message and a retry button title.
 */
public class LoadFailurePanel extends BasePanel {

    private String btnTitle;
    private String description;

    public String getBtnTitle() {
        return btnTitle;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

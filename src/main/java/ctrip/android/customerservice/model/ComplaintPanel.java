/*
 * Holds the complaints panel's data as a BasePanel: its heading, the URL behind its more link and
 * the complaint entries, each stored as set with no defaults or checks.
 */
package ctrip.android.customerservice.model;

import java.util.List;

/**
 * The complaints panel: a title, a "more" link and the complaints.
 */
public class ComplaintPanel extends BasePanel {

    private String title;
    private String moreUrl;
    /**
     * Null until set; the getter returns the very list passed to setComplaintInfos, so later
     * changes to that list show through.
     */
    private List<ComplaintInfo> complaintInfos;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public List<ComplaintInfo> getComplaintInfos() {
        return complaintInfos;
    }

    public void setComplaintInfos(List<ComplaintInfo> complaintInfos) {
        this.complaintInfos = complaintInfos;
    }
}

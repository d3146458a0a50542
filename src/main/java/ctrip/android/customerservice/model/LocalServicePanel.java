/*
 * Holds the local services panel as a BasePanel: a title, a leader strip made of a title, URL,
 * show flag and image URL list, and the list of LocalServiceInfo entries. Both lists are stored by
 * reference, so the getters return the same list objects that were set.
 */
package ctrip.android.customerservice.model;

import java.util.List;

/**
 * The local services panel and its optional leader strip.
 */
public class LocalServicePanel extends BasePanel {

    private String title;
    private String leaderTitle;
    private String leaderUrl;
    /**
     * A boolean field, so the strip's flag is false until setLeaderShow(true) is called.
     */
    private boolean leaderShow;
    private List<String> leaderImageUrls;
    private List<LocalServiceInfo> localServiceInfos;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLeaderTitle() {
        return leaderTitle;
    }

    public void setLeaderTitle(String leaderTitle) {
        this.leaderTitle = leaderTitle;
    }

    public String getLeaderUrl() {
        return leaderUrl;
    }

    public void setLeaderUrl(String leaderUrl) {
        this.leaderUrl = leaderUrl;
    }

    public boolean isLeaderShow() {
        return leaderShow;
    }

    public void setLeaderShow(boolean leaderShow) {
        this.leaderShow = leaderShow;
    }

    public List<String> getLeaderImageUrls() {
        return leaderImageUrls;
    }

    public void setLeaderImageUrls(List<String> leaderImageUrls) {
        this.leaderImageUrls = leaderImageUrls;
    }

    public List<LocalServiceInfo> getLocalServiceInfos() {
        return localServiceInfos;
    }

    public void setLocalServiceInfos(List<LocalServiceInfo> localServiceInfos) {
        this.localServiceInfos = localServiceInfos;
    }
}

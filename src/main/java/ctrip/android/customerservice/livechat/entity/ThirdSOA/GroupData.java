package ctrip.android.customerservice.livechat.entity.ThirdSOA;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for a group list plus an error string; groups stays null until set.
 */
public class GroupData implements Serializable {
    private String error;

    private List<GroupInfo> groups;

    /**
     * @return the error
     */
    public String getError() {
        return error;
    }

    /**
     * @param error the error to set
     */
    public void setError(String error) {
        this.error = error;
    }

    /**
     * @return the groups
     */
    public List<GroupInfo> getGroups() {
        return groups;
    }

    /**
     * @param groups the groups to set
     */
    public void setGroups(List<GroupInfo> groups) {
        this.groups = groups;
    }

}

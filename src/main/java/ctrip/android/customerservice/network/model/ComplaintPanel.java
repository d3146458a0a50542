/*
 * Represents the complaints section of a response: a name, a link to more complaints and a list of
 * Complaint entries. toBusinessModel maps it into the business-model ComplaintPanel and converts
 * each complaint through Complaint.toBusinessModel.
 */
package ctrip.android.customerservice.network.model;

import ctrip.android.customerservice.model.ComplaintInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 描述: 投诉栏
 * </pre>
 */
public class ComplaintPanel {

    private List<Complaint> complaints;         // 投诉列表
    private String panelName;                   // 栏名
    private String moreUrl;                     // 更多投诉URL

    public List<Complaint> getComplaints() {
        return complaints;
    }

    public void setComplaints(List<Complaint> complaints) {
        this.complaints = complaints;
    }

    public String getPanelName() {
        return panelName;
    }

    public void setPanelName(String panelName) {
        this.panelName = panelName;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }


    /**
     * panelName becomes the title. The complaint infos are set only for a non-null, non-empty
     * list. Null entries are dropped, so the result can hold fewer items than the input, or none
     * at all when every entry is null.
     */
    public ctrip.android.customerservice.model.ComplaintPanel toBusinessModel(){
        ctrip.android.customerservice.model.ComplaintPanel panel = new ctrip.android.customerservice.model.ComplaintPanel();
        panel.setTitle(this.getPanelName());
        panel.setMoreUrl(this.getMoreUrl());
        List<Complaint> complaints = this.getComplaints();
        if(complaints != null && complaints.size()>0){
            List<ComplaintInfo> complaintInfos = new ArrayList<>();
            for (Complaint complaint:complaints) {
                if(complaint != null){
                    complaintInfos.add(complaint.toBusinessModel());
                }
            }
            panel.setComplaintInfos(complaintInfos);
        }
        return panel;
    }
}

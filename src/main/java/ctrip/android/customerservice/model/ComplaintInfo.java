/*
 * Mutable complaint record: title, numeric id, content, progress steps and option list. Every
 * reference field starts null, and the id starts at 0, the value for a complaint with no number.
 */
package ctrip.android.customerservice.model;

import ctrip.android.customerservice.ui.widget.stepview.StepInfo;

import java.util.List;

/**
 * One complaint with its progress steps. An id of 0 means the complaint has no number.
 */
public class ComplaintInfo {

    private String title;
    private long id;
    private String content;
    private List<StepInfo> stepInfos;
    private List<ComplaintOption> complainOptions;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored list itself, which is null until setStepInfos runs.
     */
    public List<StepInfo> getStepInfos() {
        return stepInfos;
    }

    /**
     * Keeps the given list, not a copy, so later changes made by the caller show here.
     */
    public void setStepInfos(List<StepInfo> stepInfos) {
        this.stepInfos = stepInfos;
    }

    public void setComplainOptions(List<ComplaintOption> complainOptions) {
        this.complainOptions = complainOptions;
    }
}

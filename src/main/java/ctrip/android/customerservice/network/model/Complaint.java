/*
 * Carries one complaint from the network layer and turns it into a ComplaintInfo for display,
 * including a three-step progress track. toBusinessModel copies the title, id and content, then
 * builds one StepInfo each for creation, acceptance and closing, in that fixed order, and sets
 * their states from statusCode. Each step's time string is split at its first space into a date
 * part and a time part. Link options are converted through ComplaintOption.toBusinessModel, and
 * ComplaintPanel calls this method for each non-null complaint in its list.
 */
package ctrip.android.customerservice.network.model;

import ctrip.android.customerservice.model.ComplaintInfo;
import ctrip.android.customerservice.ui.widget.stepview.StepInfo;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 描述: 投诉
 * </pre>
 */
public class Complaint {

    private long complaintId;       // 投诉Id
    private String complType;       // 投诉类型
    private String complDetail;     // 投诉详情
    private String createTime;      // 创建时间
    private String acceptTime;      // 受理中时间
    private String closedTime;      // 已完成时间

    private String complaintStatus;  // 投诉状态
    private String acceptStatusStr;  // 受理状态名称
    private String closedStatusStr;  // 完成状态名称

    /**
     * Picks the progress states in toBusinessModel: 0, 1 and 2 make the first, second or third
     * step current; any other value leaves the step list empty.
     */
    private int statusCode;         // 该投诉状态
    private List<ComplaintOption> options;    // 投诉选项

    public long getComplaintId() {
        return complaintId;
    }

    public void setComplaintId(long complaintId) {
        this.complaintId = complaintId;
    }

    public String getComplType() {
        return complType;
    }

    public void setComplType(String complType) {
        this.complType = complType;
    }

    public String getComplDetail() {
        return complDetail;
    }

    public void setComplDetail(String complDetail) {
        this.complDetail = complDetail;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public String getClosedTime() {
        return closedTime;
    }

    public void setClosedTime(String closedTime) {
        this.closedTime = closedTime;
    }

    public String getComplaintStatus() {
        return complaintStatus;
    }

    public void setComplaintStatus(String complaintStatus) {
        this.complaintStatus = complaintStatus;
    }

    public String getAcceptStatusStr() {
        return acceptStatusStr;
    }

    public void setAcceptStatusStr(String acceptStatusStr) {
        this.acceptStatusStr = acceptStatusStr;
    }

    public String getClosedStatusStr() {
        return closedStatusStr;
    }

    public void setClosedStatusStr(String closedStatusStr) {
        this.closedStatusStr = closedStatusStr;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<ComplaintOption> getOptions() {
        return options;
    }

    public void setOptions(List<ComplaintOption> options) {
        this.options = options;
    }


    /**
     * Returns a new ComplaintInfo each call, with the complaint type as its title and the detail
     * text as its content. The step list is set on every call, even when it ends up empty.
     */
    public ComplaintInfo toBusinessModel(){
        ComplaintInfo model = new ComplaintInfo();
        model.setTitle(this.getComplType());
        model.setId(this.getComplaintId());
        model.setContent(this.getComplDetail());

        // Each branch below appends all three steps, so in a non-empty list index 0, 1 and 2 hold
        // the creation, acceptance and closing steps.
        List<StepInfo> stepInfos = new ArrayList<>();
        // Code 0: only the creation step is current, while acceptance and closing are both still
        // to do.
        if(this.getStatusCode() == 0){
            StepInfo step = new StepInfo();
            step.setState(StepInfo.STEP_CURRENT);
            step.setName(this.getComplaintStatus());
            String step1Time = this.getCreateTime();
            // When StringUtil.isNotEmpty rejects the time, setData and setTime are skipped, but
            // the step is still added, so the track keeps three entries.
            if(StringUtil.isNotEmpty(step1Time)){
                // Splits at the first space only. "d1 t1" gives date "d1" and time " t1", which
                // keeps its leading space, and "d1 t1 x" gives time " t1 x".
                if(step1Time.contains(" ")){
                    step.setData(step1Time.substring(0,step1Time.indexOf(" ")));
                    step.setTime(step1Time.substring(step1Time.indexOf(" ")));
                }else{
                    // Without a space, the whole string is taken as the date and no time is set.
                    step.setData(step1Time);
                }
            }
            stepInfos.add(step);


            StepInfo step2 = new StepInfo();
            step2.setState(StepInfo.STEP_UNDO);
            step2.setName(this.getAcceptStatusStr());
            String step2Time = this.getAcceptTime();
            if(StringUtil.isNotEmpty(step2Time)){
                if(step2Time.contains(" ")){
                    step2.setData(step2Time.substring(0,step2Time.indexOf(" ")));
                    step2.setTime(step2Time.substring(step2Time.indexOf(" ")));
                }else{
                    step2.setData(step2Time);
                }
            }
            stepInfos.add(step2);

            StepInfo step3 = new StepInfo();
            step3.setState(StepInfo.STEP_UNDO);
            step3.setName(this.getClosedStatusStr());
            // The closing time is split the same way when present, and it fills in date and time
            // even while this step is still to do.
            String step3Time = this.getClosedTime();
            if(StringUtil.isNotEmpty(step3Time)){
                if(step3Time.contains(" ")){
                    step3.setData(step3Time.substring(0,step3Time.indexOf(" ")));
                    step3.setTime(step3Time.substring(step3Time.indexOf(" ")));
                }else{
                    step3.setData(step3Time);
                }
            }
            stepInfos.add(step3);
        }else if(this.getStatusCode() == 1){
            StepInfo step = new StepInfo();
            step.setState(StepInfo.STEP_COMPLETED);
            step.setName(this.getComplaintStatus());
            String step1Time = this.getCreateTime();
            if(StringUtil.isNotEmpty(step1Time)){
                if(step1Time.contains(" ")){
                    step.setData(step1Time.substring(0,step1Time.indexOf(" ")));
                    step.setTime(step1Time.substring(step1Time.indexOf(" ")));
                }else{
                    step.setData(step1Time);
                }
            }
            stepInfos.add(step);


            StepInfo step2 = new StepInfo();
            step2.setState(StepInfo.STEP_CURRENT);
            step2.setName(this.getAcceptStatusStr());
            String step2Time = this.getAcceptTime();
            if(StringUtil.isNotEmpty(step2Time)){
                if(step2Time.contains(" ")){
                    step2.setData(step2Time.substring(0,step2Time.indexOf(" ")));
                    step2.setTime(step2Time.substring(step2Time.indexOf(" ")));
                }else{
                    step2.setData(step2Time);
                }
            }
            stepInfos.add(step2);

            StepInfo step3 = new StepInfo();
            step3.setState(StepInfo.STEP_UNDO);
            step3.setName(this.getClosedStatusStr());
            String step3Time = this.getClosedTime();
            if(StringUtil.isNotEmpty(step3Time)){
                if(step3Time.contains(" ")){
                    step3.setData(step3Time.substring(0,step3Time.indexOf(" ")));
                    step3.setTime(step3Time.substring(step3Time.indexOf(" ")));
                }else{
                    step3.setData(step3Time);
                }
            }
            stepInfos.add(step3);
        }else if(this.getStatusCode() == 2){
            StepInfo step = new StepInfo();
            step.setState(StepInfo.STEP_COMPLETED);
            step.setName(this.getComplaintStatus());
            String step1Time = this.getCreateTime();
            if(StringUtil.isNotEmpty(step1Time)){
                if(step1Time.contains(" ")){
                    step.setData(step1Time.substring(0,step1Time.indexOf(" ")));
                    step.setTime(step1Time.substring(step1Time.indexOf(" ")));
                }else{
                    step.setData(step1Time);
                }
            }
            stepInfos.add(step);


            StepInfo step2 = new StepInfo();
            step2.setState(StepInfo.STEP_COMPLETED);
            step2.setName(this.getAcceptStatusStr());
            String step2Time = this.getAcceptTime();
            if(StringUtil.isNotEmpty(step2Time)){
                if(step2Time.contains(" ")){
                    step2.setData(step2Time.substring(0,step2Time.indexOf(" ")));
                    step2.setTime(step2Time.substring(step2Time.indexOf(" ")));
                }else{
                    step2.setData(step2Time);
                }
            }
            stepInfos.add(step2);

            StepInfo step3 = new StepInfo();
            step3.setState(StepInfo.STEP_CURRENT);
            step3.setName(this.getClosedStatusStr());
            String step3Time = this.getClosedTime();
            if(StringUtil.isNotEmpty(step3Time)){
                if(step3Time.contains(" ")){
                    step3.setData(step3Time.substring(0,step3Time.indexOf(" ")));
                    step3.setTime(step3Time.substring(step3Time.indexOf(" ")));
                }else{
                    step3.setData(step3Time);
                }
            }
            stepInfos.add(step3);
        }
        model.setStepInfos(stepInfos);

        // setComplainOptions is called only for a non-null, non-empty list. Null entries are
        // skipped, so a list holding only nulls yields an empty option list.
        List<ComplaintOption> options = this.getOptions();
        if(options != null && options.size()>0){
            // The business-model ComplaintOption is written by full name because this package has
            // its own class with the same simple name.
            List<ctrip.android.customerservice.model.ComplaintOption> complaintOptions = new ArrayList<>();
            for (ComplaintOption option:options) {
                if(option != null){
                    complaintOptions.add(option.toBusinessModel());
                }
            }
            model.setComplainOptions(complaintOptions);
        }

        return model;
    }
}

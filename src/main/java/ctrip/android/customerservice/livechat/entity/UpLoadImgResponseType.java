/*
 * Reply to an image upload: a status that stays null until set, and isSuccess and resultMsg
 * strings that start as "".
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;

public class UpLoadImgResponseType implements Serializable {
    private ResponseStatus responseStatus;
    private String isSuccess = "";
    private String resultMsg = "";

    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(ResponseStatus responseStatus) {
        this.responseStatus = responseStatus;
    }

    /**
     * isSuccess is text, not a boolean, so success is decided by comparing strings.
     */
    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}

/*
 * Reply to a client message send: a status that is null until setResponseStatus runs, so getAck on
 * it needs a null check, and a result message that starts as "".
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;

public class SendClientMessageResponse implements Serializable {
    private ResponseStatus responseStatus;
    private String resultMsg = "";

    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(ResponseStatus responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}

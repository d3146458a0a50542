/*
 * Reply to a score save. responseStatus is null until setResponseStatus runs, so reading its ack
 * needs a null check; result starts as "".
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;

public class SaveScoreResponse implements Serializable {
    private ResponseStatus responseStatus;
    private String result = "";

    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(ResponseStatus responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}

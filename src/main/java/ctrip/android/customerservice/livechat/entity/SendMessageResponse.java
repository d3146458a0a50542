/*
 * Reply to a message send. Both the status and the IQResponse payload start null and are filled
 * only through their setters, so readers check each one before use.
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;

public class SendMessageResponse implements Serializable {
    private ResponseStatus responseStatus;
    private IQResponse qresponse;

    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(ResponseStatus responseStatus) {
        this.responseStatus = responseStatus;
    }

    public IQResponse getQresponse() {
        return qresponse;
    }

    public void setQresponse(IQResponse qresponse) {
        this.qresponse = qresponse;
    }
}

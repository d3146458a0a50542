// Stand-in for the maker's framework class ResponseModel: carries the error code CtripLoadingLayout shows and an error text (none here).
package ctrip.android.basebusiness.sotp.models;

public class ResponseModel {
    private int errorCode;
    private String errorInfo = "";

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}

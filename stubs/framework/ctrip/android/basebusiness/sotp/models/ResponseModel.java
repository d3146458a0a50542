// Stand-in for the maker's framework class ResponseModel: carries the error code CtripLoadingLayout shows.
package ctrip.android.basebusiness.sotp.models;

public class ResponseModel {
    private int errorCode;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

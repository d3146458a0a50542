// Stand-in for the maker's framework interface CtripLoadingCallBackListener: told by CtripLoadingLayout how a load ended.
package ctrip.base.ui.loadinglayout;

import ctrip.android.basebusiness.sotp.models.ResponseModel;

public interface CtripLoadingCallBackListener {
    void businessSuccess(String token, ResponseModel model, boolean flag);

    void businessFail(String token, ResponseModel model, boolean flag);

    void businessCancel(String token, ResponseModel model);
}

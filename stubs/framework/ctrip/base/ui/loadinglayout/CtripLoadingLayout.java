// Stand-in for the maker's framework class CtripLoadingLayout: overlay with a progress view and loading text, error / no-data texts, retry and dial buttons.
package ctrip.base.ui.loadinglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.basebusiness.sotp.models.ResponseModel;

public class CtripLoadingLayout extends FrameLayout {
    private final ProgressBar progressView;
    private final TextView loadingText;
    private final TextView errorText;
    private final TextView noDataText;
    private final Button retryButton;
    // Shown with the error only when a dial listener is set.
    private final Button dialButton;
    private boolean dialable;
    private CtripLoadingCallBackListener callBackListener;

    public CtripLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout processGroup = new LinearLayout(context);
        processGroup.setOrientation(LinearLayout.VERTICAL);
        processGroup.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(processGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        processGroup.addView(progressView);
        loadingText = addText(processGroup, new TextView(context), "");
        LinearLayout errorGroup = new LinearLayout(context);
        errorGroup.setOrientation(LinearLayout.VERTICAL);
        errorGroup.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(errorGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorText = addText(errorGroup, new TextView(context), "");
        noDataText = addText(errorGroup, new TextView(context), "暂无数据");
        retryButton = addText(errorGroup, new Button(context), "重试");
        retryButton.setId(2131297561);
        dialButton = addText(errorGroup, new Button(context), "拨打电话");
        dialButton.setId(2131297558);
    }

    private static <T extends TextView> T addText(LinearLayout parent, T view, String text) {
        view.setText(text);
        view.setVisibility(GONE);
        parent.addView(view);
        return view;
    }

    public void showProcess() {
        progressView.setVisibility(VISIBLE);
        loadingText.setVisibility(loadingText.length() > 0 ? VISIBLE : GONE);
    }

    public void removeProcess() {
        progressView.setVisibility(GONE);
        loadingText.setVisibility(GONE);
    }

    // The text under the progress view while it shows.
    public void updateLoadingText(String text) {
        loadingText.setText(text);
        loadingText.setVisibility(progressView.getVisibility() == VISIBLE && loadingText.length() > 0 ? VISIBLE : GONE);
    }

    public void hideError() {
        errorText.setVisibility(GONE);
        noDataText.setVisibility(GONE);
        retryButton.setVisibility(GONE);
        dialButton.setVisibility(GONE);
    }

    // 90001 is the no-network code; any other code is a failed load. The callback listener is then
    // told (businessFail) with the same model.
    public void showErrorInfo(ResponseModel model) {
        noDataText.setVisibility(GONE);
        errorText.setText(model != null && model.getErrorCode() == 90001 ? "网络不给力，请检查网络设置" : "加载失败，请稍后重试");
        errorText.setVisibility(VISIBLE);
        retryButton.setVisibility(VISIBLE);
        dialButton.setVisibility(dialable ? VISIBLE : GONE);
        if (callBackListener != null) {
            callBackListener.businessFail("", model, false);
        }
    }

    public void showNoDataError() {
        errorText.setVisibility(GONE);
        retryButton.setVisibility(GONE);
        dialButton.setVisibility(GONE);
        noDataText.setVisibility(VISIBLE);
    }

    public void setCallBackListener(CtripLoadingCallBackListener listener) {
        callBackListener = listener;
    }

    public void setRefreashClickListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }

    public void setDailClickListener(View.OnClickListener listener) {
        dialButton.setOnClickListener(listener);
        dialable = listener != null;
    }
}

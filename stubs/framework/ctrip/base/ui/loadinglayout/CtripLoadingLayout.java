// Stand-in for the maker's framework class CtripLoadingLayout: overlay with a progress view, error / no-data texts, retry and dial buttons.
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
    private final TextView errorText;
    private final TextView noDataText;
    private final Button retryButton;
    // Kept hidden: no caller in the module sets its listener yet.
    private final Button dialButton;

    public CtripLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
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
    }

    public void removeProcess() {
        progressView.setVisibility(GONE);
    }

    public void hideError() {
        errorText.setVisibility(GONE);
        noDataText.setVisibility(GONE);
        retryButton.setVisibility(GONE);
    }

    // 90001 is the no-network code; any other code is a failed load.
    public void showErrorInfo(ResponseModel model) {
        noDataText.setVisibility(GONE);
        errorText.setText(model != null && model.getErrorCode() == 90001 ? "网络不给力，请检查网络设置" : "加载失败，请稍后重试");
        errorText.setVisibility(VISIBLE);
        retryButton.setVisibility(VISIBLE);
    }

    public void showNoDataError() {
        errorText.setVisibility(GONE);
        retryButton.setVisibility(GONE);
        noDataText.setVisibility(VISIBLE);
    }

    public void setRefreashClickListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
}

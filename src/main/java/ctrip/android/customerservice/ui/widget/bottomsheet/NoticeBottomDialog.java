/*
 * Bottom sheet that fetches notices from the server and shows the first one. The constructor
 * inflates the layout, wires the detail, retry and close controls, and then passes the view to
 * initBottomDialog, which dims the activity right away. getNoticeInfo checks the network, calls
 * DialogHelper.applyLoadingState with a numeric state code, requests the notices and fills the
 * views through updateNoticeInfo. detailUrl is shared between updateNoticeInfo and the detail
 * button's click handler.
 */
package ctrip.android.customerservice.ui.widget.bottomsheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.helper.DialogHelper;
import ctrip.android.customerservice.model.Notice;
import ctrip.android.customerservice.network.CustomerServiceClient;
import ctrip.android.customerservice.network.ResultCallback;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.List;

public class NoticeBottomDialog extends BottomDialog {
    private CtripLoadingLayout loadingLayout;
    private TextView titleView;
    private TextView contentView;
    private TextView detailButton;
    private ImageView closeButton;
    private String detailUrl;

    public NoticeBottomDialog(final Context context, final OnBottomDialogDismissListener listener) {
        // The layout is inflated with the application context, while the constructor's own context
        // is used to open URLs and to set up the popup.
        LayoutInflater inflater = LayoutInflater.from(CtripBaseApplication.getInstance().getApplicationContext());
        View targetContentView = inflater.inflate(R.layout.ctrip_customerservice_layout_dialog_notice, null);
        titleView = targetContentView.findViewById(R.id.ctrip_customerservice_notice_title);
        contentView = targetContentView.findViewById(R.id.ctrip_customerservice_notice_content);
        detailButton = targetContentView.findViewById(R.id.ctrip_customerservice_notice_detail);
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detailUrl is null until a notice loads, so taps made before that do nothing.
                if (StringUtil.isNotEmpty(detailUrl)) {
                    CtripH5Manager.openUrl(context, detailUrl, "");
                }
            }
        });

        loadingLayout = targetContentView.findViewById(R.id.ctrip_customerservice_bottom_notice_loadingLayout);
        loadingLayout.setRefreashClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry tap reruns the whole fetch, including the network check.
                getNoticeInfo();
            }
        });
        closeButton = targetContentView.findViewById(R.id.ctrip_customerservice_dialog_notice_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Called last so that every view is wired before the popup takes the content view.
        initBottomDialog(context, targetContentView, listener);
    }

    public void getNoticeInfo() {
        // When offline, the code applies state 2 and sends no request.
        if (!NetworkStateUtil.checkNetworkState()) {
            DialogHelper.applyLoadingState(2, loadingLayout);
            return;
        }
        DialogHelper.applyLoadingState(1, loadingLayout);
        CustomerServiceClient client = new CustomerServiceClient();
        client.getNotice(new ResultCallback<List<Notice>>() {
            @Override
            public void onResult(int errorCode, List<Notice> result, Exception e) {
                // errorCode 0 with a non-empty list shows the first notice and then applies state
                // 7. An empty or null list applies 3, and any other code applies 4.
                if (errorCode == 0) {
                    if (result != null && result.size() > 0) {
                        // The views are filled before the state changes, so the content is already
                        // in place when the loading layout switches to state 7.
                        updateNoticeInfo(result.get(0));
                        DialogHelper.applyLoadingState(7, loadingLayout);
                    } else {
                        DialogHelper.applyLoadingState(3, loadingLayout);
                    }
                } else {
                    DialogHelper.applyLoadingState(4, loadingLayout);
                }

            }
        });
    }

    public void updateNoticeInfo(Notice noticeInfo) {
        // A null notice leaves the previous title, content and detailUrl as they are.
        if (noticeInfo != null) {
            titleView.setText(noticeInfo.getTitle());
            contentView.setText(noticeInfo.getContent());
            detailUrl = noticeInfo.getDetailUrl();
            // The detail button is shown only when there is a URL for it to open.
            if (StringUtil.isNotEmpty(detailUrl)) {
                detailButton.setVisibility(View.VISIBLE);
            } else {
                detailButton.setVisibility(View.GONE);
            }
        }
    }
}

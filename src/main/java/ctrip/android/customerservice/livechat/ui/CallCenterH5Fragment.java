/*
 * Sends a "web_view_did_appear" callback to the hosted H5 page each time this fragment becomes
 * visible again. The payload carries the page name and the shared H5Global callback string, which
 * is cleared afterwards so the same value is not sent twice.
 */
package ctrip.android.customerservice.livechat.ui;

import android.os.Bundle;

import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CallCenterH5Fragment extends H5Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so whatever page code the base fragment set there is replaced
		// by an empty one.
		PageCode = "";
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.d("ZZ", "onHiddenChanged hidden = " + hidden);
		if(!hidden) {
			notifyWebviewAppear();
		}
	}

	public void notifyWebviewAppear() {
		if(mWebView != null) {
			JSONObject h5WebViewDidAppear = null;
			try {
				h5WebViewDidAppear = new JSONObject();
				h5WebViewDidAppear.put("pageName", pageName);
				// The JSONObject exists before the puts, so if a put fails, a partly filled object
				// is still sent below.
				h5WebViewDidAppear.put("callbackString", H5Global.h5WebViewCallbackString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				if (mWebView != null)
					mWebView.callBackToH5("web_view_did_appear", h5WebViewDidAppear);
			} catch (Exception e) {
				LogUtil.d(e.getMessage(), e);
			}
			// Cleared even when the callback above threw.
			H5Global.h5WebViewCallbackString = "";
		}
	}
}

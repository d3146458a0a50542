// Stand-in for the maker's framework class H5Fragment: the H5 container is not rebuilt, so the fragment shows its page URL (argument "url") as text.
package ctrip.android.view.h5.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

public class H5Fragment extends Fragment {
    protected String PageCode;
    protected String pageName = "";
    // Set while the fragment has its view.
    protected H5WebView mWebView;

    // The page's view: the URL as text; a callback to the page is one printed line.
    public static class H5WebView extends TextView {
        public H5WebView(Context context) {
            super(context);
        }

        public void callBackToH5(String event, JSONObject data) {
            System.out.println("H5 callback: " + event + " " + data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new H5WebView(getContext());
        String url = getArguments() == null ? null : getArguments().getString("url");
        mWebView.setText(url == null ? "" : url);
        return mWebView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mWebView = null;
    }
}

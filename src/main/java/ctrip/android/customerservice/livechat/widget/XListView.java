/*
 * Implements both pulls by tracking the raw finger Y in onTouchEvent. The header's only child,
 * headerText, has its layout height set to the pulled distance, and that height alone tells
 * whether the header is open. The upward pull is only counted in footerPull and moves no view. The
 * refreshing flag blocks new header pulls from release until stopRefresh, and every touch event
 * still goes on to ListView, so normal scrolling works alongside the pulls.
 */
package ctrip.android.customerservice.livechat.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down header. Pulling the list down at its top opens the header; letting
 * go past the threshold calls onRefreshStart then onRefresh, and the header shows the loading text
 * until stopRefresh. When enabled, pulling up at the bottom past the threshold calls onLoadMore.
 * The header is the list's first position, so list positions are one more than adapter positions.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Finger travel is divided by this: a 90px drag changes the header height or footer pull by
     * 50px.
     */
    private static final float RESISTANCE = 1.8f;
    private static final String TEXT_PULL = "下拉加载更多";
    private static final String TEXT_PULL_UP = "上拉加载更多";
    private static final String TEXT_RELEASE = "松开加载";
    private static final String TEXT_LOADING = "加载中...";

    public interface XListViewListener {
        void onRefresh();

        void onRefreshStart();

        void onLoadMore();

        void onScrollFinished();
    }

    private XListViewListener listener;
    private TextView headerText;
    private TextView footerText;
    /**
     * 50dp in pixels, for example 150px at density 3; a pull past it triggers refresh or load on
     * release.
     */
    private int threshold;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private float lastY = -1;
    /**
     * Upward pull in pixels accumulated during this gesture; only the footer text reflects it.
     */
    private int footerPull;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        threshold = Math.round(50 * context.getResources().getDisplayMetrics().density);
        LinearLayout header = new LinearLayout(context);
        headerText = newText(context, TEXT_PULL);
        // Height 0 starts the header closed; setHeaderHeight then changes this height as the
        // finger moves.
        header.addView(headerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
        setHeaderHeight(0);
        // The footer is built now but is added to the list only by setPullLoadEnable(true).
        footerText = newText(context, TEXT_PULL_UP);
        footerText.setMinHeight(threshold);
        // AbsListView keeps a single scroll listener, so a later setOnScrollListener call replaces
        // this one and onScrollFinished stops firing.
        super.setOnScrollListener(this);
    }

    private static TextView newText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        return view;
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        // While a refresh runs, the header stays open until stopRefresh closes it.
        if (!enable && !refreshing) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        if (enable && !pullLoadEnabled) {
            addFooterView(footerText, null, false);
        } else if (!enable && pullLoadEnabled) {
            removeFooterView(footerText);
        }
        pullLoadEnabled = enable;
    }

    /**
     * Readies the header for the next pull (closed, showing the pull text). It may run before the
     * adapter is set, so it calls no listener: only a released pull does.
     */
    public void pullRefreshing() {
        if (!refreshing) {
            setHeaderHeight(0);
        }
    }

    /** Ends a refresh: the header closes and shows the pull text again. */
    public void stopRefresh() {
        // Cleared before the height change, so setHeaderHeight picks the pull text rather than the
        // loading text.
        refreshing = false;
        setHeaderHeight(0);
    }

    private int headerHeight() {
        return headerText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerText.getLayoutParams();
        params.height = Math.max(0, height);
        headerText.setLayoutParams(params);
        headerText.setVisibility(params.height > 0 ? VISIBLE : GONE);
        // Loading text while refreshing, release text past the threshold (for example, height 151
        // with threshold 150), pull text otherwise.
        headerText.setText(refreshing ? TEXT_LOADING : params.height > threshold ? TEXT_RELEASE : TEXT_PULL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // With no DOWN recorded, this move starts the gesture with a delta of 0.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Opens the header when the list is at its top and the finger moves down, and
                // keeps resizing it in both directions while it is open.
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(headerHeight() + Math.round(deltaY / RESISTANCE));
                    // Pins the list to its first position, so the growing header stays in view.
                    setSelection(0);
                } else if (pullLoadEnabled && getLastVisiblePosition() == getCount() - 1 && (footerPull > 0 || deltaY < 0)) {
                    footerPull = Math.max(0, footerPull - Math.round(deltaY / RESISTANCE));
                    footerText.setText(footerPull > threshold ? TEXT_RELEASE : TEXT_PULL_UP);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && headerHeight() > 0) {
                    // A CANCEL, or a release short of the threshold, closes the header without
                    // calling the listener.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullRefreshEnabled && headerHeight() > threshold) {
                        refreshing = true;
                        // Holds the header open at the threshold height while the loading text
                        // shows.
                        setHeaderHeight(threshold);
                        if (listener != null) {
                            listener.onRefreshStart();
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (footerPull > 0) {
                    boolean load = ev.getActionMasked() == MotionEvent.ACTION_UP && footerPull > threshold;
                    footerPull = 0;
                    footerText.setText(TEXT_PULL_UP);
                    if (load && listener != null) {
                        listener.onLoadMore();
                    }
                }
                break;
            default:
                break;
        }
        // The event always goes on to ListView, so its own scrolling and clicks still happen.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires each time scrolling comes to rest, including after a fling.
        if (scrollState == SCROLL_STATE_IDLE && listener != null) {
            listener.onScrollFinished();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

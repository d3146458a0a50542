/*
 * Turns a ScrollView into a pull-to-refresh host. Every touch goes to the normal scroll handling
 * first; dragging down while at the top then stretches a CSHeaderView by half the finger distance,
 * capped at 60dp. The same stretch is fed to the header's height, to the header's own scrollDown,
 * and to the content view's top margin, which always move together. On release the header either
 * springs back or settles at a 35dp stretch and fires the listener's onRefresh. stopRefresh keeps
 * the refresh visible for at least three seconds. setHeaderView must be called before any touch,
 * since dispatchTouchEvent uses the header without a null check.
 */
package ctrip.android.customerservice.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.customerservice.helper.UbtLogger;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * 整体头部效果实现
 */

public class CSScrollView extends ScrollView {
    private View contentView; // 内容视图
    private CSHeaderView headerView; // 重写视图
    /**
     * startY is the finger position where a stretch of zero would begin; currentY is the latest
     * finger position.
     */
    private float startY, currentY; // y轴移动距离
    /**
     * Vertical positions are compared between these arrays to tell whether the header sits at the
     * top of the scroll view.
     */
    private int[] headerLocation; // 视图位置
    private int[] screenLocation; // 屏幕位置
    /**
     * Largest extra header height a drag can reach: 60dp.
     */
    private int refreshThreshold; // 刷新临界值

    private float lastY; // 上次y轴移动距离
    /**
     * Header height at rest: 170dp, plus the status-bar height when the status bar is transparent.
     */
    private int headerOriginHeight; // 重写视图原始高度
    private int contentOriginTopMargin; // 内容视图最初始Top边距
    /**
     * True when the header was found level with the scroll view's top. While false, a downward
     * drag does not stretch the header until the two are level again.
     */
    private boolean headerAligned; // 重写视图是否对齐（初始对齐）
    /**
     * Set when onRefresh fires and cleared after stopRefresh, so a second release during a refresh
     * does not call onRefresh again.
     */
    private boolean refreshing; // 是否在刷新下
    private long refreshStartTime; // 开始刷新时间
    private CSScrollViewListener listener; // 监听

    public CSScrollView(Context context) {
        super(context);
        headerAligned = true;
        headerLocation = new int[2];
        screenLocation = new int[2];
        init();
    }

    public CSScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerAligned = true;
        headerLocation = new int[2];
        screenLocation = new int[2];
        init();
    }

    public CSScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerAligned = true;
        headerLocation = new int[2];
        screenLocation = new int[2];
        init();
    }

    private void init() {
        refreshThreshold = DeviceUtil.getPixelFromDip(60);
    }

    /**
     * 设置重写视图
     */
    public void setHeaderView(CSHeaderView headerView) {
        this.headerView = headerView;

        // Must match the header's real resting height, since every stretch is measured as layout
        // height minus this value.
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            headerOriginHeight = DeviceUtil.getPixelFromDip(170) + CtripStatusBarUtil
                    .getStatusBarHeight(CtripBaseApplication.getInstance().getApplicationContext());
        } else {
            headerOriginHeight = DeviceUtil.getPixelFromDip(170);
        }
    }

    /**
     * 设置主体内容视图
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
        if (this.contentView != null) {
            // The margin is read in a posted task so that the layout params reflect the laid-out
            // view. The stretch margin is added on top of this base.
            post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) CSScrollView.this.contentView.getLayoutParams();
                    contentOriginTopMargin = layoutParams.topMargin;
                }
            });
        }
    }

    /**
     * 设置监听器
     */
    public void setListener(CSScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The ScrollView handles the event first, so ordinary content scrolling still works. The
        // code below only adjusts the header and always reports the event as consumed.
        super.dispatchTouchEvent(ev);
        // 获取Action
        int action = ev.getAction();
        // 获取当前手指位置
        currentY = ev.getY();
        // 获取控件在窗体中的位置
        headerView.getLocationInWindow(headerLocation);
        getLocationOnScreen(screenLocation);
        // 获取控件顶部
        headerView.getTop();
        switch (action) {
            case MotionEvent.ACTION_DOWN: // 手指按下
                if (headerLocation[1] != screenLocation[1]) {
                    headerAligned = false;
                }
                LogUtil.d("CSScrollView =  mHeaderView.getHeight() = " + headerView.getHeight()
                        + ", headerOriginHeight = " + headerOriginHeight);
                // If the header is already stretched, for example 105px during a refresh, startY
                // is moved back by 210px. The next move then gives (210) / 2 = 105 and continues
                // from the current stretch instead of jumping to zero.
                if (headerView.getHeight() > headerOriginHeight) {
                    startY = currentY - (headerView.getHeight() - headerOriginHeight) * 2;
                } else {
                    startY = currentY;
                }
                lastY = currentY;
                break;
            case MotionEvent.ACTION_UP: // 手指松开
            case MotionEvent.ACTION_CANCEL:
                this.handleRelease();
                break;
            case MotionEvent.ACTION_MOVE: // 手指滑动
                // Once the header is back at its resting height, the drag is re-anchored here so
                // that any later pull counts from this point.
                if (!headerAligned && headerView.getHeight() == headerOriginHeight) {
                    headerAligned = true;
                    startY = currentY;
                }
                // 移动距离; never below 0, so the header does not shrink under its resting height
                int moveDistance = Math.max(this.getScrollY(currentY - startY), 0);
                // moveDistance is half the finger travel since startY, never negative; targetH is
                // the header height that stretch would produce.
                int targetH = headerOriginHeight + moveDistance;
                LogUtil.d("CSScrollView =  currentY = " + currentY + ", startY = " + startY + ", scrollY = " + moveDistance);
                // 上推: only a stretched header is pushed back; at rest the content scrolls
                if (currentY < lastY && headerView.getHeight() > headerOriginHeight) {
                    // Pins the content at the top while the header shrinks, so pushing up first
                    // collapses the header before the content can scroll.
                    scrollTo(0, 0);
                    headerView.getLocationInWindow(headerLocation);
                    getLocationOnScreen(screenLocation);
                    if (headerAligned && headerLocation[1] != screenLocation[1]) {
                        headerAligned = false;
                    }
                    // A push back is applied only within the cap. A stretch above the threshold,
                    // which a drag cannot produce, is left to the release animation.
                    if (targetH <= headerOriginHeight + refreshThreshold) {
                        this.updateHeaderHeight(moveDistance);
                        headerView.scrollDown(moveDistance);
                        this.updateContentMargin(moveDistance);
                    }
                }
                // 下拉
                if (currentY > lastY) {
                    // A pull stretches the header only when the header is level with the scroll
                    // view's top, that is, when the content is scrolled to the start, and the
                    // result is still within the 60dp cap.
                    if (targetH >= headerOriginHeight && targetH <= headerOriginHeight + refreshThreshold
                            && headerLocation[1] == screenLocation[1]) {
                        this.updateHeaderHeight(moveDistance);
                        headerView.scrollDown(moveDistance);
                        this.updateContentMargin(moveDistance);
                    }
                }
                lastY = currentY;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 手指松开
     */
    private void handleRelease() {
        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        // Reads the height last set by updateHeaderHeight. A stretch under 35dp, or the lack of a
        // listener, springs the header back instead of refreshing.
        int moveDistance = layoutParams.height - headerOriginHeight;
        if (moveDistance < DeviceUtil.getPixelFromDip(35) || listener == null) {
            this.animateHeaderReset();
            headerAligned = true;
        } else {
            UbtLogger.logMiscEvent();
            this.animateHeaderToRefresh();
            // The header animates to the refresh position on every qualifying release, but the
            // listener is called only once per refresh.
            if (!refreshing) {
                refreshing = true;
                refreshStartTime = System.currentTimeMillis();
                listener.onRefresh();
            }
        }
    }

    /**
     * 停止刷新，恢复默认状态
     */
    public void stopRefresh() {
        if (refreshing) {
            // Keeps the refresh visible for at least 3 seconds. If stopRefresh comes 1.2s after
            // the start, the reset runs 1.8s later; after 3 seconds or more it runs at once.
            long currentTime = System.currentTimeMillis();
            long duration = currentTime - refreshStartTime;
            // 3秒钟为阈值
            if (duration >= 3 * 1000l) {
                // 超过3秒直接停止
                headerView.stopLoading();
                this.animateHeaderReset();
                headerAligned = true;
                refreshing = false;
            } else {
                // 不足3秒直接延迟反应
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        headerView.stopLoading();
                        animateHeaderReset();
                        headerAligned = true;
                        refreshing = false;
                    }
                }, 3 * 1000l - duration);
            }
        }
    }

    /**
     * 重写视图回弹至刷新阈值
     */
    private void animateHeaderToRefresh() {
        headerView.startLoading();
        int currentH = headerView.getLayoutParams().height;
        // Loading is started first. The height animates only when the header is stretched, from
        // the current excess to 35dp over 200 ms, using the same three updates as a drag.
        if (currentH > headerOriginHeight) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(currentH - headerOriginHeight,
                    DeviceUtil.getPixelFromDip(35));
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    updateHeaderHeight(animatedValue);
                    headerView.scrollDown(animatedValue);
                    updateContentMargin(animatedValue);
                }
            });
            valueAnimator.setDuration(200);
            valueAnimator.start();
        }
    }

    /**
     * 重写视图回弹至默认高度
     */
    private void animateHeaderReset() {
        // 如果重写视图高度大于初始高度，执行回弹动画
        if (headerView.getLayoutParams().height > headerOriginHeight) {
            // Animates the excess height down to 0 over 200 ms. An unstretched header is left as
            // it is.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(
                    headerView.getLayoutParams().height - headerOriginHeight, 0);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    updateHeaderHeight(animatedValue);
                    headerView.scrollDown(animatedValue);
                    updateContentMargin(animatedValue);
                }
            });
            valueAnimator.setDuration(200);
            valueAnimator.start();
        }
    }

    /**
     * 更新Header高度
     */
    private void updateHeaderHeight(int scrollY) {
        if (headerView != null) {
            ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
            // The header's laid-out height is always the resting height plus the stretch, and
            // handleRelease reads the stretch back from this value.
            layoutParams.height = headerOriginHeight + scrollY;
            headerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 更新Container的Margin
     */
    private void updateContentMargin(int scrollY) {
        if (contentView != null) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            // Keeps the existing bottom margin, sets the side margins to 0, and shifts the top by
            // the stretch.
            layoutParams.setMargins(0, contentOriginTopMargin + scrollY, 0,
                    layoutParams.bottomMargin);
            contentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 按一半比例换算移动距离
     */
    public int getScrollY(float t) {
        // An overload of the no-argument View.getScrollY, taking a float. It halves the distance
        // and truncates toward zero: 7 gives 3, and -7 gives -3.
        return (int) (t / 2);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Every scroll change is passed on, so the listener sees content scrolling as well as
        // refresh requests.
        if (listener != null) {
            listener.onObservableScrollViewListener(l, t, oldl, oldt);
        }
    }
}

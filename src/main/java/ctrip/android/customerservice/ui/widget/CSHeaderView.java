/*
 * Builds the pull-to-refresh header for the customer-service home screen: an arc, a robot with a
 * title and hint, a centre container and a Lottie loading view. The scroll view that owns it calls
 * scrollDown with the current stretch in pixels on every drag and animation frame. That one offset
 * grows the arc, pushes the container and loading view down, and fades the loading view in.
 * scrollUp shrinks, slides and fades the robot as content scrolls. The start and stop methods run
 * the robot, dialog, background and loading animations, each guarding against a null view or an
 * animator already in the requested state.
 */
package ctrip.android.customerservice.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.customerservice.R;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import org.json.JSONObject;

public class CSHeaderView extends RelativeLayout {

    private RelativeLayout containerLayout;// view中部的主内容布局
    private ImageView robotView;// 头部小机器人
    private TextView robotTitleText;// 小机器人文字标题
    private TextView robotHintText;// 小机器人文字hint
    private ObjectAnimator robotDialogAnimator;// 信息气泡动画
    private AutoScrollTextView robotDialogText;// 信息气泡文字
    private CSArcView arcView;// 中部的动态圆弧
    private ImageView photosphereView;// 头部球形宇宙
    private ObjectAnimator photosphereAnimator;// 球形宇宙动画
    private AnimationDrawable robotAnimation;// 机器人动画
    private LottieAnimationView loadingView;// 下拉刷新动画

    /**
     * Base top margins in pixels; the scroll offset is added to them on each update, so the
     * unstretched layout stays at these values.
     */
    private int containerTopMargin;
    private int loadingTopMargin;
    private int expandedHeight;// 圆弧最初展开时候的高度
    private int statusBarHeight;// 状态栏的高度
    /**
     * Horizontal distance the robot travels while shrinking. It is set in initRobot and recomputed
     * when the view width changes.
     */
    private float translationRange;// 机器人头像向右移动的距离

    /**
     * Starts true, so the background animation is allowed unless the server config turns it off.
     */
    private boolean sphereEnabled;
    private boolean transparentStatusBarSupported;
    private View.OnClickListener robotClickListener;// 机器人点击事件

    public CSHeaderView(Context context) {
        super(context);
        this.initView();
    }

    public CSHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public CSHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    private void initView() {
        // Inflates with attachToRoot true, so the layout's children become children of this view
        // and every findViewById below can resolve them.
        LayoutInflater inflater = LayoutInflater.from(CtripBaseApplication.getInstance().getApplicationContext());
        inflater.inflate(R.layout.view_cs_main_header_test, this, true);
        // 获取头部组件
        this.arcView = this.findViewById(R.id.cs_main_arc);
        this.loadingView = this.findViewById(R.id.cs_main_refresh_loading);
        this.containerLayout = this.findViewById(R.id.cs_main_header_container);
        // 顶部间距
        this.loadingTopMargin = DeviceUtil.getPixelFromDip(10);
        this.containerTopMargin = DeviceUtil.getPixelFromDip(35);
        // When the status bar is not transparent, statusBarHeight keeps its default 0, so
        // expandedHeight is just 145dp.
        this.transparentStatusBarSupported = CtripStatusBarUtil.isTransparentStatusBarSupported();
        if (this.transparentStatusBarSupported) {
            this.statusBarHeight = CtripStatusBarUtil.getStatusBarHeight(getContext());
        }
        // 展开状态 高度为145dp + 状态栏高度
        this.expandedHeight = DeviceUtil.getPixelFromDip(145) + this.statusBarHeight;
        this.sphereEnabled = true;
        // 初始化机器人
        this.initRobot();
        this.initRobotDialog();
    }

    /**
     * A null listener is ignored rather than cleared, so the views keep any earlier listener. The
     * null checks cover calls made before initRobot or initRobotDialog.
     */
    public void setRobotOnClickListener(View.OnClickListener listener) {
        this.robotClickListener = listener;
        if (listener != null && this.robotView != null) {
            this.robotView.setOnClickListener(listener);
        }
        if (listener != null && this.robotHintText != null) {
            this.robotHintText.setOnClickListener(listener);
        }
    }

    /**
     * 读取服务器配置中的球形宇宙动画开关
     */
    private void getSphereConfig() {
        // Reads the "CSMainBG_Android" config category. sphereEnabled changes only when
        // sphereConfig carries an "isEnable" key, so it otherwise keeps its default true.
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager
                .getMobileConfigModelByCategory("CSMainBG_Android");
        if (model == null) {
            return;
        }
        JSONObject json = model.configJSON();
        if (json != null) {
            try {
                // getJSONObject throws when "sphereConfig" is absent; the catch logs this and
                // keeps the current flag.
                JSONObject sphereConfig = json.getJSONObject("sphereConfig");
                if (sphereConfig != null && sphereConfig.has("isEnable")) {
                    this.sphereEnabled = sphereConfig.optBoolean("isEnable");
                }
            } catch (Exception e) {
                LogUtil.e("getSphereConfig throw exception");
            }
        }
    }

    /**
     * 初始化机器人
     */
    private void initRobot() {
        // Travel range is screen width minus 75dp minus 110dp. For example, a 1080px screen at
        // density 3 gives 1080 - 225 - 330 = 525px.
        int screenWidth = DeviceUtil.getScreenWidth();
        int leftOffset = DeviceUtil.getPixelFromDip(75);
        int startOffset = DeviceUtil.getPixelFromDip(110);
        // 机器人水平移动范围
        this.translationRange = (float) (screenWidth - leftOffset) - startOffset;

        this.robotView = this.findViewById(R.id.cs_main_robot);
        // Moves the robot down by the status-bar height so it is not drawn under a transparent
        // status bar.
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.robotView.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + CtripStatusBarUtil
                    .getStatusBarHeight(CtripBaseApplication.getInstance().getApplicationContext()),
                    layoutParams.rightMargin, layoutParams.bottomMargin);
            this.robotView.setLayoutParams(layoutParams);
        }
        this.robotView.setOnClickListener(this.robotClickListener);
    }

    private void initRobotDialog() {
        this.robotTitleText = this.findViewById(R.id.cs_main_robot_text_title);
        this.robotHintText = this.findViewById(R.id.cs_main_robot_text_desc);
        // setCompoundDrawables draws nothing without bounds, so the arrow is sized to 10dp by 10dp
        // first.
        Drawable drawable = getResources().getDrawable(R.drawable.home_robot_dialog_arrow);
        drawable.setBounds(0, 0, DeviceUtil.getPixelFromDip(10), DeviceUtil.getPixelFromDip(10));
        this.robotHintText.setCompoundDrawables(null, null, drawable, null);
        this.robotHintText.setOnClickListener(this.robotClickListener);
    }

    /**
     * 整体头部内容向上滚动
     */
    public void scrollUp(final int scrollY) {
        // Maps the scroll position into bands. Below 10 the robot is at full size with its text
        // shown. From 10 to 54 it shrinks, slides right and then fades. From 55 up it is gone.
        if (scrollY < 10) {
            this.robotView.setVisibility(VISIBLE);
            this.robotView.setScaleX(1f);
            this.robotView.setScaleY(1f);
            this.robotView.setTranslationX(0);
            this.robotView.setAlpha(1f);
            this.showRobotText();
        } else if (scrollY >= 10 && scrollY < 55) {
            // Scale drops by 0.2 for every 15px. At scrollY 25 it is 1 - 15 * 0.2 / 15 = 0.8; at
            // 54 it is about 0.41.
            float scale = 1 - (scrollY - 10) * (0.2f / 15);
            // 持续向上滑机器人近似透明
            this.robotView.setVisibility(VISIBLE);
            this.robotView.setScaleX(scale);
            this.robotView.setScaleY(scale);
            // Slides linearly so that scrollY 55 would reach the full translationRange. At 54 the
            // robot is at 44/45 of the range.
            this.robotView.setTranslationX((translationRange / 45) * (scrollY - 10));
            if (scrollY > 45) {
                // Fades over the last ten pixels of the band. At scrollY 50 alpha is 1 - 5 * 0.1 =
                // 0.5; at 54 it is 0.1.
                this.robotView.setAlpha(1 - (scrollY - 45) * 0.1f);
            } else {
                this.robotView.setAlpha(1f);
            }
            this.hideRobotText();
        } else if (scrollY >= 55 && scrollY < 100) {
            this.robotView.setVisibility(GONE);
            this.hideRobotText();
        } else {
            this.robotView.setVisibility(GONE);
            this.hideRobotText();
        }
    }

    /**
     * 随着整体头部下拉增加，更新圆弧和布局上下间距
     */
    public void scrollDown(int offset) {
        // The same offset drives all three updates, so the arc, container and loading view stay in
        // step. An offset of 0 returns each of them to its base state.
        this.updateArcHeight(offset);
        this.updateContainerMargin(offset);
        this.updateLoadingView(offset);
    }

    /**
     * 开始宇宙背景动画
     */
    public void startPhotosphereAnim() {
        // 判断服务器开关是否使用宇宙动画
        if (!this.sphereEnabled) {
            // When the server flag is off, the animation is cancelled and the background is
            // hidden.
            this.stopPhotosphereAnim(true);
            return;
        }
        if (this.photosphereView != null && this.photosphereView.getVisibility() == GONE) {
            this.photosphereView.setVisibility(VISIBLE);
        }
        if (this.photosphereAnimator != null && !this.photosphereAnimator.isRunning()) {
            this.photosphereAnimator.start();
        }
    }

    public void stopPhotosphereAnim(boolean removeBg) {
        if (this.photosphereAnimator != null && this.photosphereAnimator.isRunning()) {
            this.photosphereAnimator.cancel();
        }
        if (this.photosphereView != null && removeBg) {
            if (this.photosphereView.getVisibility() == VISIBLE) {
                this.photosphereView.setVisibility(GONE);
            }
        }
    }

    /**
     * 机器人动画
     */
    public void startRobotAnim() {
        if (this.robotView != null) {
            this.robotView.setVisibility(VISIBLE);
            this.robotView.setImageResource(R.drawable.cs_main_robot_first);
            // The cast assumes the drawable resource is an animation list; the drawable is re-read
            // after each setImageResource because the resource change replaces it.
            this.robotAnimation = (AnimationDrawable) this.robotView.getDrawable();
            this.robotAnimation.start();
            // After 600 ms the first sequence is stopped and replaced by the second, which then
            // keeps running until resetRobotAnim.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (robotAnimation != null && robotAnimation.isRunning()) {
                        robotAnimation.stop();
                    }
                    robotView.setImageResource(R.drawable.cs_main_robot_last);
                    robotAnimation = (AnimationDrawable) robotView.getDrawable();
                    robotAnimation.start();
                }
            }, 600l);
            this.showRobotText();
        }
    }

    /**
     * 停止机器人动画
     */
    public void resetRobotAnim() {
        // Stops the running frame animation and hides the robot, shown with the resting image,
        // along with its text.
        if (this.robotAnimation != null && this.robotAnimation.isRunning()) {
            this.robotAnimation.stop();
        }
        if (this.robotView != null) {
            this.robotView.setImageResource(R.drawable.cs_main_robot_rest);
            this.robotView.setVisibility(View.GONE);
        }
        this.hideRobotText();
    }

    public void startRobotDialogAnim() {
        if (this.robotDialogText != null && this.robotDialogText.getVisibility() == GONE) {
            this.robotDialogText.setVisibility(VISIBLE);
        }
        // The animator and the scrolling text are started together and only when the animator is
        // idle, so repeated calls do not restart them.
        if (this.robotDialogAnimator != null && !robotDialogAnimator.isRunning()) {
            this.robotDialogAnimator.start();
            this.robotDialogText.startAnim();
        }
    }

    public void stopRobotDialogAnim(boolean removeView) {
        if (this.robotDialogAnimator != null && this.robotDialogAnimator.isRunning()) {
            this.robotDialogAnimator.cancel();
        }
        if (this.robotDialogText != null && removeView) {
            this.robotDialogText.setVisibility(GONE);
        }
    }

    /**
     * 开始loadingView动画
     */
    public void startLoading() {
        // Plays only while the view is visible, and updateLoadingView makes it visible only at an
        // offset of 5 or more. Alpha is forced to 1 so a partly faded view plays fully opaque.
        if (this.loadingView != null && this.loadingView.getVisibility() == VISIBLE) {
            if (!loadingView.isAnimating()) {
                this.loadingView.setAlpha(1f);
                this.loadingView.playAnimation();
            }
        }
    }

    /**
     * 停止loadingView动画
     */
    public void stopLoading() {
        if (this.loadingView != null && this.loadingView.getVisibility() == VISIBLE) {
            if (loadingView.isAnimating()) {
                this.loadingView.cancelAnimation();
            }
        }
    }

    /**
     * 更新圆弧的高度
     */
    private void updateArcHeight(int scrollY) {
        if (this.arcView != null) {
            // The arc grows by exactly the pull offset above its expanded height.
            this.arcView.setNormalHeight(this.expandedHeight + scrollY);
        }
    }

    /**
     * 更新Loading view的动画和布局
     */
    private void updateLoadingView(int scrollY) {
        if (this.loadingView != null) {
            // Below 5px of pull the loading view is reset to frame 0 and hidden, cancelling any
            // animation, so the next pull starts clean.
            if (scrollY < 5 && this.loadingView.getVisibility() == VISIBLE) {
                this.loadingView.setProgress(0);
                this.loadingView.setVisibility(GONE);
                if (this.loadingView.isAnimating()) {
                    this.loadingView.cancelAnimation();
                }
            }
            if (scrollY >= 5 && this.loadingView.getVisibility() == GONE) {
                this.loadingView.setVisibility(VISIBLE);
            }
            if (this.loadingView.getVisibility() == VISIBLE) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
                // Moves the loading view down with the pull so it stays below the stretched top.
                layoutParams.setMargins(0, this.loadingTopMargin + scrollY, 0, 0);
                this.loadingView.setLayoutParams(layoutParams);
                // 动态改变透明度
                float alpha = (scrollY - 5) * 0.04f;
                if (alpha <= 1) {
                    this.loadingView.setAlpha(alpha);
                } else {
                    // The check avoids calling setAlpha(1f) again on every move once opaque.
                    if (this.loadingView.getAlpha() != 1) {
                        this.loadingView.setAlpha(1f);
                    }
                }
            }
        }
    }

    /**
     * 更新头部container的布局
     */
    private void updateContainerMargin(int scrollY) {
        if (this.containerLayout != null) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
            // Keeps the centre content moving down with the pull while leaving the side and bottom
            // margins at 0.
            layoutParams.setMargins(0, this.containerTopMargin + scrollY, 0, 0);
            containerLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * 显示机器人文本
     */
    private void showRobotText() {
        if (this.robotTitleText != null) {
            this.robotTitleText.setVisibility(VISIBLE);
        }
        if (this.robotHintText != null) {
            this.robotHintText.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏机器人文本
     */
    private void hideRobotText() {
        if (this.robotTitleText != null) {
            this.robotTitleText.setVisibility(GONE);
        }
        if (this.robotHintText != null) {
            this.robotHintText.setVisibility(GONE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a real width change after the first layout counts (old size non-zero). The robot's
        // travel range is then recomputed in a posted task from the screen width at that time.
        if (oldw != 0 && oldh != 0 && oldw != w) {
            LogUtil.d("CSHeaderView onSizeChanged w = " + w + ", h = " + h + ", oldw = " + oldw + ", oldh = " + oldh);
            post(new Runnable() {
                @Override
                public void run() {
                    float width = (float) (DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip(75));
                    float otherWidth = DeviceUtil.getPixelFromDip(110);
                    translationRange = width - otherWidth;
                }
            });
        }
    }
}

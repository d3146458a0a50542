/*
 * Draws a header background: a full-width rectangle normalHeight tall, closed below by a downward
 * curve, both filled with one linear gradient. Heights and colors come from the defaults, then the
 * XML attributes, then the remote config category "CSMainBG_Android", each overriding the one
 * before. onMeasure keeps the exact sizes and builds the gradient once from direction, and onDraw
 * paints with the stored width and heights.
 */
package ctrip.android.customerservice.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.customerservice.R;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import org.json.JSONObject;

public class CSArcView extends View {
    /**
     * How far the curve dips below the rectangle; onDraw puts the control point 2 * arcHeight
     * down, and a quadratic curve reaches half that depth at its middle.
     */
    private int arcHeight = DeviceUtil.getPixelFromDip(25);
    private int normalHeight = DeviceUtil.getPixelFromDip(145);
    private int startColor = 0xFF00A7FA;
    private int endColor = 0xFF0076F5;
    /**
     * A code that onMeasure maps to gradient start and end points; codes that match no branch get
     * the last branch.
     */
    private String direction = "01";//渐变方向

    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    private LinearGradient gradient;
    private boolean statusBarTransparent;
    private int statusBarHeight;

    public CSArcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CSArcView);
            // getDimension returns pixels, and the cast truncates them to an int.
            arcHeight = (int) typedArray.getDimension(R.styleable.CSArcView_arcHeight, arcHeight);
            normalHeight = (int) typedArray.getDimension(R.styleable.CSArcView_normalHeight, normalHeight);

            // The status bar check runs only when attributes are present; with a transparent
            // status bar, normalHeight grows by the bar height so the shape reaches under it.
            statusBarTransparent = CtripStatusBarUtil.isTransparentStatusBarSupported();
            if (statusBarTransparent) {
                statusBarHeight = CtripStatusBarUtil.getStatusBarHeight(context);
                normalHeight += statusBarHeight;
            }

            startColor = typedArray.getColor(R.styleable.CSArcView_startColor, startColor);
            endColor = typedArray.getColor(R.styleable.CSArcView_stopColor, endColor);
            typedArray.recycle();
        }

        // Runs after the XML values are read, so the remote config can override the XML colors.
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        getBgConfig();
    }

    private void getBgConfig(){
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CSMainBG_Android");
        if(configModel != null){
            JSONObject configJSON = configModel.configJSON();
            if (configJSON != null) {
                try {
                    // getJSONObject throws when "bgConfig" is missing, and the catch keeps the
                    // earlier values. Color.parseColor throws on text it cannot parse, so a bad
                    // startColor leaves direction already applied and skips endColor.
                    JSONObject bgConfig = configJSON.getJSONObject("bgConfig");
                    if(bgConfig != null){
                        String newDirection = bgConfig.optString("direction");
                        if(StringUtil.isNotEmpty(newDirection)){
                            direction = newDirection;
                        }

                        String newStartColor = bgConfig.optString("startColor");
                        if(StringUtil.isNotEmpty(newStartColor)){
                            startColor = Color.parseColor(newStartColor);
                        }

                        String newEndColor = bgConfig.optString("endColor");
                        if(StringUtil.isNotEmpty(newEndColor)){
                            endColor = Color.parseColor(newEndColor);
                        }
                    }
                }catch (Exception e){
                    LogUtil.e("getBgConfig throw exception");
                }
            }
        }
    }

    public int getNormalHeight() {
        return normalHeight;
    }

    /**
     * Sets the layout height to normalHeight + arcHeight, the full drawn height. It needs layout
     * params to exist already, and the gradient made in onMeasure is not rebuilt for the new
     * height.
     */
    public void setNormalHeight(int normalHeight) {
        this.normalHeight = normalHeight;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = this.normalHeight + arcHeight;
        setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制矩形
        paint.setStyle(Paint.Style.FILL);
        // The rectangle uses normalHeight, not the measured viewHeight; the curve below fills the
        // arcHeight band.
        Rect rect = new Rect(0, 0, viewWidth, normalHeight);
        canvas.drawRect(rect, paint);

        //绘制弧
        Path path = new Path();
        path.moveTo(0, normalHeight);
        // Example: with normalHeight 145 and arcHeight 25, the control point is at y 195, so the
        // curve's middle reaches (145 + 2 * 195 + 145) / 4 = 170.
        path.quadTo(viewWidth / 2, normalHeight + 2 * arcHeight, viewWidth, normalHeight);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        // Sizes are kept only in EXACTLY mode; in other modes the previous values, 0 at first, are
        // reported.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            viewWidth = width;
        }

        if (heightSpecMode == MeasureSpec.EXACTLY) {
            viewHeight = height;
        }

        if(statusBarTransparent && heightSpecMode == MeasureSpec.EXACTLY){
            viewHeight += statusBarHeight;
        }

        setMeasuredDimension(viewWidth, viewHeight);

        // The gradient is built only on the first measure, so later size changes keep the first
        // endpoints.
        if(gradient == null) {
            //渐变色效果
            int x0, y0, x1, y1;
            // Vertical endpoints span 0 to normalHeight + arcHeight; for "01", the gradient runs
            // from the bottom at x 0 up to the top, so startColor sits at the bottom.
            if("01".equals(direction) || "32".equals(direction)){
                x0 = 0;
                y0 = normalHeight + arcHeight;
                x1 = 0;
                y1 = 0;
            }else if("02".equals(direction)){
                x0 = 0;
                y0 = normalHeight + arcHeight;
                x1 = viewWidth;
                y1 = 0;
            }else if("12".equals(direction) || "03".equals(direction)){
                x0 = 0;
                y0 = 0;
                x1 = viewWidth;
                y1 = 0;
            }else if("13".equals(direction)){
                x0 = 0;
                y0 = 0;
                x1 = viewWidth;
                y1 = normalHeight + arcHeight;
            }else if("10".equals(direction) || "23".equals(direction)){
                x0 = 0;
                y0 = 0;
                x1 = 0;
                y1 = normalHeight + arcHeight;
            }else if("21".equals(direction) || "30".equals(direction)){
                x0 = viewWidth;
                y0 = 0;
                x1 = 0;
                y1 = 0;
            }else if("20".equals(direction)){
                x0 = viewWidth;
                y0 = 0;
                x1 = 0;
                y1 = normalHeight + arcHeight;
            }else if("31".equals(direction)){
                x0 = viewWidth;
                y0 = normalHeight + arcHeight;
                x1 = 0;
                y1 = 0;
            }else{
                x0 = 0;
                y0 = normalHeight + arcHeight;
                x1 = viewWidth;
                y1 = 0;
            }
            // MIRROR repeats the colors in reverse only beyond the two endpoints, and no endpoint
            // lies outside the drawn area.
            gradient = new LinearGradient(x0, y0, x1, y1, startColor, endColor, Shader.TileMode.MIRROR);
            paint.setShader(gradient);
        }
    }
}

/*
 * Shows a spinning arc over a translucent rounded square, centred on an activity's decor view
 * inside a full-screen FrameLayout wrapper. Every constructor ends in initAttrs, which builds the
 * paints and puts this view, 60dp square and centred, into the wrapper. show posts addToViewGroup
 * to the UI thread, which attaches the wrapper and installs the tap-to-dismiss rule. onSizeChanged
 * builds the rectangles that onDraw paints into, and onDraw moves the angle forward and schedules
 * the next frame. removeSelf detaches everything, also on the UI thread.
 */
package com.kwai.common.internal.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwai.common.internal.log.KwaiSDKlog;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.ThreadUtil;

/**
 * 旋转圆弧加载框，居中显示在 Activity 的 DecorView 上
 */
public class LoadingView extends View {
    private int mWidth;
    private int mHeight;

    /**
     * Stroke width of the arc in pixels; onSizeChanged also insets the arc's box by four times
     * this value.
     */
    private float mArcWidth;

    private RectF mCircleRectF;
    private RectF mRectF;
    private Paint mPaint;
    private Paint mBackPaint;

    /**
     * Defaults for the Context and AttributeSet constructors; the colour constructor replaces both
     * before initAttrs reads them.
     */
    private int COLOR_CIRCLE = Color.WHITE;
    private int COLOR_BACKGROUND = Color.parseColor("#88000000");

    /**
     * Animation angle in degrees: 10 is added per frame, and it resets once it passes 720, so it
     * ranges from 0 to 730.
     */
    private float maxAngle = 0;

    /**
     * This wrapper, not the view itself, is what gets added to the decor view, so its click
     * listener receives the overlay's taps.
     */
    private FrameLayout frameLayout;
    private boolean canceledOnTouchOutside;

    /**
     * Taken at construction in initAttrs, not when attached, so the 20-second escape counts from
     * creation.
     */
    private long showTime;

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Colours must be assigned before initAttrs, because that method copies COLOR_BACKGROUND into
     * mBackPaint.
     */
    public LoadingView(Context context, int circleColor, int backgroundColor) {
        super(context);
        COLOR_CIRCLE = circleColor;
        COLOR_BACKGROUND = backgroundColor;
        initAttrs(context, null);
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * With a null group nothing is attached and no listener is set.
     */
    private void addToViewGroup(ViewGroup viewGroup) {
        if (viewGroup != null) {
            // Setting a click listener makes the full-screen wrapper clickable, so taps are
            // consumed here and never reach the content beneath.
            frameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap closes the overlay only if cancelling is allowed or more than 20000 ms
                    // have passed. For example, a tap at 5 s with cancelling off is swallowed and
                    // ignored.
                    if (canceledOnTouchOutside || System.currentTimeMillis() - showTime > 20000) {
                        removeSelf();
                    }
                }
            });
            viewGroup.addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: density 2.75 times 3dp is 8.25,
     * which gives 8.
     */
    private int dip2px(Context context, float dip) {
        return (int) (context.getResources().getDisplayMetrics().density * dip + 0.5f);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        mArcWidth = dip2px(context, 3);

        mPaint = new Paint();
        mBackPaint = new Paint();
        mBackPaint.setColor(COLOR_BACKGROUND);
        //抗锯齿
        mPaint.setAntiAlias(true);
        //设置画笔的样式，为FILL，FILL_AND_STROKE，或STROKE
        mPaint.setStyle(Paint.Style.STROKE);
        //设置画笔的粗细，单位为像素
        mPaint.setStrokeWidth(mArcWidth);
        //设置线条端点的形状
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DataUtil.dip2px(context, 60), DataUtil.dip2px(context, 60));
        layoutParams.gravity = Gravity.CENTER;
        // The view is 60dp square and centred, while the wrapper is later made MATCH_PARENT to
        // cover the whole window.
        frameLayout.addView(this, layoutParams);
        showTime = System.currentTimeMillis();
    }

    /**
     * The view is built on the calling thread, but attaching is posted to the UI thread, so the
     * returned view may not be on screen yet.
     */
    public static LoadingView show(final Activity activity, final boolean canCanceledOnTouchOutside) {
        final LoadingView view = new LoadingView(activity);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                view.setCanceledOnTouchOutside(canCanceledOnTouchOutside);
                view.addToViewGroup((ViewGroup) activity.getWindow().getDecorView());
            }
        });
        return view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mRectF, 10, 10, mBackPaint);
        canvas.save();
        // Rotating by maxAngle/360 turns the canvas at most about 2 degrees around the centre.
        canvas.rotate(maxAngle / 360, mWidth / 2, mHeight / 2);
        // The arc starts at maxAngle and sweeps the rest of the circle: at 90 it covers 270
        // degrees, and the gap widens as the angle grows.
        canvas.drawArc(mCircleRectF, maxAngle, 360 - maxAngle, false, mPaint);
        canvas.restore();
        // Reset happens after drawing, so 730 is drawn once, then 0 plus 10 makes the next frame
        // start at 10.
        if (maxAngle > 720) {
            maxAngle = 0;
        }
        // Ten increments give 10 degrees per frame.
        ++maxAngle;
        ++maxAngle;
        ++maxAngle;
        ++maxAngle;
        ++maxAngle;
        ++maxAngle;
        ++maxAngle;
        ++maxAngle;
        ++maxAngle;
        ++maxAngle;


        // Each draw schedules the next about 30 ms later, so the animation keeps running while the
        // view is drawn.
        this.postInvalidateDelayed(30);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = this.getWidth();
        mHeight = this.getHeight();
        mRectF = new RectF(0, 0, mWidth, mHeight);
        // Example: at density 3 the view is 180px and the stroke is 9px, so the inset is 36 and
        // the arc's box runs from 36 to 144.
        mCircleRectF = new RectF(mArcWidth * 4, mArcWidth * 4, mWidth - mArcWidth * 4, mHeight - mArcWidth * 4);

        // The arc colour is applied here, on the first size change, rather than in initAttrs.
        mPaint.setColor(COLOR_CIRCLE);
    }

    public void removeSelf() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // If the wrapper was never attached, it is hidden instead. When show's posted
                // attach runs later, it adds a wrapper that is already GONE.
                frameLayout.removeView(LoadingView.this);
                if (frameLayout.getParent() != null) {
                    ((ViewGroup) frameLayout.getParent()).removeView(frameLayout);
                } else {
                    KwaiSDKlog.d("LoadView", "getParent is null ");
                    frameLayout.setVisibility(View.GONE);
                }
            }
        });
    }
}

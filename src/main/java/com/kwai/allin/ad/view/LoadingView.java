/*
 * Shows a spinning arc over a rounded, tinted square as a modal loading overlay. Each constructor
 * runs initAttrs, which builds the paints and wraps this view, centred at 60 dp square, in its own
 * FrameLayout; show attaches that wrapper full-screen to an activity's decor view on the UI
 * thread, and removeSelf detaches it. Drawing drives itself: each onDraw advances the angle and
 * schedules the next frame, using the rectangles onSizeChanged computes.
 */
package com.kwai.allin.ad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwai.allin.ad.base.ThreadUtil;
import com.kwai.allin.ad.base.ViewUtil;

public class LoadingView extends View {
    private int COLOR_CIRCLE = Color.WHITE;
    private int COLOR_BACKGROUND = Color.parseColor("#88000000");

    private Paint mPaint;
    private Paint mBackPaint;
    private RectF mRectF;
    private RectF mCircleRectF;
    private FrameLayout frameLayout;

    private float mArcWidth;
    private int mWidth;
    private int mHeight;

    /**
     * Start angle of the arc in degrees; onDraw steps it by 10, and after 730 has been drawn it
     * goes back to 10.
     */
    private float maxAngle = 0.0f;
    /**
     * Set at construction, not when the overlay is attached, so the 20 second tap-to-dismiss
     * window counts from here.
     */
    private long showTime;
    private boolean canceledOnTouchOutside;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, int color_circle, int color_bg) {
        super(context);
        this.COLOR_CIRCLE = color_circle;
        this.COLOR_BACKGROUND = color_bg;
        initAttrs(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void addToViewGroup(ViewGroup viewGroup) {
        if (viewGroup != null) {
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the full-screen wrapper dismisses the overlay only when
                    // outside cancel is enabled or more than 20 000 ms have passed since showTime.
                    if (canceledOnTouchOutside ||
                            System.currentTimeMillis() - showTime > 20 * 1000) {
                        removeSelf();
                    }
                }
            });
            viewGroup.addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3 dp at density 2.75 gives 8.25 + 0.5 = 8.75, cast to 8.
        return (int) (dpValue * scale + 0.5f);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        mArcWidth = dip2px(context, 3);
        mPaint = new Paint();
        mBackPaint = new Paint();
        mBackPaint.setColor(COLOR_BACKGROUND);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mArcWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewUtil.dip2px(context, 60), ViewUtil.dip2px(context, 60));
        layoutParams.gravity = Gravity.CENTER;
        // The wrapper takes this view as its child here, so the wrapper, not this view, is what
        // gets added to and removed from the window.
        frameLayout.addView(this, layoutParams);
        showTime = System.currentTimeMillis();
    }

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
        // Rotation is maxAngle / 360 degrees about the centre, so it stays small: at 720 the
        // canvas turns only 2 degrees.
        canvas.rotate(maxAngle / 360, mWidth / 2, mHeight / 2);
        // Sweep is 360 minus the start angle: at 90 the arc starts at 90 degrees and spans 270.
        canvas.drawArc(mCircleRectF, maxAngle, 360 - maxAngle, false, mPaint);
        canvas.restore();
        if (maxAngle > 720)
            maxAngle = 0.0f;
        maxAngle += 10;
        // Schedules the next frame, so the animation keeps running on its own at roughly 33 frames
        // per second.
        postInvalidateDelayed(30);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = getWidth();
        mHeight = getHeight();
        mRectF = new RectF(0, 0, mWidth, mHeight);
        // Inset by four stroke widths (12 dp) on every side so the round-capped stroke stays
        // inside the background square.
        mCircleRectF = new RectF(mArcWidth * 4, mArcWidth * 4, mWidth - mArcWidth * 4, mHeight - mArcWidth * 4);
        mPaint.setColor(COLOR_CIRCLE);
    }

    public void removeSelf() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                frameLayout.removeView(LoadingView.this);
                if (frameLayout.getParent() != null) {
                    ((ViewGroup) frameLayout.getParent()).removeView(frameLayout);
                } else {
                    Log.d("LoadView","getParent is null ");
                    frameLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }
}

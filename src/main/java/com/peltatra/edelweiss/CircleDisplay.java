package com.peltatra.edelweiss;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * Draws a value as a ring that fills clockwise from the top: value / total of the full circle,
 * over a faint ring of the same colour. Optionally the value is written in the middle. With touch
 * enabled, touching the ring sets the value, rounded to the step size.
 */
public class CircleDisplay extends View {

    private float value = 0f;
    private float total = 100f;
    private int animDuration = 1000;
    private float valueWidthPercent = 50f;
    private boolean drawText = true;
    private int formatDigits = 0;
    private String unit = "%";
    private float stepSize = 1f;
    private boolean touchEnabled = true;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBox = new RectF();
    private ValueAnimator animator;

    public CircleDisplay(Context context) {
        super(context);
        init();
    }

    public CircleDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleDisplay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        arcPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setColor(Color.rgb(192, 255, 140));
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * Length in milliseconds of the fill animation of an animated showValue.
     */
    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    /**
     * Width of the ring in percent of the circle's radius.
     */
    public void setValueWidthPercent(float valueWidthPercent) {
        this.valueWidthPercent = valueWidthPercent;
        invalidate();
    }

    public void setDrawText(boolean drawText) {
        this.drawText = drawText;
        invalidate();
    }

    /**
     * The ring colour as an ARGB value; the empty part of the ring is a faint shade of it.
     */
    public void setColor(int color) {
        arcPaint.setColor(color);
        innerPaint.setColor(Color.argb(60, Color.red(color), Color.green(color), Color.blue(color)));
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * Digits after the decimal point of the written value.
     */
    public void setFormatDigits(int formatDigits) {
        this.formatDigits = formatDigits;
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    /**
     * Values set by touch are rounded to a multiple of this step.
     */
    public void setStepSize(float stepSize) {
        this.stepSize = stepSize;
    }

    /**
     * Shows toShow out of total. A value at or above total fills the whole ring. Animated, the
     * ring fills from empty over the animation duration.
     */
    public void showValue(float toShow, float total, boolean animated) {
        this.total = total;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (animated && animDuration > 0) {
            animator = ValueAnimator.ofFloat(0f, toShow);
            animator.setDuration(animDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    value = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            value = toShow;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0)
            return;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;

        // The stroke is centred on its path, so the path lies half a ring width inside the edge.
        float ringWidth = radius * valueWidthPercent / 100f;
        float pathRadius = radius - ringWidth / 2f;
        arcPaint.setStrokeWidth(ringWidth);
        innerPaint.setStrokeWidth(ringWidth);
        circleBox.set(centerX - pathRadius, centerY - pathRadius, centerX + pathRadius, centerY + pathRadius);

        canvas.drawCircle(centerX, centerY, pathRadius, innerPaint);
        canvas.drawArc(circleBox, -90f, 360f * getFraction(), false, arcPaint);

        if (drawText) {
            textPaint.setTextSize(radius / 2.5f);
            String text = String.format(Locale.getDefault(), "%." + formatDigits + "f", value) + " " + unit;
            canvas.drawText(text, centerX, centerY - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        }
    }

    private float getFraction() {
        if (total <= 0)
            return 0f;
        return Math.max(0f, Math.min(1f, value / total));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled)
            return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Angle clockwise from the top, 0 to 360.
                double dx = event.getX() - getWidth() / 2.0;
                double dy = event.getY() - getHeight() / 2.0;
                double angle = Math.toDegrees(Math.atan2(dx, -dy));
                if (angle < 0)
                    angle += 360;
                float touched = (float) (angle / 360.0 * total);
                if (stepSize > 0)
                    touched = Math.round(touched / stepSize) * stepSize;
                showValue(touched, total, false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

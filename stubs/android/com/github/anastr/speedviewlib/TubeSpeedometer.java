// Stand-in for com.github.anastr.speedviewlib.TubeSpeedometer (SpeedView, which no registry
// serves): a gauge view that holds its speed, from 0 to 100, and draws it as the filled part of
// a tube arc with the speed written inside.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class TubeSpeedometer extends View {

    private static final float MIN_SPEED = 0f;
    private static final float MAX_SPEED = 100f;
    // The tube runs clockwise from the lower left to the lower right, leaving a gap at the bottom.
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private float speed = MIN_SPEED;

    private final Paint tubePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float tubeWidth;

    public TubeSpeedometer(Context context) {
        super(context);
        init();
    }

    public TubeSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TubeSpeedometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        tubeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        tubePaint.setStyle(Paint.Style.STROKE);
        tubePaint.setStrokeWidth(tubeWidth);
        tubePaint.setColor(Color.LTGRAY);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(tubeWidth);
        fillPaint.setColor(Color.rgb(0, 150, 136));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics()));
    }

    /**
     * Moves the gauge to percent of its range; values outside 0 to 100 stop at the ends.
     */
    public void speedPercentTo(int percent) {
        float clamped = Math.max(0, Math.min(100, percent));
        speed = MIN_SPEED + (MAX_SPEED - MIN_SPEED) * clamped / 100f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= tubeWidth) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        float inset = tubeWidth / 2f;
        arcRect.set(left + inset, top + inset, left + size - inset, top + size - inset);

        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, tubePaint);
        float fraction = (speed - MIN_SPEED) / (MAX_SPEED - MIN_SPEED);
        if (fraction > 0f) {
            canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * fraction, false, fillPaint);
        }
        canvas.drawText(String.valueOf(Math.round(speed)), arcRect.centerX(),
                arcRect.centerY() - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }
}

/*
 * Draws a progress ring inside the view's padded area, centred in the largest square that fits.
 * The setters clamp their values and call invalidate(), and onDraw turns progress / maxProgress
 * into the arc's sweep angle.
 */
package com.lorvevia.m3456.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lorvevia.R;

/**
 * Download progress ring: a faint full circle with an arc over it that grows clockwise from the
 * top, progress / maxProgress of the way round.
 */
public class CircleProgressBar extends View {
    /**
     * The track uses the main colour at alpha 0x40 (64 of 255), so it shows faintly under the arc.
     */
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int maxProgress = 100;
    private int progress = 0;

    public CircleProgressBar(Context context) {
        super(context);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A 2 dp stroke in pixels, for example 3 px at density 1.5.
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        int color = getResources().getColor(R.color.main_color);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(color);
        // setColor also sets the alpha from the colour, so the alpha must be set after it.
        trackPaint.setAlpha(0x40);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(color);
    }

    /**
     * Values below 1 are taken as 1.
     */
    public void setMaxProgress(int maxProgress) {
        // Keeping the maximum at 1 or more means onDraw never divides by zero.
        this.maxProgress = Math.max(1, maxProgress);
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * The value is kept within 0 and maxProgress.
     */
    public void setProgress(int progress) {
        // The clamp uses maxProgress as it is at the time of the call, so set the maximum before
        // the progress.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width so the stroke stays inside the square and is
        // not clipped.
        float inset = progressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // The square is centred in the padded area; for a 100 × 60 view with no padding, size is
        // 60, left is 20 and top is 0.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(bounds, trackPaint);
        // The arc starts at -90 degrees (the top) and sweeps clockwise; for example, 25 of 100
        // gives 90 degrees, a quarter ring. 360f keeps the division in floating point.
        canvas.drawArc(bounds, -90, 360f * progress / maxProgress, false, progressPaint);
    }
}

/*
 * Small working replacement for the zcw ToggleButton library, which is not served: a switch view
 * drawn as a rounded track with a round knob. A click toggles it unless the app sets its own
 * click listener. toggle()/toggleOn()/toggleOff() tell the OnToggleChanged listener;
 * setToggleOn()/setToggleOff()/setToggle(on, animate) only change the state. The view reads no
 * custom XML attributes.
 */
package com.zcw.togglebutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {
    private static final int ON_COLOR = 0xFF4EBB7F;
    private static final int OFF_COLOR = 0xFFDADBDA;
    private static final int ANIMATION_MS = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean toggleOn;
    /** Knob position from 0 (off, left) to 1 (on, right). */
    private float knobPosition;
    private ValueAnimator animator;
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public boolean getToggleOn() {
        return toggleOn;
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        if (toggleOn) {
            toggleOff(animate);
        } else {
            toggleOn(animate);
        }
    }

    public void toggleOn() {
        toggleOn(true);
    }

    public void toggleOn(boolean animate) {
        setToggleOn(animate);
        notifyListener();
    }

    public void toggleOff() {
        toggleOff(true);
    }

    public void toggleOff(boolean animate) {
        setToggleOff(animate);
        notifyListener();
    }

    public void setToggleOn() {
        setToggleOn(true);
    }

    public void setToggleOn(boolean animate) {
        setState(true, animate);
    }

    public void setToggleOff() {
        setToggleOff(true);
    }

    public void setToggleOff(boolean animate) {
        setState(false, animate);
    }

    /**
     * Sets the state without telling the listener, like setToggleOn/setToggleOff.
     */
    public void setToggle(boolean on, boolean animate) {
        setState(on, animate);
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    private void setState(boolean on, boolean animate) {
        toggleOn = on;
        float target = on ? 1f : 0f;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (animate && isAttachedToWindow() && knobPosition != target) {
            animator = ValueAnimator.ofFloat(knobPosition, target);
            animator.setDuration(ANIMATION_MS);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    knobPosition = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            knobPosition = target;
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
            knobPosition = toggleOn ? 1f : 0f;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        if (right <= left || height <= 0) {
            return;
        }
        float radius = height / 2f;
        track.set(left, top, right, bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(OFF_COLOR, ON_COLOR, knobPosition));
        canvas.drawRoundRect(track, radius, radius, paint);

        float inset = Math.max(1f, height * 0.06f);
        float knobRadius = radius - inset;
        float minX = left + radius;
        float maxX = right - radius;
        float knobX = minX + (maxX - minX) * knobPosition;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(knobX, top + radius, knobRadius, paint);
    }

    private static int blend(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }
}

package com.lorvevia.m3456.ui.lrc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws lyric lines one under another, 30dp apart, with the current line centred and
 * highlighted. updateTime moves to the line playing at a given time; the move is animated. The
 * current line's text is also the view's content description.
 */
public class LrcView extends View {
    private static final long SCROLL_DURATION = 300;

    private final List<LrcLine> lines = new ArrayList<>();
    private final TextPaint normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint currentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private int currentIndex = -1;
    // Index of the line drawn at the vertical centre; fractional while scrolling.
    private float scrollIndex = 0f;
    private ValueAnimator scrollAnimator;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                getResources().getDisplayMetrics());
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics()));
        normalPaint.setColor(0x99FFFFFF);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
                getResources().getDisplayMetrics()));
        currentPaint.setColor(Color.WHITE);
        currentPaint.setFakeBoldText(true);
    }

    /**
     * Replaces the lines (expected sorted by time) and goes back to the first one.
     */
    public void setLrc(List<LrcLine> lrcLines) {
        stopScroll();
        lines.clear();
        if (lrcLines != null) {
            lines.addAll(lrcLines);
        }
        currentIndex = -1;
        scrollIndex = 0f;
        setContentDescription(null);
        invalidate();
    }

    /**
     * Removes every line.
     */
    public void reset() {
        setLrc(null);
    }

    /**
     * time is the playing position in milliseconds. The current line is the last one starting at
     * or before it; before the first line nothing is highlighted.
     */
    public void updateTime(long time) {
        if (lines.isEmpty()) {
            return;
        }
        int index = findLine(time);
        if (index == currentIndex) {
            return;
        }
        currentIndex = index;
        // The lines are drawn, not held in text views: the current one is told to accessibility
        // services (e.g. a screen reader) as the view's description.
        setContentDescription(index >= 0 ? lines.get(index).getContent() : null);
        scrollTo(Math.max(index, 0));
    }

    private int findLine(long time) {
        // Binary search for the last line with start <= time.
        int low = 0;
        int high = lines.size() - 1;
        int found = -1;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            if (lines.get(middle).getTime() <= time) {
                found = middle;
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        }
        return found;
    }

    private void scrollTo(int index) {
        stopScroll();
        if (getWindowToken() == null) {
            // Not on screen: no animation to show.
            scrollIndex = index;
            invalidate();
            return;
        }
        scrollAnimator = ValueAnimator.ofFloat(scrollIndex, index);
        scrollAnimator.setDuration(SCROLL_DURATION);
        scrollAnimator.addUpdateListener(animation -> {
            scrollIndex = (float) animation.getAnimatedValue();
            invalidate();
        });
        scrollAnimator.start();
    }

    private void stopScroll() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lines.isEmpty()) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        int first = Math.max(0, (int) Math.floor(scrollIndex - centerY / lineHeight) - 1);
        int last = Math.min(lines.size() - 1, (int) Math.ceil(scrollIndex + centerY / lineHeight) + 1);
        for (int i = first; i <= last; i++) {
            TextPaint paint = i == currentIndex ? currentPaint : normalPaint;
            float y = centerY + (i - scrollIndex) * lineHeight;
            // Baseline so the text is centred on y.
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            CharSequence text = lines.get(i).getContent();
            if (available > 0) {
                text = TextUtils.ellipsize(text, paint, available, TextUtils.TruncateAt.END);
            }
            canvas.drawText(text, 0, text.length(), centerX, baseline, paint);
        }
    }
}

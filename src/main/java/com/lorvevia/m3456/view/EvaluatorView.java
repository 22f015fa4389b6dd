package com.lorvevia.m3456.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of five stars showing a score from 0 to 5. It only displays the score until init() makes
 * the stars tappable: tapping star n (1-based) sets the score to n and tells the listener.
 */
public class EvaluatorView extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = 0xFFFFB400;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    public interface ScoreChangeListener {
        void onScoreChanged(int score);
    }

    private final StarView[] stars = new StarView[STAR_COUNT];
    private int starSize;
    private int score = 0;
    private ScoreChangeListener scoreChangeListener;

    public EvaluatorView(Context context) {
        super(context);
        createStars();
    }

    public EvaluatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createStars();
    }

    public EvaluatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createStars();
    }

    private void createStars() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        starSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getResources().getDisplayMetrics());
        for (int i = 0; i < STAR_COUNT; i++) {
            stars[i] = new StarView(getContext());
            addView(stars[i], createStarParams());
        }
        updateStars();
    }

    private LayoutParams createStarParams() {
        LayoutParams params = new LayoutParams(starSize, starSize);
        params.rightMargin = starSize / 5;
        return params;
    }

    /**
     * Size of each star in pixels.
     */
    public void setStarSize(int size) {
        this.starSize = size;
        for (StarView star : stars) {
            star.setLayoutParams(createStarParams());
        }
    }

    /**
     * Makes the stars tappable.
     */
    public void init() {
        for (int i = 0; i < STAR_COUNT; i++) {
            stars[i].setOnClickListener(EvaluatorItemClickListener.create(this, i));
        }
    }

    public void setOnScoreChangeListener(ScoreChangeListener listener) {
        this.scoreChangeListener = listener;
    }

    /**
     * Shows the given score, kept within 0 and 5. The listener is not told.
     */
    public void setEvaluator(int score) {
        this.score = Math.max(0, Math.min(score, STAR_COUNT));
        updateStars();
    }

    /**
     * 0 while no star is chosen, otherwise 1 to 5.
     */
    public int getScore() {
        return score;
    }

    /**
     * position is the 0-based index of the tapped star.
     */
    final void onItemClick(int position, View view) {
        score = position + 1;
        updateStars();
        if (scoreChangeListener != null) {
            scoreChangeListener.onScoreChanged(score);
        }
    }

    private void updateStars() {
        for (int i = 0; i < STAR_COUNT; i++) {
            stars[i].setOn(i < score);
        }
    }

    /**
     * One five-pointed star, filled in the "on" or "off" colour.
     */
    private static class StarView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        StarView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(COLOR_OFF);
        }

        void setOn(boolean on) {
            paint.setColor(on ? COLOR_ON : COLOR_OFF);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float size = Math.min(getWidth(), getHeight());
            if (size <= 0) {
                return;
            }
            float centerX = getWidth() / 2f;
            float centerY = getHeight() / 2f;
            float outer = size / 2f;
            float inner = outer * 0.4f;
            path.reset();
            // Ten points alternating outer and inner radius, starting at the top.
            for (int i = 0; i < 10; i++) {
                double angle = Math.PI / 5 * i - Math.PI / 2;
                float radius = i % 2 == 0 ? outer : inner;
                float x = centerX + (float) (radius * Math.cos(angle));
                float y = centerY + (float) (radius * Math.sin(angle));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}

/*
 * Small working replacement for the NumberPickerView library, which is not served: a vertical
 * wheel that shows the selected value between two dividers with its neighbours above and below.
 * Values run from minValue to maxValue; with displayed values set, value v shows
 * displayedValues[v - minValue], otherwise the number itself. Dragging moves the selection one
 * row per row height, and a tap above or below the middle row moves it by one. Only a change made
 * by the user calls the OnValueChangeListener, not setValue/setMinValue/setMaxValue. The view
 * reads no custom XML attributes.
 */
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class NumberPickerView extends View {
    private static final int SHOWN_ROWS = 3;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float normalTextSize;
    private final float selectedTextSize;
    private final int touchSlop;

    private int minValue = 0;
    private int maxValue = 0;
    private int value = 0;
    private String[] displayedValues;
    private int normalTextColor = 0xFF999999;
    private int selectedTextColor = 0xFF333333;
    private int dividerColor = 0xFFE9E9E9;
    private OnValueChangeListener listener;

    private float downY;
    private int valueAtDown;
    private boolean dragging;

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        textPaint.setTextAlign(Paint.Align.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public int getMinValue() {
        return minValue;
    }

    /**
     * Also raises maxValue to the new minimum if needed, and moves the value into range.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        value = clamp(value);
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * Also lowers minValue to the new maximum if needed, and moves the value into range.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        value = clamp(value);
        invalidate();
    }

    public int getValue() {
        return value;
    }

    /**
     * A value outside minValue..maxValue is moved to the nearer end.
     */
    public void setValue(int value) {
        this.value = clamp(value);
        invalidate();
    }

    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues != null ? displayedValues.clone() : null;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setNormalTextColor(int color) {
        normalTextColor = color;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    private int clamp(int v) {
        return Math.max(minValue, Math.min(maxValue, v));
    }

    private String textFor(int v) {
        if (displayedValues != null) {
            int index = v - minValue;
            if (index >= 0 && index < displayedValues.length) {
                return displayedValues[index];
            }
        }
        return String.valueOf(v);
    }

    private float rowHeight() {
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return contentHeight > 0 ? contentHeight / SHOWN_ROWS : 1f;
    }

    /**
     * Changes the value as the user did and tells the listener if it really changed.
     */
    private void changeValueByUser(int newValue) {
        int clamped = clamp(newValue);
        if (clamped == value) {
            return;
        }
        int old = value;
        value = clamped;
        invalidate();
        if (listener != null) {
            listener.onValueChange(this, old, clamped);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                valueAtDown = value;
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            // The value jumps straight to the row under the finger, with no fling or settling
            // animation, unlike the library's wheel, which scrolls and flings smoothly.
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Dragging down shows earlier values, as on a wheel.
                    int steps = Math.round(-dy / rowHeight());
                    changeValueByUser(valueAtDown + steps);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    float top = getPaddingTop() + rowHeight();
                    float bottom = top + rowHeight();
                    if (event.getY() < top) {
                        changeValueByUser(value - 1);
                    } else if (event.getY() > bottom) {
                        changeValueByUser(value + 1);
                    }
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (80 * density) + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        int height = resolveSize((int) (SHOWN_ROWS * 40 * density) + getPaddingTop()
                + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerX = (left + right) / 2f;
        float top = getPaddingTop();

        dividerPaint.setColor(dividerColor);
        canvas.drawLine(left, top + row, right, top + row, dividerPaint);
        canvas.drawLine(left, top + 2 * row, right, top + 2 * row, dividerPaint);

        for (int i = 0; i < SHOWN_ROWS; i++) {
            int v = value - 1 + i;
            if (v < minValue || v > maxValue) {
                continue;
            }
            boolean selected = i == 1;
            textPaint.setColor(selected ? selectedTextColor : normalTextColor);
            textPaint.setTextSize(selected ? selectedTextSize : normalTextSize);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float baseline = top + row * i + row / 2f - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(textFor(v), centerX, baseline, textPaint);
        }
    }
}

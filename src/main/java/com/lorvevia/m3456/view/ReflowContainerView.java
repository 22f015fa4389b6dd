/*
 * Lays out children left to right and wraps them onto a new line when the width runs out.
 * onMeasure measures each child at its natural size, stores its computed bounds in childBounds,
 * and sizes this view to reach the lowest child. onLayout then places the children at those stored
 * bounds, so it depends on a preceding measure. In single line mode, children after the first wrap
 * still get bounds but stop adding height, and expandable records that a wrap happened.
 */
package com.lorvevia.m3456.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;

public class ReflowContainerView extends LinearLayout {

    private HashMap<View, ReflowContainerView.ChildBounds> childBounds;
    private boolean singleLineMode = false;
    private boolean expandable = false;

    private class ChildBounds {
        int left, top, right, bottom;
    }

    public ReflowContainerView(Context context) {
        super(context);

        childBounds = new HashMap<>();
    }

    private int horizontalSpace = 0;
    private int verticalSpace = 0;
    private int currentLineIndex = -1;

    public ReflowContainerView(Context context, int horizontalSpace, int verticalSpace) {
        super(context);
        childBounds = new HashMap<View, ReflowContainerView.ChildBounds>();
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    public ReflowContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        childBounds = new HashMap<View, ReflowContainerView.ChildBounds>();
    }

    /**
     * The spacing setters don't request a layout; new values take effect at the next measure.
     */
    public void setHorizonalSpace(int pixels) {
        horizontalSpace = pixels;
    }

    public void setVerticalSpace(int pixels) {
        verticalSpace = pixels;
    }

    public void setSingleLineMode(boolean b) {
        singleLineMode = b;
        requestLayout();
    }

    public boolean getmSingleLineMode() {
        return singleLineMode;
    }

    /**
     * True only in single line mode, and only when the last measure wrapped at least one child
     * below the first line.
     */
    public boolean getExpanable() {
        if (singleLineMode) {
            return expandable;
        } else {
            return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = getPaddingTop() + getPaddingBottom(), currentY = getPaddingTop();
        int numChildren = getChildCount(), currentX = getPaddingLeft();
        int lineHeight = 0;
        // set once single line mode wraps; later lines no longer add to the height
        boolean done = false;

        // Reset on each pass so that a wrap from an earlier measure does not linger.
        expandable = false;
        childBounds.clear();

        View child = null;
        ReflowContainerView.ChildBounds newChildBounds;

        // measure the width of each child
        for (int i = 0; i < numChildren; i++) {
            child = getChildAt(i);

            child.measure(0, 0); // unspecified mode for measurement: it will
            // give as much space as it needs

            int childWidthSize = child.getMeasuredWidth();
            // Caps the used width one pixel under the padded inner width: with width 300 and
            // padding 10 on each side, a 400 px child is given 279.
            if (childWidthSize >= w - getPaddingRight() - getPaddingLeft()) {
                childWidthSize = w - getPaddingRight() - getPaddingLeft() - 1;
            }

            int childHeightSize = child.getMeasuredHeight();

            // Wraps only if the line already holds a child, so an oversized first child stays on
            // the current line.
            if (currentX > getPaddingLeft()
                    && currentX + horizontalSpace + child.getMeasuredWidth() + getPaddingRight() > w) {    //	当前item无法放进该行已放的items后面，必须另起一行
                currentX = getPaddingLeft();
                currentY += lineHeight + verticalSpace;
                lineHeight = 0;
                // After this point, later children still get bounds, but measuredHeight stops
                // growing, which leaves them outside the measured height.
                if (singleLineMode) {
                    done = true;
                    expandable = true;
                }
            }

            if (lineHeight < childHeightSize)
                lineHeight = childHeightSize;

            // calculate the boundaries for each child view and put them
            // into our children map
            newChildBounds = new ReflowContainerView.ChildBounds();

            newChildBounds.left = currentX;
            newChildBounds.top = currentY;
            newChildBounds.right = newChildBounds.left + childWidthSize;
            newChildBounds.bottom = newChildBounds.top + childHeightSize;

            currentX += childWidthSize + horizontalSpace; // 存储下一个view添加的x坐标

            childBounds.put(child, newChildBounds);

            // Example: top and bottom padding 5, two lines of 40 px children and a vertical gap of
            // 8 give bottoms of 45 and 93, so the height is 98; in single line mode it stays 50.
            if (measuredHeight < newChildBounds.bottom + getPaddingBottom() && !done)
                measuredHeight = newChildBounds.bottom
                        + getPaddingBottom();

        }

        this.setMeasuredDimension(w, measuredHeight);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = null;
        ReflowContainerView.ChildBounds bounds;

        int numChildren = getChildCount();

        for (int i = 0; i < numChildren; i++) {
            child = getChildAt(i);
            bounds = childBounds.get(child);
            // A child missing from childBounds is only logged and is left unpositioned.
            if (bounds != null) {
                child.layout(bounds.left, bounds.top, bounds.right,
                        bounds.bottom);
            } else {
                Log.i("MyLayout", "error");
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get 1 by 1 pixel ones; onMeasure measures each child with
        // unspecified specs rather than from its params.
        return new LayoutParams(1, 1);
    }
}

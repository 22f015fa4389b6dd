/*
 * A ViewPager that catches IllegalArgumentException thrown by the base touch handling and by touch
 * interception. It prints the exception and reports the event as not handled or not intercepted,
 * instead of letting the exception propagate.
 */
package com.lorvevia.m3456.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SupportViewPagerFixed extends ViewPager {
    public SupportViewPagerFixed(Context context) {
        super(context);
    }

    public SupportViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // Returning false reports this event as not consumed.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // Returning false leaves the event for the child views instead of taking over the gesture.
        return false;
    }
}

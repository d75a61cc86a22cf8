/*
 * Same guard as on a plain ScrollView: an IllegalArgumentException from the intercept check makes
 * it return false, so the scroll view does not take the event and the child keeps getting it.
 */
package com.velvovia.advenzutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that ignores the pointer-index errors a pinch can raise.
 */
public class CustomScrollView extends ScrollView {
    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }
}

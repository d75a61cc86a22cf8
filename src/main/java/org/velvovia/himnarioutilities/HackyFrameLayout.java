package org.velvovia.himnarioutilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds the image slider: tells the viewer of a single tap and ignores the pointer-index errors
 * that zooming can raise.
 */
public class HackyFrameLayout extends FrameLayout {
    private IViewerCallbacks viewerCallbacks;
    private final GestureDetector gestureDetector;

    public HackyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewerCallbacks != null) {
                    viewerCallbacks.OnSingleTap();
                }
                return true;
            }
        });
    }

    public void setViewerCallbacks(IViewerCallbacks viewerCallbacks) {
        this.viewerCallbacks = viewerCallbacks;
    }

    /** Sees every touch over the slider, also those a zoomable page keeps from onInterceptTouchEvent. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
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

/*
 * Shrinks the text in 2-pixel steps, from a remembered base size down to a floor of 8 pixels,
 * until the wrapped text fits the height inside the compound paddings. Text, size and view-size
 * changes only raise a flag, and the fit itself runs in onLayout before the base layout. It
 * measures with a copy of the view's paint, so trial sizes never touch what is drawn.
 */
package com.velvovia.advenzutils;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shrinks its text until it fits its height.
 */
public class AutoResizeTextView extends AppCompatTextView {
    /**
     * In pixels, as every size here is read with getTextSize or set with COMPLEX_UNIT_PX; the fit
     * never goes below it, even when the text still overflows.
     */
    private static final float MIN_TEXT_SIZE = 8;
    /**
     * Each fit starts again from this size, so text that shrank can grow back when it gets more
     * room.
     */
    private float baseTextSize;
    private boolean needsResize = true;
    private boolean resizing = false;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!resizing) {
            // getTextSize gives pixels whatever the unit, e.g. 20sp at a scaled density of 2 gives
            // a base of 40.
            baseTextSize = getTextSize();
            needsResize = true;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        needsResize = true;
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        needsResize = true;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /** Goes back to the size set last, before any shrinking. */
    public void resetTextSize() {
        if (baseTextSize > 0) {
            resizing = true;
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
            resizing = false;
        }
        needsResize = true;
    }

    /** Makes the next layout fit the text again. */
    public void resetText() {
        needsResize = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || needsResize) {
            fitText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                    bottom - top - getCompoundPaddingBottom() - getCompoundPaddingTop());
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    private void fitText(int width, int height) {
        CharSequence text = getText();
        if (text == null || text.length() == 0 || width <= 0 || height <= 0 || baseTextSize <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = baseTextSize;
        paint.setTextSize(size);
        // With a base of 13 the sizes tried are 13, 11, 9 and then 8, as the clamp keeps the last
        // step from going under the floor.
        while (size > MIN_TEXT_SIZE && measureHeight(text, paint, width) > height) {
            size = Math.max(MIN_TEXT_SIZE, size - 2);
            paint.setTextSize(size);
        }
        resizing = true;
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        resizing = false;
        needsResize = false;
    }

    private int measureHeight(CharSequence text, TextPaint paint, int width) {
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), true).getHeight();
    }
}

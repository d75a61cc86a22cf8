/*
 * A character style that sets the text paint's shadow layer from four fixed values each time
 * spanned text is drawn.
 */
package org.velvovia.himnarioutilities;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Draws a coloured shadow behind the spanned text.
 */
public class ShadowSpan extends CharacterStyle implements UpdateAppearance {
    private final float radius;
    private final float dx;
    private final float dy;
    private final int color;

    public ShadowSpan(float radius, float dx, float dy, int color) {
        this.radius = radius;
        this.dx = dx;
        this.dy = dy;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // A radius of 0 clears the shadow layer rather than drawing one.
        tp.setShadowLayer(radius, dx, dy, color);
    }
}

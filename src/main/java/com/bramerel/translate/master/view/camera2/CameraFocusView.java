/*
 * Draws a white, anti-aliased square outline centred on the last focus point over the camera
 * preview. Callers show it with setTouchFoucusRect and hide it with disDrawTouchFocusRect; both
 * request a redraw, so onDraw reads the new state.
 */
package com.bramerel.translate.master.view.camera2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the tap-to-focus square over the camera preview.
 */
public class CameraFocusView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //对焦框边长的一半，35dp
    private final float halfSize;
    private float focusX;
    private float focusY;
    private boolean drawFocus = false;

    public CameraFocusView(Context context) {
        this(context, null);
    }

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // At density 3, halfSize is 105px, so the square is 210px wide with a 6px stroke.
        halfSize = 35 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.WHITE);
    }

    public void setTouchFoucusRect(float x, float y) {
        focusX = x;
        focusY = y;
        drawFocus = true;
        invalidate();
    }

    public void disDrawTouchFocusRect() {
        drawFocus = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setTouchFoucusRect has been called at least once.
        if (drawFocus) {
            canvas.drawRect(focusX - halfSize, focusY - halfSize, focusX + halfSize, focusY + halfSize, paint);
        }
    }
}

/*
 * Fills its own bounds with a solid capsule whose colour is set through setLineColor, and
 * VolumeView uses it for the track and the filled part of a slider. The corner radius is half of
 * the shorter side, so a narrow, tall view gets fully rounded ends.
 */
package com.fendaro.IMakeMusicpr.Views.VolumeViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class RoundedLineView extends View {
    private Paint background;
    private int lineColor;

    public RoundedLineView(Context context) {
        super(context);
        init();
    }
    public RoundedLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public RoundedLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init() {
        background = new Paint();
        background.setColor(Color.BLACK);
        background.setStyle(Paint.Style.FILL);
    }
    /**
     * Drawing after super.dispatchDraw paints the capsule over any children.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.save();
        RectF borders = new RectF(0, 0, getWidth(), getHeight());
        // Half of the shorter side. For example, a 10×300 view gets radius 5, which gives
        // semicircular ends.
        int radius = getWidth() > getHeight() ? getHeight() / 2 : getWidth() / 2;
        canvas.drawRoundRect(borders, radius, radius, background);
    }

    /**
     * Replaces the fill colour, which starts as black in init, and schedules a redraw.
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        background.setColor(lineColor);
        invalidate();
    }
}

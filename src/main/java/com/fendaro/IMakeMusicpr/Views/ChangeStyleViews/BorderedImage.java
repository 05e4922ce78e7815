/*
 * An ImageView that draws its content and then a rounded stroke around its own bounds, red until
 * setBorderColor changes it.
 */
package com.fendaro.IMakeMusicpr.Views.ChangeStyleViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BorderedImage extends ImageView {

	private Paint			border;

	public BorderedImage(Context context) {
		super(context);
		init();
	}

	public BorderedImage(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BorderedImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Clears the will-not-draw flag so that draw passes reach this view.
		setWillNotDraw(false);
		border = new Paint();
		border.setColor(Color.RED);
		border.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		super.dispatchDraw(canvas);

		// The stroke width follows the current height on every draw, at 9% truncated to whole
		// pixels, so a 100 px tall view gets a 9 px stroke.
		border.setStrokeWidth((int)(getHeight() * 0.09f));

		RectF bordersRect = new RectF(0, 0, getWidth(), getHeight());
		// Drawn after the content so the border sits on top, with a corner radius of 4 px.
		canvas.drawRoundRect(bordersRect, 4, 4, border);
	}

	/**
	 * Changes only the stroke colour; the next draw recomputes the width.
	 */
	public void setBorderColor(int color) {
		border.setColor(color);
		invalidate();
	}
}

/*
 * Shrinks each carousel child by its distance from the centre and shifts it along the scroll axis,
 * returning both as one ItemTransformation.
 */
package com.fendaro.IMakeMusicpr.Views.Carousel;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {


	@Override
	public ItemTransformation transformChild(@NonNull View child, float itemPositionToCenterDiff, int orientation) {
		// Scale is 2·(1 − 2·atan(|d|+1)/π): 1 at d = 0, about 0.59 at d = 1, and nearing 0 as |d|
		// grows.
		float scale = (float) (2 * (2 * -StrictMath.atan(Math.abs(itemPositionToCenterDiff) + 1) / Math.PI + 1));
		float translateY = 0;
		float translateX = 0;
		if (LinearLayoutManager.VERTICAL == orientation) {
			// Half the height lost to scaling, signed by side, so d = 0 gives no shift.
			float translateYGeneral = (child.getMeasuredHeight() * (1 - scale)) / 2;
			translateY = Math.signum(itemPositionToCenterDiff) * translateYGeneral;
		} else {
			float translateXGeneral = (child.getMeasuredWidth() * (1 - scale)) / 2;
			translateX = Math.signum(itemPositionToCenterDiff) * translateXGeneral;
		}
		return new ItemTransformation(scale, scale, translateX, translateY);
	}
}

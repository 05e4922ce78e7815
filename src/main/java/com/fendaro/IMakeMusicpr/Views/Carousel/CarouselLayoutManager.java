package com.fendaro.IMakeMusicpr.Views.Carousel;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Holds the post-layout hook of a carousel: each child gets the transformation that its distance
 * from the center asks for.
 */
public class CarouselLayoutManager {

	public interface PostLayoutListener {
		ItemTransformation transformChild(@NonNull View child, float itemPositionToCenterDiff, int orientation);
	}
}

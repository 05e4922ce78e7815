/*
 * Holds the per-axis scale and translation that a post-layout listener returns for one child.
 */
package com.fendaro.IMakeMusicpr.Views.Carousel;

public class ItemTransformation {

	final float mScaleX, mScaleY, mTranslationX, mTranslationY;

	public ItemTransformation(float scaleX, float scaleY, float translationX, float translationY) {
		mScaleX = scaleX;
		mScaleY = scaleY;
		mTranslationX = translationX;
		mTranslationY = translationY;
	}
}

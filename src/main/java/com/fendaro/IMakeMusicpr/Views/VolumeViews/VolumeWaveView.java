/*
 * Shows a wave image inside a backdrop and fills it from the bottom up in proportion to a value.
 * The image sits in a MaskedImage inset by 10% of the width on every side. setValue turns the
 * value into a mask rectangle covering the image's lower part, which MaskedImage clears before it
 * composites the bitmap.
 */
package com.fendaro.IMakeMusicpr.Views.VolumeViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.fendaro.IMakeMusicpr.R;

public class VolumeWaveView extends ConstraintLayout {
    private MaskedImage waveImage;
    private float value;

    public VolumeWaveView(Context context) {
        super(context);
        init();
    }
    public VolumeWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public VolumeWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init() {
        setBackgroundResource(R.drawable.volume_wave_view_back);
        waveImage = new MaskedImage(getContext());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.volume_wave);
        waveImage.setImageBitmap(bitmap);
        waveImage.setCornerRadius(0);
        addView(waveImage);
        value = 0.5f;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        int indent = (int)((right - left) * 0.1f);
        waveImage.layout(indent, indent, width - indent, height - indent);
        setValue(this.value);
    }
    /**
     * The mask covers the image from (1 − value) × height down to its bottom edge. For example,
     * with an image height of 200, value 0.25 gives a rectangle from y = 150 to 200.
     * MainVolumeView passes in the slider value multiplied by the level it receives.
     */
    public void setValue(float value) {
        this.value = value;
        float width = waveImage.getWidth();
        float height = waveImage.getHeight();
        waveImage.setMaskRect(new RectF(0, (1 - this.value) * height, width, height));
    }
}

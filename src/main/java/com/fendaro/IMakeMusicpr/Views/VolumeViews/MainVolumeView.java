package com.fendaro.IMakeMusicpr.Views.VolumeViews;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

/**
 * Wave level on the left half and the volume slider on the right.
 */
public class MainVolumeView extends ConstraintLayout {
    public VolumeView volumeView;
    public VolumeWaveView volumeWaveView;

    public MainVolumeView(Context context) {
        super(context);
        init();
    }
    public MainVolumeView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }
    public MainVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        volumeWaveView = new VolumeWaveView(getContext());
        addView(volumeWaveView);

        volumeView = new VolumeView(getContext());
        // The content description, when the layout gives one, must hold an integer, or
        // construction throws. A view made in code has none and keeps index 0.
        if (getContentDescription() != null)
            volumeView.index = Integer.parseInt(getContentDescription().toString());
        addView(volumeView);
    }
    public void setWaveValue(float value) {
        // The wave shows the input level scaled by the slider value.
        volumeWaveView.setValue(volumeView.getValue() * value);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // Example: width 200 gives middle 100 and indent 6, so the wave spans 0 to 94 and the slider
        // 106 to 200.
        int middle = width / 2;
        int indent = (int)(width * 0.03f);
        volumeWaveView.layout(0, 0, middle - indent, height);
        volumeView.layout(middle + indent, 0, width, height);
    }
}

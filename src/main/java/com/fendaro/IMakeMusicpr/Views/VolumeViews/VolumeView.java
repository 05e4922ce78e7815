/*
 * A vertical slider holding a value from 0 to 1. It is built from a black track, a yellow fill
 * line and a draggable point image. onLayout sizes the point and the track from the view's width
 * and leaves the point's height out of the travel range. updateVolumePoint then places the point
 * and stretches the fill from the point's centre down to the bottom. Touches are turned into a
 * value through setValue, and the delegate is told after each one.
 */
package com.fendaro.IMakeMusicpr.Views.VolumeViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.fendaro.IMakeMusicpr.R;

public class VolumeView extends ConstraintLayout {
    /**
     * Full view width, used to centre the point and to place both lines from 45% to 55% of it.
     */
    private int width;
    /**
     * The travel range of the point's top edge: the view height minus the point height.
     */
    private int height;

    private float value;
    /**
     * Identifies this slider to outside code. MainVolumeView sets it from the layout's content
     * description.
     */
    public int index;

    private ImageView volumePoint;
    private RoundedLineView backLineView;
    private RoundedLineView topLineView;

    public interface VolumeViewDelegate {
        void volumeChanged(VolumeView view);
    }
    public VolumeViewDelegate delegate;

    public VolumeView(Context context) {
        super(context);
        init();
    }
    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public VolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.volume_view_back);

        backLineView = new RoundedLineView(getContext());
        backLineView.setLineColor(Color.BLACK);
        addView(backLineView);

        topLineView = new RoundedLineView(getContext());
        topLineView.setLineColor(0xfff7e21b);
        addView(topLineView);

        value = 0.5f;
        volumePoint = new ImageView(getContext());
        volumePoint.setImageResource(R.drawable.volume_point);
        volumePoint.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(volumePoint);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The point is 90% of the width, with height in a 29:18 ratio scaled by 1.2. For a width
        // of 100, that gives a point of 90 by 67, centred at x = 5.
        int pointWidth = (int)((right - left) * 0.9f);
        int pointHeight = (int)(pointWidth / 29f * 18f * 1.2f);
        this.width = right - left;
        this.height = bottom - top - pointHeight;
        volumePoint.layout(0, 0, pointWidth, pointHeight);
        volumePoint.setX((this.width - pointWidth) / 2);
        // The track runs from the centre of the point at its top position down to the centre at
        // its bottom position. With pointHeight 67, that is from y = 33 to height + 33.
        backLineView.layout((int)(width * 0.45f), pointHeight / 2, (int) (width * 0.55f), height + pointHeight / 2);
        updateVolumePoint();
    }
    public float getValue() {
        return value;
    }
    /**
     * Clamps to the range 0 to 1, so 1.3 is stored as 1 and -0.2 as 0. It moves the point, but it
     * does not notify the delegate.
     */
    public void setValue(float value) {
        if(value < 0) {
            value = 0;
        }
        if(value > 1) {
            value = 1;
        }
        this.value = value;
        updateVolumePoint();
    }
    /**
     * Value 1 puts the point at the top and 0 at the bottom. For example, with height 300 and
     * value 0.5, the point's top is at y = 150 and the fill runs from 183 to 333 when the point is
     * 67 tall.
     */
    private void updateVolumePoint() {
        float y = (height * (1 - value));
        volumePoint.setY(y);
        int pointHeight = volumePoint.getHeight();
        topLineView.layout((int)(width * 0.45f), pointHeight / 2 + (int)(height * (1 - value)), (int)(width * 0.55f), height + pointHeight / 2);
    }
    public boolean onTouchEvent(MotionEvent event) {
        boolean touched = false;
        // Shifts the touch by half of the point's height before mapping it to a value, so the
        // point's center follows the finger.
        Point point = new Point((int)event.getX(), (int)event.getY() - volumePoint.getHeight() / 2);
        // Only down, move and up are handled and return true; any other action returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                touched = touchMove(point);
            } break;
            case MotionEvent.ACTION_MOVE: {
                touched = touchMove(point);
            } break;
            case MotionEvent.ACTION_DOWN: {
                touched = touchMove(point);
            } break;
        }
        return touched;
    }
    /**
     * Maps the shifted y back to a value, which setValue then clamps. For example, with height 300
     * and y = 250, the value is 50/300, about 0.17. It returns true on every call and notifies the
     * delegate even when the value is unchanged.
     */
    private Boolean touchMove(Point point) {
        Log.d("point", point.x + " " + point.y);
        setValue((float)(height - point.y)/height);
        if(delegate != null) {
            delegate.volumeChanged(this);
        }
        return true;
    }
}

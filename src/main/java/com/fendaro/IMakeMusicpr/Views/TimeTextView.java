/*
 * Shows a whole number of seconds, truncated from a float, as minutes and seconds using the
 * shortTime string.
 */
package com.fendaro.IMakeMusicpr.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fendaro.IMakeMusicpr.R;

/**
 * Shows a time in seconds as minutes and seconds, e.g. 83.5 gives "1:23".
 */
public class TimeTextView extends TextView {

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTime(float seconds) {
        // The cast drops the fraction, so 59.9 shows as 0:59 and 60.0 shows as 1:00.
        int time = (int) seconds;
        // Minutes and seconds are passed in that order to the shortTime pattern.
        setText(String.format(getContext().getString(R.string.shortTime), time / 60, time % 60));
    }
}

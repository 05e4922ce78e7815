/*
 * Draws a bitmap stretched to the view's bounds, combined with a rounded rectangle that is first
 * cleared from the canvas. The CLEAR paint makes the rectangle's pixels transparent. The bitmap is
 * then drawn with DST_OVER, so it lands behind whatever is already there and shows where the
 * canvas is transparent, such as that cleared area. Each setter stores its value and invalidates,
 * so onDraw picks it up on the next frame.
 */
package com.fendaro.IMakeMusicpr.Views.VolumeViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class MaskedImage extends View {
    private RectF maskRect;
    private Paint maskPaint;
    private Bitmap imageBitmap;
    private Paint imagePaint;
    private float cornerRadius;

    public MaskedImage(Context context) {
        super(context);
        initialize();
    }
    public MaskedImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }
    public MaskedImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }
    public void initialize() {
        maskPaint = new Paint();
        // The colour does not matter under CLEAR, which sets the covered pixels to transparent
        // whatever the paint colour is.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        maskPaint.setColor(Color.BLACK);
        imagePaint = new Paint();
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        cornerRadius = 0;
    }
    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
        invalidate();
    }
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }
    public void setMaskRect(RectF maskRect) {
        this.maskRect = maskRect;
        invalidate();
    }
    /**
     * The mask is drawn first, so the bitmap's DST_OVER pass sees the cleared region. With no mask
     * rectangle, the bitmap is composited only under existing content.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        if(maskRect != null) {
            canvas.drawRoundRect(maskRect, cornerRadius, cornerRadius, maskPaint);
        }
        if(imageBitmap != null) {
            // The whole bitmap is scaled into the full view. For example, a 100×50 bitmap in a
            // 200×200 view is stretched non-uniformly.
            Rect fromRect = new Rect(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
            RectF toRect = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(imageBitmap, fromRect, toRect, imagePaint);
        }
        canvas.restore();
    }
}

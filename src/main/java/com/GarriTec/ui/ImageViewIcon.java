/*
 * An image view that paints a filled circle and then a thin ring behind its own image. The base
 * class draws the drawable last, so the image sits on top. setSolidColor sets the fill and
 * repaints at once. setSolidColorDark sets the ring, and that color only appears on the next
 * redraw. Both colors start at 0, which is fully transparent, until they are set.
 */
package com.GarriTec.ui;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.GarriTec.R;

public class ImageViewIcon extends AppCompatImageView {

    private Paint mPaint;
    private int viewHeight = 0,viewWidth = 0;
    private int solidColor;
    Paint _paintBlur;
    private Context context;
    private int  solidColorDark;
    public ImageViewIcon(Context context) {
        super(context);
        init(context);
    }

    public ImageViewIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageViewIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        this.context = context;

        // Lets the view's own onDraw run so the circle is painted.
        setWillNotDraw(false);

    // These settings are only a start: onDraw resets the color, style and stroke each time it
    // draws.
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setColor(getResources().getColor(R.color.stroke_color));
    mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    mPaint.setStrokeWidth(2);
    mPaint.setStrokeJoin(Paint.Join.ROUND);
    mPaint.setStrokeCap(Paint.Cap.ROUND);

        _paintBlur = new Paint();

        _paintBlur.set(mPaint);
        _paintBlur.setColor(Color.argb(235,74,138,255));
        _paintBlur.setStrokeWidth(30);
        _paintBlur.setMaskFilter( new BlurMaskFilter(15,
                BlurMaskFilter.Blur.NORMAL));

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes read here can still be zero before the first layout, so onDraw reads them again.
        viewHeight = getHeight();
        viewWidth = getWidth();
    }

    @Override
    public void onDraw(Canvas c) {

        viewHeight = getHeight();
        viewWidth = getWidth();

        mPaint.setColor(getSolidColor());
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // Draws nothing until the view has a size.
        if(viewWidth != 0 && viewHeight != 0) {
            // The radius comes from the height alone. For a 100x100 view the center is (50,50) and
            // the radius is (int)(100/2.1) = 47, which leaves a 3px margin for the 2px ring.
            c.drawCircle(viewWidth / 2, viewHeight / 2, (int) (viewHeight / 2.1), mPaint);

            // The ring reuses the same center and radius, in STROKE style, so it traces the edge
            // of the fill.
            mPaint.setColor(getSolidColorDark());
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);

            c.drawCircle(viewWidth / 2, viewHeight / 2, (int) (viewHeight / 2.1), mPaint);

        }

        // Called after the circles so the image is painted over them.
        super.onDraw(c);

    }


    public void setImageResources(int resources)
    {

        setImageResource(resources);

    }


    public void setSolidColor(int color)
    {
        // invalidate makes the new fill show at once.
        solidColor = color;
        invalidate();
    }

    /**
     * Overrides View.getSolidColor, which the framework reads as the background color when drawing
     * fading edges. Here it returns the fill color.
     */
    @Override
    public int getSolidColor()
    {
        return solidColor;
    }

    public void setSolidColorDark(int color)
    {
        // No invalidate here, so the new ring color shows only on the next redraw.
        solidColorDark = color;
    }

    public int getSolidColorDark()
    {
        return solidColorDark;
    }


}

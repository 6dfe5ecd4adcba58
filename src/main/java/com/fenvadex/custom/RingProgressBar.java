/*
 * A custom View that draws a progress ring from two int values. setMax and setProgress each store
 * a value and call invalidate, and onDraw reads both values to size the yellow arc over the gray
 * track. One Paint and one RectF are reused and reset on every draw.
 */
package com.fenvadex.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenvadex.R;

/**
 * A ring: a gray track with a yellow arc covering progress/max of it, starting at the top.
 */
public class RingProgressBar extends View {
    private int max = 100;
    private int progress = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public RingProgressBar(Context context) {
        super(context);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is six density-independent pixels, so at density 2.0 it is 12 px wide.
        float stroke = getResources().getDisplayMetrics().density * 6;
        float size = Math.min(getWidth(), getHeight());
        // The oval is inset by half the stroke so the line stays inside the view: with a size of
        // 100 and a stroke of 12, the oval runs from 6 to 94. It uses the shorter side, so in a
        // non-square view the ring sits in the top-left square.
        oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(getResources().getColor(R.color.gray));
        canvas.drawArc(oval, 0, 360, false, paint);
        // The arc is skipped when max is 0 or less, which avoids dividing by zero. For example,
        // progress 25 of 100 sweeps 90 degrees clockwise from -90, which is the top of the ring.
        if (max > 0) {
            paint.setColor(getResources().getColor(R.color.yellow));
            canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        }
    }
}

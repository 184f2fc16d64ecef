/*
 * Swaps width and height when measuring and sizing, then rotates the canvas, so the base SeekBar
 * lays itself out and draws sideways inside an upright view.
 */
package com.melnodex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar drawn upright: the bottom is 0 and the top is the maximum.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base bar is given the swapped size, so its track length becomes the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This measures as if the bar lay sideways, with the specs swapped, and then swaps the
        // measured result back, so a bar that wants to be wide ends up tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // The -90 degree turn makes the bar's left-to-right run bottom-to-top, and the translate
        // by the view height moves the turned drawing back into view.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    /**
     * Sets the progress and moves the thumb with it.
     */
    public void setProgressAndThumb(int progress) {
        setProgress(progress);
        // Running the size change again makes the base bar place its thumb for the new progress;
        // the old size of 0 by 0 only fills the parameters.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}

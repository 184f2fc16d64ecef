/*
 * Image view kept at a 16:9 shape, with its height derived from the width it is given.
 */
package com.soldaren.duoduoenglish.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ImageView16b9 extends AppCompatImageView {

    public ImageView16b9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView16b9(Context context) {
        super(context);
    }

    public ImageView16b9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec's size for EXACTLY and AT_MOST and 0 for UNSPECIFIED, so
        // the image's own size plays no part.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int initWidth = getMeasuredWidth();
        // Integer division rounds down: 320px gives 180px and 100px gives 56px.
        int initHeight = initWidth * 9 / 16;

        // Passing both sizes as EXACTLY makes ImageView keep them.
        super.onMeasure(MeasureSpec.makeMeasureSpec(initWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(initHeight, MeasureSpec.EXACTLY));
    }
}

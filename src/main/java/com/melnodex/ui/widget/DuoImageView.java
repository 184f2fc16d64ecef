package com.melnodex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose picture follows a state given by the name of a drawable.
 */
public class DuoImageView extends ImageView {

    public DuoImageView(Context context) {
        super(context);
    }

    public DuoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DuoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the drawable of this name, e.g. "mv_play" or "mv_pause".
     */
    public void setStatusImage(String name) {
        int id = getResources().getIdentifier(name, "drawable", getContext().getPackageName());
        setImageResource(id);
    }
}

/*
 * RecyclerView decoration that paints solid bars in onDrawOver, so the bars sit on top of item
 * content. The constructor constant picks the shape. VERTICAL, the default, puts a horizontal bar
 * under each item, HORIZONTAL puts a vertical bar to the right of each item, and GRID draws both.
 * size starts at 0, so nothing shows until setSize is called, and the paint stays Paint's default
 * black until setColor.
 */
package com.soldaren.duoduoenglish.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MyItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Any value other than VERTICAL or HORIZONTAL selects grid drawing, not only GRID.
     */
    private int orientation;

    private Paint paint;

    private int size;
    private int color;
    private int leftPadding = 0;
    private int startPos = 0;

    public final static int HORIZONTAL = 0;
    public final static int VERTICAL = 1;
    public final static int GRID = 2;

    public MyItemDecoration() {
        this(VERTICAL);
    }

    public MyItemDecoration(int orientation) {
        this.orientation = orientation;
        paint = new Paint();
    }

    protected void drawGrid(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each child gets a vertical bar at its right edge, running from its top to its bottom
            // as adjusted by margins. drawHorizontal then adds the bars beneath.
            final int left = child.getRight() + params.rightMargin;
            final int top = child.getTop() + params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int right = left + size;
            c.drawRect(left, top, right, bottom, paint);
        }

        drawHorizontal(c, parent);
    }

    protected void drawHorizontal(Canvas c, RecyclerView parent) {
        // leftPadding insets only the left end. With width 1080, no parent padding and leftPadding
        // 48, each bar runs from x=48 to x=1080.
        final int left = parent.getPaddingLeft() + leftPadding;
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        // startPos counts visible children, not adapter positions. With startPos 1 the first child
        // on screen gets no bar, whatever item it shows, and drawGrid's bottom bars skip the same
        // children.
        for (int i = startPos; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + size;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    protected void drawVertical(Canvas c, RecyclerView parent) {
        // These bars span the parent's height inside its padding; leftPadding and startPos play no
        // part here.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + size;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        if (orientation == VERTICAL) {
            drawHorizontal(c, parent);
        } else if (orientation == HORIZONTAL) {
            drawVertical(c, parent);
        } else {
            drawGrid(c, parent);
        }
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }
}

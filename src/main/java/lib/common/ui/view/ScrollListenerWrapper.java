/*
 * Forwards both AbsListView scroll callbacks, arguments unchanged, to the listener given at
 * construction; a subclass can override either and call super to keep forwarding.
 */
package lib.common.ui.view;

import android.widget.AbsListView;

/**
 * Passes a list's scroll events on to the wrapped listener.
 */
public class ScrollListenerWrapper implements AbsListView.OnScrollListener {
    private final AbsListView.OnScrollListener listener;

    /**
     * listener must not be null; otherwise the first scroll event throws.
     */
    public ScrollListenerWrapper(AbsListView.OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        listener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}

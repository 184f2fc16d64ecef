package lib.common.ui.view;

import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * List view helpers.
 */
public class ViewUtils {

    /**
     * Redraws one row of the list, if it is on screen, by binding its view again.
     */
    public static void refreshItem(ListView listView, Adapter adapter, int position) {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        if (position < first || position > last) {
            return;
        }
        View child = listView.getChildAt(position - first);
        if (child != null) {
            adapter.getView(position, child, listView);
        }
    }
}

package lib.common.ui.view;

import android.view.View;

/**
 * Finds child views of one root view by id.
 */
public class ViewFinder {
    private final View root;

    public ViewFinder(View root) {
        this.root = root;
    }

    public View findView(int id) {
        return root.findViewById(id);
    }
}

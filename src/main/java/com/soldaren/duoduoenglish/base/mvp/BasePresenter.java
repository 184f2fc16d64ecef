/*
 * Keeps a weak reference to one view so presenters can reach it without holding it alive;
 * attachView must run before getView.
 */
package com.soldaren.duoduoenglish.base.mvp;

import java.lang.ref.WeakReference;

public class BasePresenter<T extends BaseView> {

    private WeakReference<T> viewRef;
    protected boolean detached = false;

    public void attachView(T view) {
        viewRef = new WeakReference<T>(view);
    }

    protected T getView() {
        return viewRef.get();
    }

    public void detachView() {
        detached = true;
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }
}

/*
 * Connects ListenFragment's list and floating button fields to their views by id in the given
 * layout, and clears both on unbind. Calling unbind twice throws IllegalStateException.
 */
package com.soldaren.duoduoenglish.home.listen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldaren.duoduoenglish.R;

public class ListenFragment_ViewBinding<T extends ListenFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ListenFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // hold both.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.listen_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mFab = Utils.findRequiredViewAsType(source, R.id.listen_fab, "field 'mFab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mFab = null;

    this.target = null;
  }
}

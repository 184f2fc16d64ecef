/*
 * Connects CartoonFragment's mRecyclerView to the view with id cartoon_recycler_view in a given
 * layout, and clears it again on unbind. A second unbind throws.
 */
package com.soldaren.duoduoenglish.home.cartoon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldaren.duoduoenglish.R;

public class CartoonFragment_ViewBinding<T extends CartoonFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CartoonFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or that view is not a RecyclerView; the string
    // names the field in that message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.cartoon_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}

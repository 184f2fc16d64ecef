/*
 * Connects MineFragment's view fields to views found by id under the given root, and clears them
 * again on unbind. The constructor looks up each required view and assigns it with the expected
 * type. unbind sets the same five fields to null and drops the target, so a second unbind call
 * throws.
 */
package com.soldaren.duoduoenglish.home.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldaren.duoduoenglish.R;

public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MineFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted description names the field in the error the library raises when a required view
    // is missing or has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mine_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.emptyTip = Utils.findRequiredViewAsType(source, R.id.empty_view_tip, "field 'emptyTip'", TextView.class);
    target.emptyImg = Utils.findRequiredViewAsType(source, R.id.empty_view_img, "field 'emptyImg'", ImageView.class);
    target.emptyProgress = Utils.findRequiredViewAsType(source,R.id.empty_view_progress,"field 'emptyProgress'",ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.emptyLayout = null;
    target.emptyTip = null;
    target.emptyImg = null;
    target.emptyProgress = null;

    this.target = null;
  }
}

/*
 * Assigns SongFragment's RecyclerView and floating button from views found by id under the given
 * root. unbind clears both fields and the target, and throws if called a second time.
 */
package com.soldaren.duoduoenglish.home.song;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldaren.duoduoenglish.R;

public class SongFragment_ViewBinding<T extends SongFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SongFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.songRecyclerView = Utils.findRequiredViewAsType(source, R.id.song_recycler_view, "field 'songRecyclerView'", RecyclerView.class);
    // Each lookup fails with an error naming the field if the view is missing or has another type.
    target.mFab = Utils.findRequiredViewAsType(source,R.id.song_fab,"field 'mFab'",FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.songRecyclerView = null;
    target.mFab = null;

    this.target = null;
  }
}

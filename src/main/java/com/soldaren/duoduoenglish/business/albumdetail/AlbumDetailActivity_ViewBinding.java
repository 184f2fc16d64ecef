/*
 * Looks up four views in the given source view by id and stores them in the activity's fields;
 * unbind clears them again. The constructor fails as soon as a required view is absent, and unbind
 * can run only once per binding.
 */
package com.soldaren.duoduoenglish.business.albumdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldaren.duoduoenglish.R;

public class AlbumDetailActivity_ViewBinding<T extends AlbumDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AlbumDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is not found or the view is not of the given type; the quoted field name
    // appears in that error message.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.album_detail_title, "field 'mTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.album_detail_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.album_detail_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mCollectionImg = Utils.findRequiredViewAsType(source, R.id.album_detail_collection, "field 'mCollectionImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target on the first call makes any second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mCollectionImg = null;

    // Releasing the activity reference here marks this binding as used.
    this.target = null;
  }
}

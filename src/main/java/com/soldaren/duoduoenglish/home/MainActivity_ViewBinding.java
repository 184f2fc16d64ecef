/*
 * Fills MainActivity's annotated view fields from the layout and clears them again, acting as the
 * Unbinder that MainActivity keeps from ButterKnife.bind. The constructor finds each id under the
 * source view and casts it to the field's type; findRequiredViewAsType throws, naming the field,
 * when a view is absent or of another type. unbind nulls each field and then its own target.
 */
package com.soldaren.duoduoenglish.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.widget.CustViewPager;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
    protected T target;

    @UiThread
    public MainActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mainViewpager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'mainViewpager'", CustViewPager.class);
        target.mainBottomBar = Utils.findRequiredViewAsType(source, R.id.main_bottom_bar, "field 'mainBottomBar'", BottomNavigationBar.class);
        target.mainToolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'mainToolbar'", Toolbar.class);
        target.mainAbl = Utils.findRequiredViewAsType(source, R.id.main_abl, "field 'mainAbl'", AppBarLayout.class);
        target.mFeedbackBtn = Utils.findRequiredViewAsType(source, R.id.main_feedback, "field 'mFeedbackBtn'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mainViewpager = null;
        target.mainBottomBar = null;
        target.mainToolbar = null;
        target.mainAbl = null;
        target.mFeedbackBtn = null;

        this.target = null;
    }
}

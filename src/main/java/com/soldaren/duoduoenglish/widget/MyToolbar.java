/*
 * Toolbar that gives its navigation button and menu view CENTER gravity each time a navigation
 * icon is set. It reaches Toolbar's private fields through reflection and makes the change in a
 * task posted to the UI thread.
 */
package com.soldaren.duoduoenglish.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class MyToolbar extends Toolbar {
    public MyToolbar(Context context) {
        super(context);
    }

    public MyToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 通过反射取得父类中的视图字段，并将其布局居中
    private void setCenter(String fieldName) {
        try {
            // getSuperclass is taken from the runtime class, so the lookup reaches Toolbar's
            // fields only while the object is exactly a MyToolbar.
            Class<?> superclass = this.getClass().getSuperclass();
            Field field = superclass.getDeclaredField(fieldName);
            field.setAccessible(true);
            Object obj = field.get(this);
            // A field that is not yet set is skipped. Only views whose params are
            // ActionBar.LayoutParams get the new gravity, which replaces whatever gravity they
            // had.
            if (obj == null) {
                return;
            }
            if (obj instanceof View) {
                View view = (View) obj;
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof ActionBar.LayoutParams) {
                    ((ActionBar.LayoutParams) lp).gravity = Gravity.CENTER;
                    view.setLayoutParams(lp);
                }
            }
        } catch (NoSuchFieldException e) {
            // A missing or inaccessible field only prints a stack trace and leaves that view's
            // layout as it was.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void setGravityCenter() {
        post(new Runnable() {
            @Override
            public void run() {
                setCenter("mNavButtonView");
                setCenter("mMenuView");
            }
        });
    }

    @Override
    public void setNavigationIcon(@Nullable Drawable icon) {
        super.setNavigationIcon(icon);

        setGravityCenter();
    }
}

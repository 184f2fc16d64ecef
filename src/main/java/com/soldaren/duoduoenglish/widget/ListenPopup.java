/*
 * Full-screen popup holding a play control panel and a floating action button. From Lollipop on it
 * opens and closes with a circular reveal centred on the button; earlier versions show and hide it
 * without animation. Opening grows the panel from the button's radius to the panel width, and
 * closing shrinks it back and dismisses the window when the shrink ends. The click handlers on the
 * button and the panel only log.
 */
package com.soldaren.duoduoenglish.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melnodex.video.util.DensityUtils;
import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.util.NavigationBarUtils;

import lib.base.core.log.Logger;

public class ListenPopup {

    private View mView;
    private FloatingActionButton mFab;
    private PopupWindow mWindow;
    private Context mContext;
    private View mControl;
    /**
     * Set by animCancel and cleared by show. While it is set, further animCancel calls return at
     * once, so taps during the 300ms shrink start no second animation.
     */
    private boolean closing = false;

    public ListenPopup(Context context) {
        mContext = context;
        initView();
        initPopup();
    }

    /**
     * Dismisses only a showing window, so a shrink that ends after the window is gone does
     * nothing.
     */
    private void cancel() {
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }

    private void initPopup() {
        mWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                false);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWindow.setElevation(DensityUtils.dip2px(mContext, 1));
        }
        // Outside touches do not dismiss the popup. Closing goes through a tap on the full-screen
        // root view, which calls animCancel.
        mWindow.setOutsideTouchable(false);
        mWindow.setTouchable(true);
    }

    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.listen_play_popuo_layout, null);
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animCancel();
            }
        });
        mFab = mView.findViewById(R.id.listen_popup_fab);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("ListenPopup", "play");
            }
        });
        mControl = mView.findViewById(R.id.listen_play_control);
        // Runs once at construction, so the navigation-bar margin is added a single time. The
        // panel's layout params must be MarginLayoutParams for the cast.
        layoutControlView();
        mControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("ListenPopup", "mControl");
            }
        });
    }

    private void layoutControlView() {
        if (NavigationBarUtils.hasNavigationBar(mContext)) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                    mControl.getLayoutParams();
            // The bar's height is added to the existing margin, which lifts the panel clear of the
            // navigation bar.
            params.bottomMargin += NavigationBarUtils.getNavigationBarHeight(mContext);
            mControl.setLayoutParams(params);
        }
    }

    public void animCancel() {
        if (closing) {
            return;
        }
        closing = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator anim = ViewAnimationUtils.createCircularReveal(mControl,
                    (int) mFab.getX() + mFab.getHeight() / 2, // 从中间开始画
                    (int) mFab.getY() + mFab.getHeight() / 2, // 从中间开始画
                    mControl.getWidth(), // 起始半径
                    mFab.getWidth() / 2); // 最终半径
            anim.setDuration(300);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The window is dismissed only once the shrink has finished; the listeners are
                    // then removed from this single-use animator.
                    cancel();
                    animation.removeAllListeners();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.start();
        } else {
            // Before Lollipop the window closes at once, and closing stays set until the next
            // show.
            cancel();
        }
    }

    public void show(View view) {
        // Cleared before the early return, so even a call on an already showing window re-enables
        // animCancel.
        closing = false;
        if (mWindow == null || mWindow.isShowing()) {
            return;
        }
        mWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // Posted to the popup view so the reveal starts after showAtLocation, using the panel's
        // and button's positions and sizes at that moment.
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Animator anim = ViewAnimationUtils.createCircularReveal(mControl,
                            (int) mFab.getX() + mFab.getHeight() / 2, // 从中间开始画
                            (int) mFab.getY() + mFab.getHeight() / 2, // 从中间开始画
                            mFab.getWidth() / 2, // 起始半径
                            mControl.getWidth());  // 最终半径
                    anim.setDuration(300);
                    anim.start();
                }

            }
        });
    }

}

/*
 * Covers the video area with a spinner and a title while a video loads, optionally running a
 * countdown first. Callbacks given to runWhenAdDone wait in a list until the countdown reaches
 * zero or hideAd runs, and then each runs once. With no countdown they run at once. pauseCountdown
 * and resumeCountdown stop and restart the ticking while keeping the count that is left.
 */
package com.melnodex.video.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.core.common.callback.Callback;
import lib.base.core.util.CountdownTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载页：视频准备时显示标题和加载进度，可带一段倒计时（秒），倒计时结束后执行等待的回调。
 */
public class VideoSplashAdView extends RelativeLayout {
    private LinearLayout content;
    private TextView titleText;
    private CountdownTimer countdown;
    /**
     * Seconds still to count; any value above 0 means a countdown is under way, even while it is
     * paused.
     */
    private int secondsLeft = 0;
    /**
     * Callbacks waiting for the countdown to end, emptied each time they run.
     */
    private List<Callback<Object>> pending = new ArrayList<Callback<Object>>();

    public VideoSplashAdView(Context context) {
        super(context);
        init(context);
    }

    public VideoSplashAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(new ProgressBar(context));
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        content.addView(titleText);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(content, lp);
    }

    /**
     * 显示加载页，seconds大于0时开始倒计时
     */
    public void onAdShown(String title, int adId, int seconds, boolean isPlayer) {
        setVisibility(VISIBLE);
        titleText.setText(title);
        // Any earlier countdown is stopped first, so two timers never work on the same count.
        stopCountdown();
        secondsLeft = seconds;
        if (secondsLeft > 0) {
            resumeCountdown();
        }
    }

    public boolean isCountingDown() {
        return secondsLeft > 0;
    }

    public void pauseCountdown() {
        stopCountdown();
    }

    public void resumeCountdown() {
        if (secondsLeft <= 0) {
            return;
        }
        // A fresh timer replaces the old one, so calling resume twice does not make the count drop
        // twice per tick.
        stopCountdown();
        countdown = new CountdownTimer(new CountdownTimer.TickListener() {
            @Override
            public void onTick(CountdownTimer cd) {
                // Each tick takes one off the count; with 3 left, the third tick reaches 0, stops
                // the timer and runs the waiting callbacks.
                secondsLeft--;
                if (secondsLeft <= 0) {
                    cd.stop();
                    runPending();
                }
            }
        });
        countdown.start(1000);
    }

    /**
     * 倒计时结束后执行；没有倒计时则立即执行
     */
    public void runWhenAdDone(Callback<Object> callback) {
        pending.add(callback);
        // While the countdown is paused the count stays above 0, so the callback waits instead of
        // running.
        if (!isCountingDown()) {
            runPending();
        }
    }

    public void hideAd() {
        stopCountdown();
        // Zeroing the count makes later runWhenAdDone calls run at once instead of waiting.
        secondsLeft = 0;
        setVisibility(GONE);
        runPending();
    }

    public void hideContent() {
        content.setVisibility(INVISIBLE);
    }

    public void showContent() {
        content.setVisibility(VISIBLE);
    }

    private void stopCountdown() {
        if (countdown != null) {
            countdown.stop();
            countdown = null;
        }
    }

    private void runPending() {
        // The list is swapped out before the loop, so a callback added during the loop lands in
        // the new list instead of changing the one being walked, and no callback runs twice.
        List<Callback<Object>> run = pending;
        pending = new ArrayList<Callback<Object>>();
        for (Callback<Object> cb : run) {
            cb.onResult(null, null);
        }
    }
}

/*
 * Plays video by loading a web page in a WebView, not by decoding media itself. bindActivity must
 * run first: it casts the activity to PlayerController, gets a PlayerView callback for the iQiyi
 * source, and installs the clients that report PLAYING once a page finishes loading. Most
 * MediaPlayerControl methods do nothing or return fixed values. The released flag, shared by
 * destroy, loadUrl and bindActivity, stops loading after destruction.
 */
package com.melnodex.video.player.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnodex.video.data.VideoSource;
import com.melnodex.video.playcontrol.MediaPlayerControl;
import com.melnodex.video.playcontrol.PlayerController;
import com.melnodex.video.playcontrol.PlayerView;
import com.melnodex.video.playcontrol.model.PlayerState;

public class DuoIqiyiPlayer extends WebView implements MediaPlayerControl {
    public DuoIqiyiPlayer(Context context) {
        super(context);
    }

    private Activity activity;
    private static final String TAG = "DuoIqiyiPlayer";
    private PlayerView callback;
    private PlayerController host;
    /**
     * Set by destroy and cleared by bindActivity; while set, loadUrl ignores every request.
     */
    private boolean released;

    public void onStart() {

    }

    @Override
    public boolean isPrepared() {
        return false;
    }

    @Override
    public void destroy() {
        released = true;
        super.destroy();

    }

    @Override
    public boolean isPlaying() {
        // Only onPageFinished sets this to true, and nothing sets it back to false.
        return playing;
    }

    @Override
    public boolean isBuffering() {
        return false;
    }

    @Override
    public void loadUrl(String url) {
        // Keeps a destroyed WebView from loading anything; binding an activity again lifts this.
        if (released) {
            return;
        }
        super.loadUrl(url);
    }

    private boolean playing = false;

    public void bindActivity(Activity activity) {
        released = false;
        this.activity = activity;
        // Throws ClassCastException if the activity does not implement PlayerController.
        this.host = (PlayerController) activity;
        // The callback is set before the WebViewClient below is installed, so onPageFinished can
        // always use it.
        this.callback = this.host.createPlayer(this, VideoSource.Iqiyi);
        WebSettings setting = this.getSettings();
        setting.setJavaScriptEnabled(true);// 支持js
        setting.setBuiltInZoomControls(false);// 不显示放大缩小
        setting.setSupportZoom(false);// 不支持缩放
        this.requestFocus(View.FOCUS_DOWN);
        this.setWebChromeClient(new WebChromeClient() {});
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigation stays inside this view and still goes through the released check in
                // loadUrl.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Every finished page, including each redirect step, reports PLAYING again.
                playing = true;
                callback.onPlayerState(PlayerState.PLAYING);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

            }
        });
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getPlayProgress() {
        return 0;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public boolean seekTo(int msec) {
        return false;
    }

    @Override
    public void stop() {
    }

    @Override
    public View getVideoView() {
        // The player is itself the view that goes into the layout.
        return this;
    }

    @Override
    public void retry() {

    }

    public DuoIqiyiPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DuoIqiyiPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

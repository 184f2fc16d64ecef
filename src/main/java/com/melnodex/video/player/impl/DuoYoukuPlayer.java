/*
 * Wraps an IYoukuPlayer from PlayerUiUtile in a YoukuRelativeLayout view. It serves that player to
 * the host screen through PlayerControl and a set of pass-through methods. bindActivity must be
 * called first. It registers this view with the activity as a PlayerHost and receives the
 * PlayerEventListener that every callback reports to. It configures the player and installs a
 * PlayerListener that turns player callbacks into PlayerState changes and position, duration,
 * buffering, seek and error events. Every method that touches youkuPlayer checks it for null, so
 * before binding or after destroyPlayer these methods do nothing and return fixed defaults.
 */
package com.melnodex.video.player.impl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import lib.base.core.log.Logger;
import com.melnodex.common.util.DeviceUtils;
import com.melnodex.video.data.VideoSource;
import com.melnodex.video.player.PlayerControl;
import com.melnodex.video.player.PlayerEventListener;
import com.melnodex.video.player.PlayerHost;
import com.melnodex.video.player.state.PlayerState;
import com.soldaren.duoduoenglish.R;
import com.youku.cloud.module.CustomInfo;
import com.youku.cloud.module.PlayerErrorInfo;
import com.youku.cloud.module.VideoInfo;
import com.youku.cloud.player.IYoukuPlayer;
import com.youku.cloud.player.PlayerListener;
import com.youku.cloud.player.VideoDefinition;
import com.youku.cloud.player.YoukuPlayerResId;
import com.youku.cloud.player.YoukuRelativeLayout;
import com.youku.cloud.player.YoukuUIListener;
import com.youku.cloud.utils.PlayerUiUtile;

import java.util.List;

/**
 * The view itself is the video surface handed to the host: getVideoView returns this layout, and
 * bindActivity initialises the player on it.
 */
public class DuoYoukuPlayer extends YoukuRelativeLayout implements PlayerControl {

    private static final String TAG = "DuoYoukuPlayer";

    /**
     * Stays null until bindActivity obtains an instance, and is reset to null by destroyPlayer;
     * every method below guards on it.
     */
    private IYoukuPlayer youkuPlayer;
    private Activity activity;
    private PlayerHost host; // 宿主Activity
    /**
     * Set once in bindActivity from host.registerPlayer; the callbacks in bindPlayerListener call
     * it directly.
     */
    private PlayerEventListener eventListener; // 播放器事件监听
    private boolean firstResume = true; // 第一次onResume不通知播放状态

    public DuoYoukuPlayer(Context context) {
        super(context);
    }

    public DuoYoukuPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DuoYoukuPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 绑定activity
     *
     * @param activity
     */
    public void bindActivity(Activity activity) {
        this.activity = activity;
        // The activity must implement PlayerHost, or this cast throws ClassCastException before
        // anything is registered.
        host = (PlayerHost) activity;
        // Registering with VideoSource.Youku yields the listener that all translated player events
        // go to.
        eventListener = host.registerPlayer(this, VideoSource.Youku);
        // If no player instance is available, the configuration block below is skipped, and
        // bindPlayerListener finds the player null and installs nothing.
        youkuPlayer = PlayerUiUtile.getInstance().getYoukuPlayer();

        if (youkuPlayer != null) {
            // The player gets its resource ids from buildResId first, then is initialised on this
            // view and attached to the activity, in that order.
            youkuPlayer.setResId(buildResId());
            youkuPlayer.init(this);
            youkuPlayer.attachActivity(activity);

            // Low-end devices prefer HD2 and others HD3; a later call to setPreferVideoDefinition
            // replaces this choice.
            if (DeviceUtils.isLowEndDevice()) {
                youkuPlayer.setPreferVideoDefinition(VideoDefinition.VIDEO_HD2);
            } else {
                youkuPlayer.setPreferVideoDefinition(VideoDefinition.VIDEO_HD3);
            }
        }
        // Called even when youkuPlayer is null, because the method does its own null check.
        bindPlayerListener();
    }

    /**
     * Fixed capabilities: this player never reports itself live and always reports itself
     * seekable.
     */
    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public View getVideoView() {
        return this;
    }

    /**
     * 动态设置surface的宽高
     * @param width
     * @param height
     */
    public void setSurfaceSize(int width, int height) {
        if (null != youkuPlayer) {
            // Passes the size straight to the player; this does nothing when the view is not bound
            // or the player was destroyed.
            youkuPlayer.changeSurfaceViewSize(width, height);
        }
    }

    /**
     * 适配视频尺寸
     */
    public void adaptVideoSize() {
        if (null != youkuPlayer) {
            youkuPlayer.adaptVideoSize();
        }
    }

    /**
     * 设置自定义UI监听
     *
     * @param uiListener
     */
    public void setUIListener(YoukuUIListener uiListener) {
        if (null != youkuPlayer)
            youkuPlayer.setUIListener(uiListener);
    }

    private void bindPlayerListener() {
        if (youkuPlayer != null) {
            // Each callback either forwards a value unchanged, maps the event to a PlayerState, or
            // only logs and defers to the base listener.
            youkuPlayer.setPlayerListener(new PlayerListener() {

                @Override
                public void onLoading() {
                    Logger.d(TAG, "onLoading");
                    // Loading maps to BUFFERING, so the host shows buffering until onLoaded or
                    // onPrepared reports PREPARED.
                    eventListener.onStateChanged(PlayerState.BUFFERING);
                }

                @Override
                public void onLoaded() {
                    Logger.d(TAG, "onLoaded");
                    // onLoaded and onPrepared both map to PREPARED.
                    eventListener.onStateChanged(PlayerState.PREPARED);
                }

                @Override
                public void onCustomInfoGetted(CustomInfo customInfo) {
                    Logger.d(TAG, "onCustomInfoGetted");
                    super.onCustomInfoGetted(customInfo);
                }

                @Override
                public void onAdCountUpdate(int adCount) {
                    super.onAdCountUpdate(adCount);
                    if (eventListener != null) {
                        eventListener.onAdCountUpdate(adCount);
                    }
                }

                @Override
                public void OnCurrentPositionChanged(int newPosition) {
                    Logger.d(TAG, "OnCurrentPositionChanged");
                    // The position is forwarded exactly as the player reports it, with no unit
                    // conversion.
                    eventListener.onPositionChanged(newPosition);
                }

                @Override
                public void onPrepared() {
                    Logger.d(TAG, "onPrepared");
                    eventListener.onStateChanged(PlayerState.PREPARED);
                }

                @Override
                public void onRealVideoStart() {
                    Logger.d(TAG, "onRealVideoStart");
                    // PLAYING is sent only when the real video starts, so an ad shown first
                    // reports ADSHOW instead.
                    eventListener.onStateChanged(PlayerState.PLAYING);
                }

                @Override
                public void onComplete() {
                    Logger.d(TAG, "onComplete");
                    eventListener.onStateChanged(PlayerState.COMPLETED);
                }

                @Override
                public void onVideoSizeChanged(int w, int h) {
                    Logger.d(TAG, "onVideoSizeChanged");
                    super.onVideoSizeChanged(w, h);
                }

                @Override
                public void onAdBegin(int adType) {
                    super.onAdBegin(adType);
                    // Ads are reported only as the ADSHOW state; adType is passed to the base
                    // listener and not forwarded.
                    eventListener.onStateChanged(PlayerState.ADSHOW);
                }

                @Override
                public void onAdEnd(int adType) {
                }

                @Override
                public void onVideoNeedPassword(int passwordType) {
                    super.onVideoNeedPassword(passwordType);
                }

                @Override
                public void onVideoInfoGetted(boolean isSuccess,VideoInfo videoInfo) {
                    Logger.d(TAG, "onVideoInfoGetted");
                    // The duration is narrowed to int, the same way getDuration does. A failed
                    // fetch carries no info and reports nothing.
                    if (isSuccess && videoInfo != null) {
                        eventListener.onDurationChanged((int) videoInfo.duration);
                    }
                }

                @Override
                public void onError(int what, PlayerErrorInfo errorInfo) {
                    Logger.d(TAG, "onError::" + what);
                    // Only the numeric code reaches the host, as the first argument with the
                    // second fixed at 0; errorInfo is not forwarded.
                    eventListener.onError(what, 0);
                }

                @Override
                public void onVideoDefinitionChanged() {
                    super.onVideoDefinitionChanged();
                }

                @Override
                public void onStartRenderVideo() {
                    Logger.d(TAG, "onStartRenderVideo");
                    super.onStartRenderVideo();
                }

                @Override
                public void onBufferingUpdate(int percent) {
                    Logger.d(TAG, "onBufferingUpdate");
                    // The percentage is forwarded unchanged.
                    eventListener.onBufferingUpdate(percent);
                }

                //seek回调
                @Override
                public void onSeekComplete()
                {
                    Logger.d(TAG, "onSeekComplete");
                    // This is the only signal that a seek has finished; seekTo returns before it.
                    eventListener.onSeekComplete();
                }

                //超时回调
                @Override
                public void onTimeout()
                {
                    Logger.d(TAG, "onTimeout");
                    // A timeout reaches the host as onError(0, 0), so it looks the same as an
                    // error whose code is 0.
                    eventListener.onError(0,0);
                }

            });
        }
    }

    /**
     * 暂停播放器
     */
    public void pausePlayer() {
        if (null != youkuPlayer) {
            // Calls the player's onPause lifecycle hook, not pause(), which togglePlayPause uses.
            youkuPlayer.onPause();
        }
    }

    public void onAttachHost() {
    }

    public boolean isFullScreen() {
        // Returns false when there is no player.
        return null != youkuPlayer && youkuPlayer.isFullScreen();
    }

    public void onDetachHost() {
    }

    public void enterFullScreen() {
        if (null != youkuPlayer) {
            youkuPlayer.goFullScreen();
        }
    }

    public void setOrientionDisable() {
        if (null != youkuPlayer) {
            // Turns off the player's orientation handling; setUseOrientation on this class is
            // empty, so only this method disables it.
            youkuPlayer.setUseOrientation(false);
        }
    }

    public void showSystemUi() {
        if (null != youkuPlayer) {
            youkuPlayer.showSystemUI();
        }
    }

    public void hideSystemUi() {
        if (null != youkuPlayer) {
            youkuPlayer.hideSystemUI();
        }
    }

    //锁定方向
    public void lockOrientation(boolean lock) {
        if (null != youkuPlayer) {
            youkuPlayer.lockOrientation(lock);
        }
    }

    /**
     * 恢复播放器，非第一次恢复时通知正在播放
     */
    public void resumePlayer() {
        if (null != youkuPlayer) {
            // The player is resumed every time, but PLAYING is reported only from the second call
            // on. For example, the first call just clears firstResume, and the second and later
            // calls send PLAYING. Calls made while youkuPlayer is null leave firstResume
            // unchanged.
            youkuPlayer.onResume();
            if (firstResume) {
                firstResume = false;
            } else {
                if (null != eventListener) {
                    eventListener.onStateChanged(PlayerState.PLAYING);
                }
            }
        }
    }

    /**
     * 销毁播放器
     */
    public void destroyPlayer() {
        if (null != youkuPlayer) {
            // After onDestroy the reference is dropped, so later calls do nothing, isReleased
            // returns true, and only a new bindActivity can supply a player again.
            youkuPlayer.onDestroy();
            youkuPlayer = null;
        }
    }

    public void playPrivateVideo(String vid, String password) {
        if (null != youkuPlayer) {
            youkuPlayer.playYoukuPrivateVideo(vid, password);
        }
    }

    public void playVideo(String videoId) {
        if (null != youkuPlayer) {
            youkuPlayer.playYoukuVideo(videoId);
        }
    }

    /**
     * 本地播放视频
     */
    public void playLocalVideo(String localPath, String title, String playTimes, int skipTimes, VideoDefinition definition, int playType) {
        if (null != youkuPlayer) {
            youkuPlayer.playLocalVideo(localPath, title, playTimes, skipTimes, definition, playType);
        }
    }

    //用户是否可以使用横竖屏切换
    public boolean getUseOrientation() {
        // Returns false without a player.
        return null != youkuPlayer && youkuPlayer.getUseOrientation();

    }

    public void setUseOrientation(boolean isenable) {
    }

    public boolean isBackBtnShown() {
        return (null != youkuPlayer) && youkuPlayer.isShowBackBtn();
    }

    //显示退出按钮
    public void setShowBackBtn(boolean isShowBackBtn) {
        if (null != youkuPlayer) {
            youkuPlayer.setShowBackBtn(isShowBackBtn);
        }
    }

    //支持的清晰度列表
    public List<VideoDefinition> getSupportVideoDefinitions() {
        // Returns null, not an empty list, when there is no player, so callers must check for
        // null.
        return (null == youkuPlayer) ? null : youkuPlayer.getSupportVideoDefinitions();
    }

    //切换清晰度
    public void changeVideoDefinition(VideoDefinition videoDefinition) {
        if (null != youkuPlayer) {
            youkuPlayer.changeVideoDefinition(videoDefinition);
        }
    }

    //设置优先的清晰度
    public void setPreferVideoDefinition(VideoDefinition videoDefinition) {
        if (null != youkuPlayer) {
            youkuPlayer.setPreferVideoDefinition(videoDefinition);
        }
    }

    //当前正在播放的清晰度
    public VideoDefinition getCurrentVideoDefinition() {
        // Reports HD2 when there is no player, rather than null.
        return (null == youkuPlayer) ? VideoDefinition.VIDEO_HD2 : youkuPlayer.getCurrentVideoDefinition();
    }

    //===== Player Control 的方法

    @Override
    public void togglePlayPause() {
        if (null != youkuPlayer) {
            // The player's own isPlaying decides the direction: a playing video is paused, and
            // anything else, including a stopped one, is told to play.
            if (youkuPlayer.isPlaying()) {
                youkuPlayer.pause();
            } else {
                youkuPlayer.play();
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return null != youkuPlayer && youkuPlayer.isPlaying();
    }

    @Override
    public void stop() {
        if (null != youkuPlayer) {
            youkuPlayer.stop();
        }
    }

    @Override
    public void replay() {
        if (null != youkuPlayer) {
            youkuPlayer.replay();
        }
    }

    /**
     * Performs the same replay call as replay(); the two methods do not differ here.
     */
    @Override
    public void restart() {
        if (null != youkuPlayer) {
            youkuPlayer.replay();
        }
    }

    @Override
    public int getDuration() {
        // Returns 0 without a player; otherwise the player's duration is cast to int.
        return null == youkuPlayer ? 0 : (int) youkuPlayer.getDuration();
    }

    @Override
    public boolean seekTo(int pos) {
        if (null == youkuPlayer) {
            return false;
        }
        // Returns true as soon as the seek is issued, not when it finishes; completion arrives
        // later through onSeekComplete.
        youkuPlayer.seekTo(pos);
        return true;
    }

    @Override
    public int getPlayProgress() {
        // Returns 0 without a player.
        return null == youkuPlayer ? 0 : youkuPlayer.getCurrentPosition();
    }

    public void release() {
        // Unlike destroyPlayer, this keeps the reference, so isReleased then asks the player
        // instead of returning true from the null check.
        if (null != youkuPlayer) {
            youkuPlayer.release();
        }
    }

    public boolean isReleased() {
        // Returns true when there is no player, which covers both before binding and after
        // destroyPlayer.
        return null == youkuPlayer || youkuPlayer.isReleased();
    }

    public int getHeadPosition() {
        // Head and tail positions come straight from the player and are 0 without one.
        return null == youkuPlayer ? 0 : youkuPlayer.getHeadPosition();
    }

    public int getTailPosition() {
        return null == youkuPlayer ? 0 : youkuPlayer.getTailPosition();
    }

    public String getTitle() {
        // Returns an empty string, never null, when there is no player.
        return null == youkuPlayer ? "" : youkuPlayer.getTitle();
    }

    /**
     * 设置是否跳过片头
     */
    public void setSkipHead(boolean skip) {
        // Only sets the flag on the player; this does nothing without one.
        if (null != youkuPlayer) {
            youkuPlayer.setSkipHead(skip);
        }
    }

    private YoukuPlayerResId buildResId() {
        // Fills a YoukuPlayerResId with the app's own layouts, view ids and drawables, so the
        // player builds its ad, player, loading and definition pop-up UI from them; removing or
        // renaming any of these resources breaks compilation here.
        YoukuPlayerResId resId = new YoukuPlayerResId();
        resId.setLayout_ad(R.layout.youku_layout_ad);
        resId.setLayout_ad_pre(R.id.layout_ad_pre);
        resId.setLayout_ad_pause(R.id.layout_ad_pause);
        resId.setLayout_ad_sec(R.id.layout_ad_sec);
        resId.setLayout_ad_more(R.id.layout_ad_more);
        resId.setBtn_ad_back(R.id.btn_ad_back);
        resId.setBtn_ad_audio_vol(R.id.btn_ad_audio_vol);
        resId.setBtn_ad_fullscreen(R.id.btn_ad_fullscreen);
        resId.setImg_ad_pause(R.id.img_ad_pause);
        resId.setTxt_ad_pause_hint(R.id.txt_ad_pause_hint);
        resId.setBtn_ad_pause_close(R.id.btn_ad_pause_close);
        resId.setTxt_ad_sec(R.id.txt_ad_sec);
        // The player layout and the ids after it cover the head bar, loading views, foot bar
        // controls, times, progress bar, logo and watermark.
        resId.setLayout_player(R.layout.youku_layout_player);
        resId.setLayout_player_head(R.id.layout_player_head);
        resId.setLayout_loading_head(R.id.layout_loading_head);
        resId.setLayout_player_loading(R.id.layout_player_loading);
        resId.setBtn_player_back2(R.id.btn_player_back2);
        resId.setLayout_player_foot(R.id.layout_player_foot);
        resId.setBtn_player_back(R.id.btn_player_back);
        resId.setBtn_player_play(R.id.btn_player_play);
        resId.setBtn_player_fullscreen(R.id.btn_player_fullscreen);
        resId.setTxt_player_title(R.id.txt_player_title);
        resId.setTxt_player_vq(R.id.txt_player_vq);
        resId.setBtn_player_replay(R.id.btn_player_replay);
        resId.setTxt_player_ctime(R.id.txt_player_ctime);
        resId.setTxt_player_ttime(R.id.txt_player_ttime);
        resId.setImg_player_headlogo(R.id.img_player_headlogo);
        resId.setSb_player_progress(R.id.sb_player_progress);
        resId.setImg_player_watermaker(R.id.img_watermarker);
        resId.setBar_loading_normal(R.id.bar_loading_normal);
        resId.setBar_loading_youku(R.id.bar_loading_youku);
        // The definition pop-up uses the vidqitem layout with three entries, vq0 to vq2.
        resId.setLayout_pop_vq(R.layout.vidqitem);
        resId.setVq0(R.id.vq0);
        resId.setVq1(R.id.vq1);
        resId.setVq2(R.id.vq2);
        // The drawables below supply the volume, play, pause, logo and full-screen icons.
        resId.setNonedrawable(R.drawable.nonedrawable);
        resId.setAd_icon_volume_off(R.drawable.ad_icon_volume_off);
        resId.setAd_icon_volume(R.drawable.ad_icon_volume);
        resId.setIcon_pause_noband(R.drawable.icon_pause_noband);
        resId.setIcon_pause(R.drawable.icon_pause);
        resId.setIcon_play_noband(R.drawable.icon_play_noband);
        resId.setIcon_play(R.drawable.icon_play);
        resId.setVertical_logo(R.drawable.vertical_logo);
        resId.setPlayer_logo_youku(R.drawable.player_logo_youku);
        resId.setVertical_logo_tudou(R.drawable.vertical_logo_tudou);
        resId.setPlayer_logo_tudou(R.drawable.player_logo_tudou);
        resId.setIcon_smallscreen(R.drawable.icon_smallscreen);
        resId.setIcon_fullscreen(R.drawable.icon_fullscreen);
        resId.setLayout_mid(R.layout.youku_layout_mid);
        return resId;
    }
}

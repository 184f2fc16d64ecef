/*
 * Builds and drives the video player's overlay: it inflates the layout, wires buttons, the seek
 * bar, the playlist and touch gestures, and turns player callbacks into what is on screen. Player
 * events arrive through onPlayerState, onError, setPlayProgress and setBufferedPercent. They are
 * mapped onto a display state (splash while preparing, playing, buffering, completed, end page on
 * error) and onto a panel state (hidden, shown, animating). A tap toggles the panel of title,
 * controls and playlist, which shrinks the video into margins computed once by adjustVideoLayout;
 * a countdown timer hides the panel again while playing. Taps, drags, D-pad keys and scroll
 * gestures go back to the player through the MediaPlayerControl given to setPlayerControl, which
 * must be set before the panel is toggled. Navigation requests go to the PlayerController, and
 * release unregisters the observer and stops both timers.
 */
package com.melnodex.video.playcontrol;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnodex.ui.widget.DuoImageView;
import com.melnodex.ui.widget.VerticalSeekBar;
import com.melnodex.video.adapter.base.BaseListAdapter;
import com.melnodex.video.data.CommonBean;
import com.melnodex.video.message.DelayTimer;
import com.melnodex.video.message.ObserverKeys;
import com.melnodex.video.playcontrol.playlist.PlaylistManager;
import com.melnodex.video.playcontrol.model.PlayerState;
import com.melnodex.video.listener.SettingListenerAdapter;
import com.melnodex.video.ui.view.VideoSplashAdView;
import com.melnodex.video.util.ActionThrottle;
import com.melnodex.video.utils.TimeFormatter;
import com.melnodex.video.util.image.ImageLoader;
import com.soldaren.duoduoenglish.R;

import lib.core.common.callback.Callback;
import lib.base.core.util.CountdownTimer;
import lib.common.ui.view.ScrollListenerWrapper;
import lib.common.ui.view.ViewFinder;
import lib.common.ui.view.ViewUtils;
import lib.base.core.log.Logger;
import lib.common.app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class MainPlayUIController implements PlayerView, View.OnClickListener {

    private static final String AD_DURATION_SHORT_KEY = "ad_duration_short_v2";
    private static final String AD_DURATION_LONG_KEY = "ad_duration_long_v2";
    /**
     * 相关UI元素
     */
    private RelativeLayout rootView = null;
    private RelativeLayout controlContainer = null;
    private View controlLayout;
    private View titleLayout;
    private ImageView lockButton;
    private DuoImageView playButton;
    private DuoImageView nextButton;
    private SeekBar progressSeekBar;
    private DuoImageView playModeButton;
    private TextView timeText;
    private VerticalSeekBar verticalSeekBar;

    private ListView playlistView;
    private ImageView thumbnailView;
    private TextView statusText;

    private TextView titleText;

    /**
     * Holds the last value passed to setDisplayState. That is one of the DISPLAY_ constants or the
     * literal 6, which marks the end page shown after an error; setDisplayState compares against
     * it before overwriting it.
     */
    private int displayState = DISPLAY_IDLE;
    private static final int DISPLAY_IDLE = 0;
    private static final int DISPLAY_PREPARING = 1; //准备中
    private static final int DISPLAY_PLAYING = 2; //播放
    private static final int DISPLAY_PAUSED = 3;
    private static final int DISPLAY_COMPLETED = 4; //播放结束
    private static final int DISPLAY_BUFFERING = 5; //缓冲中
    private static final int DISPLAY_ERROR = 7;

    /**
     * PANEL_ANIMATING is set while the show or hide animator runs, so togglePanel ignores taps
     * until the animator's end listener stores the final state.
     */
    private int panelState = PANEL_HIDDEN;
    private static final int PANEL_HIDDEN = 0; //隐藏
    private static final int PANEL_SHOWN = 1; //显示
    private static final int PANEL_ANIMATING = 2; //正在过渡（显示/隐藏的过渡动画中）
    private static final int MODE_ITEM_STATE = 4;

    private VideoSplashAdView splashAdView = null;
    private ProgressBar loadingBar;
    private View endPageLayout;
    private TextView nextTipText;
    private PlaylistAdapter playlistAdapter;
    /**
     * Ticks the end page's auto-next countdown. A new instance replaces this reference each time
     * the end page is entered with autoPlayNext on.
     */
    private CountdownTimer nextTimer;
    /**
     * Created lazily on the first startAutoHideTimer call and reused afterwards; stop and start
     * act on the same instance.
     */
    private CountdownTimer hideTimer = null;  //隐藏界面的定时器
    private GestureDetector gestureDetector; //手势检测器
    private WeakReference<Activity> activityRef;  //上下文
    private MediaPlayerControl player;
    private PlayerController listener; // 调用者
    /**
     * Filled by adjustVideoLayout on the first panel toggle. videoMarginLeft == 0 is the test that
     * togglePanel and applyPanelLayout use to mean "not computed yet".
     */
    private int videoMarginLeft = 0;  //视频边距
    private int videoMarginRight = 0;
    private int videoMarginTop = 0;
    private int videoMarginBottom = 0;
    private float videoScale;  //视频缩放比例
    private float videoOffsetX; //视频横向偏移
    private float videoOffsetY; //视频纵向偏移
    /**
     * Fraction of the root size taken by the reference area, as the smaller of the width and
     * height ratios; applyTransitionAnimated blends it into the extra offset.
     */
    private double videoScaleRatio = 1.0;
    private TextView bufferingText;
    private View infoLayout; // 视频信息布局
    /**
     * Set on PLAYING and cleared on PREPAREING and COMPLETED. Scroll and down gestures are ignored
     * until it is true.
     */
    private boolean playbackStarted = false; //播放开始
    /**
     * Set on PLAYING or ADSHOW. Single taps and root clicks toggle the panel only when it is true.
     */
    private boolean videoShown = false; // 视频已经显示
    private TextView adCountText = null; //广告倒计时显示
    private boolean locked; //界面是否被锁定
    /**
     * 进度条相关参数
     */
    private boolean seekPending = false;
    /**
     * Last position accepted by setPlayProgress; formatSeekTime uses it as the base for the
     * preview.
     */
    private int playedMs = 0;  //当前播放的位置
    private int durationMs = 0;  //视频长度
    private int unusedCounter = 0;
    /**
     * 手势检测相关参数
     */

    private static final int GESTURE_MODE_NONE = 1; // 没有手势
    private static final int GESTURE_MODE_HORIZONTAL = 2; // 横向手势
    private static final int GESTURE_MODE_VERTICAL = 3; // 纵向手势
    private static final int SEEK_STEP_LIMIT = 10;

    private int lastOffset = 0;

    private float scrollStartX; //横向滑动起点
    private float scrollStartY; //纵向滑动起点
    /**
     * Chosen on the first scroll of a gesture from its dominant axis, and reset to NONE by onDown
     * when gestures are active.
     */
    private int gestureMode = GESTURE_MODE_NONE;  //当前的手势
    /**
     * Local copy of the vertical seek bar's value. It starts at 0 and is clamped to the bar's
     * range on each scroll step.
     */
    private int volumeProgress = 0; //音量大小
    /**
     * Seconds derived from a horizontal drag. It is applied once, on finger up, by
     * applySeekOffset.
     */
    private int seekOffsetSec = 0; //快进快退偏移时间
    /**
     * Turns true on PLAYING or ADSHOW; it gates horizontal seek gestures and seekByKey.
     */
    private boolean canSeek = false; // 是否允许快进快退

    private PlayerState playState;  //播放的状态

    /**
     * Registered with DelayTimer under OBSERVER_PLAY in the constructor and removed in release.
     * Only setMuted(true) reaches onPlayEvent.
     */
    private SettingListenerAdapter playEventListener = new SettingListenerAdapter() {
        @Override
        public void setMuted(boolean needTips) {
            if (needTips) {
                onPlayEvent();
            }
        }
    };

    /**
     * Empty hook, called from initViews and when the mute observer asks for tips. Being public and
     * non-final, a subclass can give it behavior.
     */
    public void onPlayEvent() {
    }

    /**
     * Attached to the control container. It feeds every event to the gesture detector first, so
     * scroll state is updated before the finger-up seek is applied. Returning true keeps the rest
     * of the gesture coming to this view.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // applySeekOffset acts only when the gesture was classed as horizontal, so
                    // taps and volume drags do not seek.
                    applySeekOffset();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private class PlayGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * While playback hasn't started or the panel is shown, the event is consumed and
         * gestureMode is left unchanged.
         */
        public boolean onDown(MotionEvent e) {
            if (!playbackStarted || panelState == PANEL_SHOWN) {
                return true;
            }
            gestureMode = GESTURE_MODE_NONE;
            return super.onDown(e);
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            if (!playbackStarted || panelState == PANEL_SHOWN) {
                return true;
            }

            // While locked, scrolls reset the gesture mode and do nothing.
            if (isLocked() && displayState != DISPLAY_PREPARING) {
                gestureMode = GESTURE_MODE_NONE;
                return true;
            }
            // Horizontal is taken only when canSeek is true; otherwise the mode stays NONE and the
            // axis is judged again on the next scroll event. Vertical is always accepted.
            if (gestureMode == GESTURE_MODE_NONE) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    if (canSeek) {
                        scrollStartX = e2.getX();
                        gestureMode = GESTURE_MODE_HORIZONTAL;
                    }
                } else {
                    scrollStartY = e2.getY();
                    gestureMode = GESTURE_MODE_VERTICAL;
                }
            } else if (gestureMode == GESTURE_MODE_HORIZONTAL) {
                // Measured from the fixed start point, so it reflects the total drag: 250 px right
                // gives +25 s, and 120 px left gives -12 s.
                seekOffsetSec = (int) ((e2.getX() - scrollStartX) / 10.f);
            } else if (gestureMode == GESTURE_MODE_VERTICAL) {
                // Moves under 4 px are ignored. Each 4 px is one volume step, and the start point
                // is moved after every applied step: a 13 px drag down gives onVolumeScroll(3),
                // and the leftover pixel is dropped.
                if (Math.abs(e2.getY() - scrollStartY) < 4) {
                    return true;
                }
                onVolumeScroll((int) ((e2.getY() - scrollStartY) / 4));
                scrollStartY = e2.getY();
            }
            return true;
        }

        /**
         * Fires only after the detector rules out a double tap; it toggles the panel once the
         * video is on screen.
         */
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!videoShown) {
                return true;
            }
            togglePanel();
            return true;
        }
    }

    /**
     * Subtracts the diff, so dragging up (negative y delta) raises the value. The result is
     * clamped to [0, max]: with max 15 and progress 14, a diff of -3 gives 17, which is clamped to
     * 15. Without a vertical bar nothing changes.
     */
    protected void onVolumeScroll(int volumeDiff) {
        if (verticalSeekBar != null) {
            volumeProgress -= volumeDiff;
            if (volumeProgress < 0) {
                volumeProgress = 0;
            } else if (volumeProgress > verticalSeekBar.getMax()) {
                volumeProgress = verticalSeekBar.getMax();
            }
            verticalSeekBar.setProgressAndThumb(volumeProgress);
        }
    }

    /**
     * Preview text for a seek of seekPos seconds from playedMs, clamped to [0, duration]. With
     * playedMs 65000, seekPos 30 and duration 200000, the target is 95000 and the result is "01:35
     * | 03:20". Minutes are not wrapped into hours.
     */
    protected String formatSeekTime(int seekPos) {
        int playPos = playedMs;
        int dur = getDurationMs();
        int pos = playPos + seekPos * 1000;
        if (pos > dur) {
            pos = dur;
        } else if (pos < 0) {
            pos = 0;
        }
        int curseconds = pos / 1000 % 60;
        int curminutes = pos / 60000;

        int endseconds = dur / 1000 % 60;
        int endminutes = dur / 60000;

        return String.format(Locale.getDefault(), "%02d:%02d | %02d:%02d", curminutes, curseconds, endminutes,
                endseconds);
    }

    /**
     * Starts from the player's own position rather than playedMs and does no clamping here. The
     * seekTo result is not stored, so seekPending is left as it was.
     */
    protected void applySeekOffset() {
        if (player != null && gestureMode == GESTURE_MODE_HORIZONTAL) {
            int seekPos = player.getPlayProgress();
            seekPos += seekOffsetSec * 1000;
            player.seekTo(seekPos);
        }
    }

    /**
     * The activity is held weakly. Views are built only when both the activity and the listener
     * are present; the observer is registered and the preparing state is shown in any case.
     */
    public MainPlayUIController(Activity activity, PlayerController listener) {
        activityRef = new WeakReference<Activity>(activity);
        this.listener = listener;
        if (activityRef != null && activityRef.get() != null && this.listener != null) {
            //播放界面的布局
            initViews();
        }
        // 注册播放事件监听器
        DelayTimer.getInstance().addObserver(ObserverKeys.OBSERVER_PLAY, playEventListener);
        setDisplayState(DISPLAY_PREPARING);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Cached in each row's tag, so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        public ImageView thumbnail;
        public TextView titleText;
        public ImageView vipMark;
    }

    /**
     * Renders CommonBean rows with title, thumbnail and VIP mark. selectedIndex is the highlighted
     * row, or -1 for none.
     */
    private class PlaylistAdapter extends BaseListAdapter<CommonBean> {

        private int selectedIndex = -1;

        public PlaylistAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder item;
            if (convertView == null) {
                convertView = getInflater().inflate(
                        R.layout.video_item_gallery_image, parent, false);
                item = new ViewHolder();
                item.thumbnail = (ImageView) convertView
                        .findViewById(R.id.video_image_item);
                item.titleText = (TextView) convertView
                        .findViewById(R.id.video_text_item);
                item.vipMark = (ImageView) convertView.findViewById(R.id.item_vip_mark);
                convertView.setTag(item);
            } else {
                item = (ViewHolder) convertView.getTag();
            }

            // The background is set on every bind, because a recycled row may still carry the
            // highlight from another position.
            if (selectedIndex == position) {
                convertView
                        .setBackgroundResource(R.drawable.bg_video_playlist_selected_item);
            } else {
                convertView
                        .setBackgroundResource(R.drawable.bg_video_playlist_item);
            }

            CommonBean data = (CommonBean) getItem(position);
            item.titleText.setText(data.title);
            ImageLoader.getInstance().displayImage(item.thumbnail, data.imgUrl);
            item.vipMark.setVisibility(data.vip ? View.VISIBLE : View.GONE);
            return convertView;
        }

        /**
         * 更新选中项，并刷新新旧两项
         */
        private void updateSelection(ListView listView, int index) {
            if (index == selectedIndex) {
                return;
            }

            int oldPos = selectedIndex;
            selectedIndex = index;
            ViewUtils.refreshItem(listView, this, oldPos);
            ViewUtils.refreshItem(listView, this, index);
        }

    }

    /**
     * 初始化列表
     *
     * @param finder
     */
    private void initPlaylist(ViewFinder finder) {
        try {
            playlistView = (ListView) finder.findView(R.id.mv_playlist);
            playlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    v.setSelected(true);
                    if (listener != null) {
                        listener.selectIndex(position);
                    }
                }
            });
            playlistView.setOnScrollListener(new ScrollListenerWrapper(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        cancelAutoHideTimer();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            }));
        } catch (Exception e) {
        }
    }

    /**
     * Stops the timer only while it runs, and can be called before the timer is created.
     */
    private void cancelAutoHideTimer() {
        if (hideTimer != null && hideTimer.isRunning()) {
            hideTimer.stop();
        }
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 开始自动隐藏面板的定时器
     */
    public void startAutoHideTimer() {
        if (hideTimer == null) {
            hideTimer = new CountdownTimer(new CountdownTimer.TickListener() {

                @Override
                public void onTick(CountdownTimer cd) {
                    // Stopping here does not hide the panel: a paused video keeps its controls.
                    // Counting begins again only on a later startAutoHideTimer call, from a
                    // PLAYING report or a panel show.
                    if (panelState != PANEL_SHOWN) {
                        cd.stop();
                    } else {
                        if (playState != PlayerState.PLAYING) {
                            cd.stop();
                        }
                    }

                    if (cd.getTicks() >= 25) {
                        cd.stop();
                        togglePanelIfShown();
                    }
                }
            });
        }
        // A running timer is not restarted, so repeated calls do not reset the count.
        if (!hideTimer.isRunning()) {
            hideTimer.start(250, 25);
        }
    }

    private void switchPlayMode() {
    }

    // 按钮的点击事件
    @Override
    public void onClick(View v) {
        // While locked, every click except the lock button is dropped.
        if (locked && v.getId() != R.id.video_lock_op) {
            return;
        }
        int id = v.getId();
        if (id == R.id.mv_btnreturn) {
            if (listener != null) {
                listener.exitPlayer();
            }
        } else if (id == R.id.video_lock_op) {
            toggleLock();
        } else if (id == R.id.mv_btnplay) {
            if (player == null) {
                return;
            }
            // The icon is chosen from isPlaying() before the call, and player.pause() is called in
            // both branches. Going from playing shows the play icon and stops auto-hide, so the
            // controls stay visible.
            if (player.isPlaying()) {
                playButton.setStatusImage("mv_play");
                cancelAutoHideTimer();
            } else {
                playButton.setStatusImage("mv_pause");
            }
            player.pause();
        } else if (id == R.id.btn_retryplay) {
            nextTipText.setVisibility(View.INVISIBLE);
            autoPlayNext = false;
            if (nextTimer != null) {
                nextTimer.stop();
            }
            cancelAutoHideTimer();
            player.retry();
        } else if (id == R.id.mv_btnnext) {    // 下一个
            if (listener != null) {
                listener.playNext();
            }
        } else if (id == R.id.mv_btn_playmode) {    // 切换播放模式
            switchPlayMode();
        } else if (id == R.id.main_layout && videoShown) {
            /**
             * 显示隐藏
             */
            togglePanel();
        }
    }

    // 在安卓3.0以上使用动画过渡效果
    @SuppressLint("NewApi")
    private void animateValue(final int from, final int to, int animationMs, final AnimatorListenerAdapter endListener) {
        // Animates an int from one end to the other over animationMs and turns each frame into a
        // fraction for applyTransition; endListener runs when the animation ends.
        ValueAnimator anim = ValueAnimator.ofInt(from, to);
        anim.setDuration(animationMs);
        final int absmax = Math.max(from, to);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (Integer) animation.getAnimatedValue();
                // Maps the animated int to a fraction of the larger endpoint. For 1..100, a value
                // of 50 gives 0.5, and the endpoints give 0.01 and 1.0; hiding runs 100..0 and so
                // ends at 0. absmax is at least 1 for the calls shown, so this never divides by
                // zero.
                applyTransition(1.0 * v / absmax);
            }
        });
        anim.addListener(endListener);
        anim.start();
    }

    /**
     * Progress 0 lets the video fill the root, and 1 shrinks it fully into the computed margins.
     */
    private void applyTransition(double progress) {
        applyTransitionAnimated(progress, false);
    }

    /**
     * 按比例设置播放区域和信息层的边距。
     */
    private void applyTransitionAnimated(double progress, boolean animated) {
        // Returns without a player, a video view or a listener; listener is null after release.
        if (player == null) {
            return;
        }

        View playerView = player.getVideoView();
        if (playerView == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        // Fresh MATCH_PARENT params are built each call, so only the margins carry state. Example:
        // videoMarginLeft 120 at progress 0.5 gives a left margin of 60.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // 额外偏移为0，按缩放比例换算
        double offset = 0;
        // With progress p, extra = offset·(p·ratio + 1 − p): the full offset at p = 0 and
        // offset·ratio at p = 1. As offset is 0 here, the margins stay purely proportional.
        double extra = offset * (progress * videoScaleRatio + (1.0 - progress));

        lp.setMargins((int) (videoMarginLeft * progress + extra),
                (int) (videoMarginTop * progress + extra),
                (int) (videoMarginRight * progress + extra),
                (int) (videoMarginBottom * progress + extra)
        );
        playerView.setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        lp.setMargins(
                (int) (progress * videoMarginLeft),
                (int) (progress * videoMarginTop),
                (int) (progress * videoMarginRight),
                (int) (progress * videoMarginBottom)
        );
        // The info layer gets the same proportional margins without the extra, so it stays aligned
        // with the video frame.
        infoLayout.setLayoutParams(lp);
    }

    private void hideView(View v) {
        v.setVisibility(View.GONE);
    }

    /**
     * Fades alpha from 0 to 1 over 500 ms on API 11 and later; on older releases the view just
     * appears.
     */
    private void showView(View v) {
        v.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator.ofFloat(v, "alpha", 0, 1).setDuration(500).start();
        }
    }

    /**
     * 进度条更新
     *
     * @param positionMs: ms为单位
     */
    @Override
    public void setPlayProgress(int positionMs) {
        // While a seek is pending or the user is dragging, player updates must not move the bar. A
        // position of 0 is ignored.
        if (seekPending || userSeeking || positionMs == 0) { // 正在设置进度
            return;
        }

        this.playedMs = positionMs;           //当前播放位置
        int dur = getDurationMs();
        if (dur != 0) {
            // Position as per-mille of the duration: 30000 of 120000 gives 250. It is written only
            // when it fits in [0, getMax()], and nothing is updated while the duration is still 0.
            int p = (int) (positionMs * 1000f / dur);
            if (p >= 0 && p <= progressSeekBar.getMax()) {
                progressSeekBar.setProgress(p);
            }
            timeText.setText(String.format("%s/%s", TimeFormatter.format(positionMs), TimeFormatter.format(dur)));
        }

        //如果超过5秒
        int curPlayPos= 0;
        // Uses the player's position rather than positionMs; with no player, curPlayPos stays 0
        // and nothing is marked.
        if( player!= null ){
            curPlayPos = player.getPlayProgress() ;
        }
        // reportedLong limits markWatched to one call per video; resetPlayback clears it when the
        // next video starts preparing.
        if (!reportedLong && curPlayPos > 5000) {
            PlaylistManager.getInstance().markWatched();
            reportedLong = true;
        }
    }

    // 五秒钟的判断开关
    private boolean reportedLong = false;

    @Override
    public void setSize(int width, int height) {
    }

    // 这个二级缓存
    @Override
    public void setBufferedPercent(int percent) {
        // Scales 0–100 percent to the bar's per-mille range used by setPlayProgress: 45 becomes
        // 450.
        progressSeekBar.setSecondaryProgress(percent * 10);
    }

    /**
     * 设置显示状态，状态6表示出错并显示结束页
     */
    private void setDisplayState(int state) {
        // The ad count is hidden on every state change; showAdCountdown shows it again.
        adCountText.setVisibility(View.GONE);
        // 准备状态时显示加载页
        setSplashVisible(state == DISPLAY_PREPARING, false);

        endPageLayout.setVisibility(state == 6 ? View.VISIBLE : View.GONE);

        // Leaving the end page stops a running auto-next countdown.
        if (state != 6 && nextTimer != null) {
            nextTimer.stop();
        }
        //缓冲
        bufferingText.setVisibility(state == DISPLAY_BUFFERING ? View.VISIBLE : View.GONE);
        if (state == DISPLAY_PLAYING) {
            seekPending = false;
        } else if (state == 6) {
            // The countdown starts only when the end page is entered from another state, so a
            // repeated error report does not restart it.
            if (this.autoPlayNext && displayState != 6) {
                // Each tick decrements and updates the tip. A tick that finds 0 calls playNext and
                // stops, so from 10 the tip counts down to 0 and the eleventh tick moves on.
                nextCountdown = 10;
                nextTipText.setVisibility(View.VISIBLE);
                nextTipText.setText(nextCountdown + "秒后自动播放下一首");
                nextTimer = new CountdownTimer(new CountdownTimer.TickListener() {

                    @Override
                    public void onTick(CountdownTimer cd) {
                        if (nextCountdown <= 0) {
                            if (listener != null) {
                                listener.playNext();
                            }
                            cd.stop();
                        } else {
                            nextCountdown--;
                            nextTipText.setText(nextCountdown + "秒后自动播放下一首");
                        }
                    }

                });
                nextTimer.start(1000);
            } else {
                nextTipText.setVisibility(View.INVISIBLE);
            }
        }
        // Assigned last, because the entry check above needs the previous state.
        displayState = state;
    }

    /**
     * Seconds left on the auto-next tip; set to 10 when the countdown starts.
     */
    private int nextCountdown = 0;
    /**
     * Reset to true for each new video by resetPlayback, and turned off by the retry button.
     */
    private boolean autoPlayNext = true;

    /**
     * 隐藏缓冲提示
     */
    @Override
    public void onSeekComplete() {
        // Ends the progress block set by a seek and drops the buffering tip.
        seekPending = false;
        bufferingText.setVisibility(View.GONE);
    }

    @Override
    public void onPlayerState(PlayerState state) {
        // playState is stored only after the switch, so each case can compare with the previous
        // state.
        Logger.d("PlayerUI", "PlayState::" + state.toString());
        switch ( state ){
            case BUFFERING:
                // Buffering reported while still preparing or prepared is ignored, which keeps the
                // splash in place of the buffering tip.
                if (playState != PlayerState.PREPAREING && playState != PlayerState.PREPARED) {
                    setDisplayState(DISPLAY_BUFFERING);
                }
                break;
            case ERROR:
                setDisplayState(6);
                break;
            case PREPAREING:
                // Reset runs first, because it clears the title that refreshPlaylist then sets
                // from the current bean.
                resetPlayback();
                refreshPlaylist();
                setDisplayState(DISPLAY_PREPARING);
                break;
            case ADSHOW:
            // ADSHOW and PLAYING both show the playing display and enable seeking; only real
            // playback marks playback as started and starts auto-hide.
            case PLAYING:
                if (state == PlayerState.PLAYING) {
                    playbackStarted = true;
                    startAutoHideTimer();
                }
                videoShown = true;
                setDisplayState(DISPLAY_PLAYING);
                playButton.setStatusImage("mv_pause");
                seekPending = false;
                canSeek = true;
                break;
            case COMPLETED:
                setDisplayState(DISPLAY_COMPLETED);
                // Hands control back to the listener; the flags cleared next stop gestures and
                // taps until the next video plays.
                if (listener != null) {
                    listener.next();
                }
                playbackStarted = false;
                videoShown = false;
                break;
            case PAUSED:
                playButton.setStatusImage("mv_play");
                break;
            default:
                break;
        }
        playState = state;
    }

    /**
     * 播放出错，显示结束页
     */
    @Override
    public void onError(int what, int extra) {
        Logger.d("PlayerUI", "onError::" + what + "," + extra);
        // Routed through the ERROR state, so errors get the same end page and auto-next handling.
        onPlayerState(PlayerState.ERROR);
    }

    public void refreshPlaylist() {
        // Without a current bean this returns early, and the title stays empty after
        // resetPlayback.
        CommonBean video = PlaylistManager.getInstance().getCurrentBean();
        if (video == null) {
            return;
        }
        titleText.setText(video.title);
        // The adapter is created once, with the list as it is at that moment; later calls only
        // move the selection.
        if (playlistView.getAdapter() == null) {
            playlistAdapter = new PlaylistAdapter(activityRef.get());
            playlistAdapter.setList(PlaylistManager.getInstance().getList());
            playlistView.setAdapter(playlistAdapter);
        }
        playlistAdapter.updateSelection(playlistView, PlaylistManager.getInstance().getCurrentIndex());
    }

    @Override
    public void release() {
        // After listener is cleared, applyTransitionAnimated returns early and the listener calls
        // guarded by null checks are skipped.
        DelayTimer.getInstance().removeObserver(ObserverKeys.OBSERVER_PLAY, playEventListener);
        if (nextTimer != null) {
            nextTimer.stop();
        }
        if (hideTimer != null) {
            hideTimer.stop();
        }
        listener = null;
    }

    @Override
    public void setPlayerControl(MediaPlayerControl player) {
        this.player = player;
    }


    private void resetPlayback() {
        // A zero duration makes getDurationMs query the player again for the new video.
        durationMs = 0;
        titleText.setText("");
        progressSeekBar.setProgress(0);
        progressSeekBar.setSecondaryProgress(0);
        timeText.setText("00:00/00:00");
        reportedLong = false;
        autoPlayNext = true;
        playbackStarted = false;
        videoShown = false;
        cancelAutoHideTimer();//停止定时
    }

    private void setSplashVisible(boolean visible, boolean isplayer) {
        // Shows the splash with the current bean's title and ad id, or with null and 0 when there
        // is no bean.
        if (visible) {
            CommonBean curInfo = PlaylistManager.getInstance().getCurrentBean();
            if (curInfo != null)
                splashAdView.onAdShown(curInfo.title, curInfo.adId, 0, isplayer);
            else
                splashAdView.onAdShown(null, 0, 0, isplayer);
        } else {
            splashAdView.hideAd();
        }
    }

    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * 获取当前播放的长度 单位为MS
     */
    private int getDurationMs() {
        // Cached: the player is asked only while the stored value is 0 or less, and setDuration
        // can overwrite it.
        if (durationMs <= 0 && player != null) {
            durationMs = player.getDuration();    //单位为MS的播放长度
        }
        return durationMs;
    }

    private void initViews() {
        // The detector must exist before touch events reach touchListener, which calls it first.
        gestureDetector = new GestureDetector(activityRef.get(), new PlayGestureListener(), null);
        // 确定播放界面的布局
        rootView = (RelativeLayout) activityRef.get().getLayoutInflater().inflate(R.layout.view_video_plugin, null);
        rootView.setOnClickListener(this);
        ViewFinder finder = new ViewFinder(rootView);
        controlContainer = (RelativeLayout) finder.findView(R.id.mv_control_layout);
        // Gestures are read on the control container, while the root handles plain clicks through
        // onClick.
        controlContainer.setOnTouchListener(touchListener);
        splashAdView = (VideoSplashAdView) finder.findView(R.id.layout_loading);
        endPageLayout = finder.findView(R.id.layout_endpage);
        finder.findView(R.id.btn_retryplay).setOnClickListener(this);
        titleText = (TextView) finder.findView(R.id.mv_title);
        finder.findView(R.id.mv_btnreturn).setOnClickListener(this);
        titleLayout = finder.findView(R.id.mv_title_layout);
        controlLayout = finder.findView(R.id.mv_control_layout);
        lockButton = (ImageView) finder.findView(R.id.video_lock_op);// 锁屏按钮
        lockButton.setOnClickListener(this);
        playButton = (DuoImageView) finder.findView(R.id.mv_btnplay);
        playButton.setOnClickListener(this);
        nextButton = (DuoImageView) finder.findView(R.id.mv_btnnext);
        nextButton.setOnClickListener(this);
        timeText = (TextView) finder.findView(R.id.mv_time);
        progressSeekBar = (SeekBar) finder.findView(R.id.mv_progress);
        // seekBarListener is a field initializer, so it is already set when the constructor body
        // runs.
        progressSeekBar.setOnSeekBarChangeListener(seekBarListener);

        playModeButton = (DuoImageView) finder.findView(R.id.mv_btn_playmode);
        playModeButton.setOnClickListener(this);
        adCountText = (TextView) finder.findView(R.id.tv_ad_count);
        bufferingText = (TextView) finder.findView(R.id.tv_bufferring_tips);
        nextTipText = (TextView) finder.findView(R.id.play_next_tips);
        nextTipText.setVisibility(View.INVISIBLE);
        initPlaylist(finder);
        // 隐藏开通VIP入口
        TextView buyTV = (TextView) finder.findView(R.id.buy_vip_tv);
        buyTV.setVisibility(View.GONE);
        infoLayout = finder.findView(R.id.mv_info_layout);
        onPlayEvent();
        // Needs the splash, end page, buffering, ad count and tip views found above, since
        // setDisplayState uses each of them.
        setDisplayState(DISPLAY_PREPARING);
    }

    private boolean userSeeking = false;

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            float dur = getDurationMs();
            if (dur > 0 && fromUser) {
                if (userSeeking) {
                    // Converts bar progress to milliseconds: 500 of 1000 with a duration of 180000
                    // gives 90000.
                    seekTargetProgress = (int) (progress * dur / seekBar.getMax());
                } else if (seekTargetProgress > 0) {
                    seekTargetProgress = progress;
                }
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            // Blocks player progress updates for the whole drag and stops auto-hide, so the panel
            // stays during the drag.
            userSeeking = true;
            cancelAutoHideTimer();
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            // Releases rejected by ActionThrottle under this key do not seek. userSeeking is
            // cleared in either case, so later player updates move the bar again.
            if (ActionThrottle.allow("MainPlayUIController-onStopTrackingTouch", 500)) {
                float dur = getDurationMs();
                // Same conversion as during the drag: progress 250 of 1000 with a duration of
                // 200000 seeks to 50000 ms.
                int posi = (int) (seekBar.getProgress() * dur / seekBar.getMax());
                timeText.setText(String.format("%s/%s", TimeFormatter.format(posi), TimeFormatter.format((int) dur)));
                if (player != null) {
                    // While the seek is pending, updateProgress is blocked. PLAYING or
                    // onSeekComplete clears the block.
                    seekPending = player.seekTo(posi);
                }
            }
            userSeeking = false;
        }
    };

    private SeekBar.OnSeekBarChangeListener trackingListener = new SeekBar.OnSeekBarChangeListener() {

        public void onStartTrackingTouch(SeekBar seekBar) {
            userSeeking = true;
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * 拖动进度条时的目标位置
     */
    private int seekTargetProgress = 0;

    @Override
    public boolean seekByKey(int keyCode, int repeatCount) {
        // Returning false leaves the key to other handlers when there is no player or seeking is
        // not enabled yet.
        if (player == null || !canSeek) {
            return false;
        }
        // A press moves one second, each repeat of a held key one more, up to SEEK_STEP_LIMIT
        // seconds; the left key moves back.
        int stepMs = Math.min(repeatCount + 1, SEEK_STEP_LIMIT) * 1000;
        // For example, repeatCount 3 moves 4 s and repeatCount 20 moves 10 s. No clamping is done
        // here, and seekPending takes the seekTo result.
        seekPending = player.seekTo(player.getPlayProgress() + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -stepMs : stepMs));
        return true;
    }

    @Override
    public void setDuration(int durationMs) {
        // getDurationMs may first cache the player's own duration; the given value replaces it
        // only if it differs.
        if (getDurationMs() != durationMs) {
            this.durationMs = durationMs;
        }
    }

    @Override
    public boolean isAdCountingDown() {
        // False when there is no splash view.
        return splashAdView != null && splashAdView.isCountingDown();
    }

    @Override
    public void showAdCountdown(int seconds) {
        Logger.d("PlayerUI", "onAdCount::" + seconds);
        // Negative counts are ignored; the text is hidden again on the next setDisplayState.
        if (seconds < 0) {
            return;
        }
        String print = String.valueOf(seconds);

        print += " 秒";
        adCountText.setText(print);
        adCountText.setVisibility(View.VISIBLE);
    }

    /**
     * 暂停的时候 暂停广告倒计时并停止自动播放下一首的定时
     */
    @Override
    public void pauseCountdowns() {
        // The ad countdown is paused only in the preparing state, where the splash is shown; the
        // auto-next timer is stopped in any state.
        if (displayState == DISPLAY_PREPARING) {
            //正在播放广告 暂停广告
            if (splashAdView != null) {
                splashAdView.pauseCountdown();
            }
        }
        if (nextTimer != null) {
            nextTimer.stop();
        }
    }

    /**
     * 继续播放的时候
     * 恢复定时
     */
    @Override
    public void resumeCountdowns() {
        // The ad countdown resumes only in the preparing state, the same condition pauseCountdowns
        // checks.
        if (displayState == DISPLAY_PREPARING) {// 准备状态 正在播放广告 恢复广告
            if (splashAdView != null) {
                splashAdView.resumeCountdown();
            }
        }
        // The end page's auto-next countdown, stopped by pauseCountdowns, goes on from where it
        // was.
        if (displayState == 6 && autoPlayNext && nextTimer != null) {
            nextTimer.start(1000);
        }
    }

    /**
     * 广告结束后执行回调
     */
    @Override
    public void requestPlay(Callback<Object> callback) {
        // A null callback is ignored; otherwise the splash runs it once its ad is done.
        if (callback == null) {
            return;
        }
        if (splashAdView != null) {
            splashAdView.runWhenAdDone(callback);
        }
    }

    /**
     * 按当前面板状态重新设置布局
     */
    @Override
    public void applyPanelLayout() {
        // Does nothing before the margins are computed or while an animation runs; the running
        // animator applies its own values.
        if (videoMarginLeft == 0) {
            return;
        }
        if (panelState == PANEL_HIDDEN) {
            applyTransition(0.0);
        } else if (panelState == PANEL_SHOWN) {
            applyTransition(1.0);
        }
    }

    /**
     * 切换锁屏状态
     */
    public void toggleLock() {
        // Lock state gates onClick and scrolling. Locking hides a shown panel; unlocking hides the
        // lock button.
        locked = !locked;
        if (locked) {
            lockButton.setImageResource(R.drawable.video_lock);
            togglePanelIfShown();
            ToastUtils.show("屏幕已锁定");
        } else {
            lockButton.setImageResource(R.drawable.video_unlock);
            hideView(lockButton);
            ToastUtils.show("屏幕已解锁");
        }
    }

    private void onLockChanged(boolean animated) {
    }

    /**
     * 面板显示时 切换
     **/
    private void togglePanelIfShown() {
        if (panelState == PANEL_SHOWN) {
            togglePanel();
        }
    }

    //面板为隐藏状态时切换
    private void togglePanelIfHidden() {
        if (panelState != PANEL_HIDDEN) {
            return;
        }
        togglePanel();
    }

    private void togglePanel() {
        // Precondition: the player is set. Taps during an animation are dropped.
        if (panelState == PANEL_ANIMATING) {
            return;
        }
        if (player.getVideoView() == null) {
            return;
        }
        // Margins are measured lazily on the first toggle, when the views have been laid out.
        if (videoMarginLeft == 0) {
            adjustVideoLayout();    //调整视频界面大小
        }
        // Without a prepared player or animator support, the panel switches at once with no
        // animation.
        if (!player.isPrepared() || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (panelState == PANEL_SHOWN) { //如果控制层已经显示
                setControlsVisible(false); //隐藏控制层
                applyTransition(0.0);
                panelState = PANEL_HIDDEN;
            } else {
                setControlsVisible(true);
                applyTransition(1.0);
                panelState = PANEL_SHOWN;
                startAutoHideTimer();
            }
            return;
        }
        if (panelState == PANEL_SHOWN) {
            // Hiding removes the controls first and then grows the video from 100 back to 0.
            setControlsVisible(false);
            animateValue(100, 0, 400, new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    panelState = PANEL_HIDDEN;
                }
            });
        } else {
            // Showing shrinks the video first, starting at 1 (fraction 0.01), and shows the
            // controls, scrolls the playlist to the current item and starts auto-hide only when it
            // ends.
            animateValue(1, 100, 400, new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    setControlsVisible(true);
                    playlistView.setSelection(PlaylistManager.getInstance().getCurrentIndex());
                    panelState = PANEL_SHOWN;
                    startAutoHideTimer();
                }
            });
        }

        // Set after the animator starts; the end listener later replaces it with HIDDEN or SHOWN.
        panelState = PANEL_ANIMATING;
    }

    /**
     * 设置控件的可见性
     *
     * @param visible
     */
    private void setControlsVisible(boolean visible) {
        // Title, controls and playlist fade in together or hide at once. The lock button is hidden
        // only when hiding while unlocked, and the splash content is shown whenever the controls
        // are hidden.
        View[] layouts = {titleLayout, controlContainer, playlistView};
        for (View v : layouts) {
            if (visible) {
                showView(v);
            } else {
                hideView(v);
            }
        }
        onLockChanged(false);
        if(!locked && !visible ){
            lockButton.setVisibility( View.GONE );
        }else{
            lockButton.setVisibility( View.VISIBLE );
        }
        if (visible) {
            splashAdView.hideContent();
        } else {
            splashAdView.showContent();
        }
    }

    /**
     * 视频布局调整大小
     **/
    private void adjustVideoLayout() {

        // Needs laid-out views: a root width or height of 0 would break the ratio below.
        View refView = rootView.findViewById(R.id.layout_for_cal_size);//该控件为标准视频层 区域调整参照

        int[] locInWin = new int[2];
        refView.getLocationInWindow(locInWin);

        int refWidth = refView.getWidth();
        int refHeight = refView.getHeight();
        int vw = rootView.getWidth(); //根布局的宽高
        int vh = rootView.getHeight();
        // Example: a 1920×1080 root and a 1200×720 reference give min(0.625, 0.667) = 0.625.
        videoScaleRatio = Math.min(refWidth * 1.0 / vw, refHeight * 1.0 / vh);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) controlContainer.getLayoutParams();
        int oldLeftMargin = lp.leftMargin;
        // With zero container margins, that example gives hmargin (1200 − 1200) / 2 = 0 and
        // vmargin 720 − 675 = 45.
        int hmargin = (int) ((lp.leftMargin + lp.rightMargin + refWidth - vw * videoScaleRatio) / 2);  // 控制层的宽度减去视频层宽度等于空余边
        int vmargin = (int) (lp.bottomMargin + refHeight - vh * videoScaleRatio);
        lp.setMargins(hmargin, lp.topMargin, hmargin, vmargin);
        controlContainer.setLayoutParams(lp);

        videoMarginLeft = locInWin[0] + (hmargin - oldLeftMargin);  //视频左边距
        videoMarginTop = locInWin[1];
        // Left and right together take rootRight·(1 − ratio). With the root at 0..1920 and a left
        // margin of 100, right is 720 − 100 = 620, leaving a 1200 px video.
        videoMarginRight = (int) (rootView.getRight() * (1.0 - videoScaleRatio)) - videoMarginLeft;
        videoMarginBottom = (int) (rootView.getBottom() * (1.0 - videoScaleRatio)) - videoMarginTop;
        // Equals the ratio when the root starts at the origin: 1 − 720/1920 = 0.625. The offsets
        // move the scaled frame's centre to the margin position, for example 100 − 360 = −260.
        videoScale = Math.min(1 - (videoMarginLeft + videoMarginRight) / (float) vw, 1 - (videoMarginTop + videoMarginBottom) / (float) vh);
        videoOffsetX = videoMarginLeft - (vw - videoScale * vw) / 2f;
        videoOffsetY = videoMarginTop - (vh - videoScale * vh) / 2f;
    }
}

/*
 * Plays the current playlist entry's video inside this layout and reports its state to a
 * PlayerView. loadMvUrl asks MvUrlLoader for a playable URI, and the answer comes back through
 * mvCacheObserver, registered with DelayTimer. That observer rebuilds the TextureView and stores
 * the URI. startPlayback needs both the URI and a Surface, and it is called from both the source
 * callbacks and onSurfaceTextureAvailable, so whichever arrives second starts the player. A
 * CountdownTimer drives onTick to push progress and to time out loading. Player errors are counted
 * per rid before they are shown to the view, and after release() the guarded callbacks return
 * early.
 */
package com.melnodex.video.player.impl;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melnodex.video.data.CommonBean;
import com.melnodex.video.data.VideoSource;
import com.melnodex.video.message.DelayTimer;
import com.melnodex.video.message.ObserverKeys;
import com.melnodex.video.loader.MvUrlLoader;
import com.melnodex.video.listener.MediaListener;
import com.melnodex.video.playcontrol.MediaPlayerControl;
import com.melnodex.video.playcontrol.PlayerController;
import com.melnodex.video.playcontrol.PlayerView;
import com.melnodex.video.playcontrol.model.PlayList;
import com.melnodex.video.playcontrol.model.PlayerState;
import com.melnodex.video.playcontrol.playlist.PlaylistManager;
import com.soldaren.duoduoenglish.MyApplication;

import lib.base.core.log.Logger;
import lib.base.core.util.CountdownTimer;
import lib.base.core.util.NetworkUtils;
import lib.common.app.util.ToastUtils;
import lib.core.common.callback.Callback;
import com.soldaren.duoduoenglish.util.StringUtils;

import java.io.File;

/**
 * mv播放窗口
 */
@SuppressLint("NewApi")
public class DuoMvPlayer extends RelativeLayout implements CountdownTimer.TickListener, MediaPlayerControl {
    /**
     * With tickInterval at 1000 the threshold is 12 ticks: loadTicks reaches 13 on the thirteenth
     * tick after a load starts, and that tick sends the single re-request.
     */
    private static final int LOAD_TIMEOUT_MS = 12 * 1000;
    /**
     * With tickInterval at 1000 the error fires when loadTicks reaches 33, so ticks 14 to 32 only
     * wait once the re-request has been sent.
     */
    private static final int ERROR_TIMEOUT_MS = 32 * 1000;
    public static final String Tag = "DuoMvPlayer";
    public static final String QUALITYTYPE_HIGH = "MP4";
    /**
     * Used as the limit for networkErrorCount in loadMvUrl: the dialog appears on the sixth
     * consecutive load attempted without a network.
     */
    protected static final int MAX_RETRY_COUNT = 5;
    /**
     * Created lazily by getPlayer. resetPlayer sets it to null so the next getPlayer builds a new
     * instance with the listeners attached.
     */
    VideoPlayer player;
    private boolean playing = false;
    private Uri mvUri = null;
    /**
     * Set to QUALITYTYPE_HIGH by loadMvUrl and resetPlayer, and passed with the bean to every
     * MvUrlLoader request, cache lookup and invalidate call.
     */
    public String qualityType = null;
    private PlayerTextureView videoView = null;

    private Surface surface = null;
    CountdownTimer timer = new CountdownTimer(this);
    /**
     * Millisecond offset that startPlayback seeks to before starting. Zero means no seek.
     * resetState and playNext clear it.
     */
    int startPosition = 0;

    int duration = 0;
    /**
     * Last position polled while playing. It decides BUFFERING versus PREPAREING and is the resume
     * point after an IO error.
     */
    int playedPosition = 0;
    boolean preparing = false;
    /**
     * 加载计时，每次定时回调加一；不在加载中时为负数
     */
    int loadTicks = -1;
    /**
     * Tick period in milliseconds, also the divisor that turns both timeouts into tick counts.
     */
    int tickInterval = 1000;
    /**
     * True when the URI came from onSourceSwitch or onLocalSource. It makes getBufferedPercent use
     * the file or a fixed 100 instead of the player's buffer.
     */
    private boolean fromCache = false;
    private boolean released = false;
    private PlayerView viewCallback = null;
    private Context context = null;
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Logger.e(Tag, "onSurfaceTextureAvailable");
            // Only wraps the texture. startPlayback still does nothing until mvUri is also set.
            DuoMvPlayer.this.surface = new Surface(surface);
            startPlayback();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The surface made from it goes with the view, so the next source waits for the new
            // view's surface. Returning true lets TextureView release the SurfaceTexture itself.
            if (DuoMvPlayer.this.surface != null) {
                DuoMvPlayer.this.surface.release();
                DuoMvPlayer.this.surface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };
    boolean isLocalCache = false;
    boolean pendingFlag = false;
    String pendingUrl = "";
    private int cachePosition = 0;
    private int downloadPosition = 0;
    /**
     * Registered in the constructor under OBSERVER_MVCACHE and removed in release. The three
     * source callbacks each rebuild the view, store the URI and try to start.
     */
    private MediaListener mvCacheObserver = new MediaListener() {

        @Override
        public void onDuration(long seconds) {
            // seekFromError is set before a loader resume after an IO error and cleared here once
            // a duration arrives.
            seekFromError = false;
        }

        @Override
        public void onSourceError(int errorValue) {
            // Clearing pendingUrl and isLocalCache here, then counting the failure against the
            // current rid, lets onError's limit also cover source failures.
            pendingUrl = "";
            isLocalCache = false;
            Logger.e(Tag, "get mv antistealingurl error:" + errorValue);
            updateRetryCount();
            viewCallback.onPlayerState(PlayerState.ERROR);
        }

        @Override
        public void onError(int errorID) {
        }

        @Override
        public void onSourceSwitch(Uri uri, boolean isFinished) {
            Logger.e(Tag, "onGetMVPlayerCacheFile");
            // Callbacks that arrive after release are ignored.
            if (released)
                return;
            fromCache = true;
            pendingUrl = "";

            if (uri != null) {
                // isLocalCache selects the file-length branch of getBufferedPercent. MP4 quality
                // resumes from cachePosition, other qualities from downloadPosition.
                // The position is set before startPlayback, which seeks to it.
                isLocalCache = !isFinished;
                if (isLocalCache) {
                    if (isMp4Quality()) {
                        startPosition = cachePosition;
                    } else {
                        startPosition = downloadPosition;
                    }
                }
                // hideVideoView inside setupVideoView removes the old TextureView. If that has
                // already destroyed the surface, the startPlayback below does nothing and the new
                // view's onSurfaceTextureAvailable starts playback instead.
                setupVideoView();
                mvUri = uri;
                startPlayback();
                Logger.d(Tag, "startplay：" + uri.toString() + " pos:" + startPosition);

            }else {
                Logger.e(Tag, "get cache mv antistealingurl error!");
            }
        }

        @Override
        public void onLocalSource(Uri localUri) {
            if (released)
                return;
            fromCache = true;
            pendingUrl = "";
            if (localUri != null) {
                isLocalCache = false;
                setupVideoView();
                mvUri = localUri;
                startPlayback();
                Logger.d(Tag, "startplay：" + localUri.toString() + " pos:" + startPosition);

                // A complete local file needs no buffering, so the bar is filled at once.
                viewCallback.setBufferedPercent(100);
            }else {
                Logger.e(Tag, "get download mv antistealingurl error!");
            }
        }


        @Override
        public void onStart() {

        }

        @Override
        public void onTitleChanged(String movieTitle) {

        }

        @Override
        public void onSeek(int seekTime) {

        }

        @Override
        public void onRemoteSource(Uri url) {
            if (released)
                return;
            // Remote streams report buffering through the player, which getBufferedPercent reads
            // when fromCache is false.
            fromCache = false;

            if (url != null) {
                isLocalCache = false;
                setupVideoView();
                mvUri = url;
                startPlayback();
            } else {
                Logger.e(Tag, "get mv antistealingurl error!");
            }
        }

        @Override
        public void onLoopChanged(boolean bLoop) {

            host.exitPlayer();
        }
    };
    private boolean skipResume = true;
    private PlayerController host;

    public DuoMvPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        released = false;
        host = (PlayerController) context;
        // The returned PlayerView receives every state, progress and error report from this class.
        // The constructor requires the context to implement PlayerController, or the cast above
        // throws ClassCastException.
        viewCallback = host.createPlayer(this, VideoSource.Melnodex);

        MvUrlLoader.getInstance().init();
        DelayTimer.getInstance().addObserver(ObserverKeys.OBSERVER_MVCACHE, mvCacheObserver);

        CommonBean bean = PlaylistManager.getInstance().getCurrentBean();
        // Title and duration are shown from the playlist bean before any URL has loaded.
        applyBeanInfo(bean);
    }

    public void applyBeanInfo(CommonBean bean) {
        if (bean == null || viewCallback == null)
            return;

        viewCallback.setTitle(bean.title);
        viewCallback.setDuration(bean.duration);
    }

    /**
     * Three cases: a partial cache file gives file length over bean fileSize, a finished cache
     * gives 100, and a stream gives the player's value. Example: 3,000,000 of 12,000,000 bytes
     * gives 0.25 × 100 = 25. A fileSize of 0 makes the float division infinite, which casts to
     * Integer.MAX_VALUE, or NaN for an empty file, which casts to 0.
     */
    private int getBufferedPercent() {
        int percent = 0;
        if (fromCache) {
            if (isLocalCache) {
                String path = MvUrlLoader.getInstance().getCachePath(PlaylistManager.getInstance().getCurrentBean(), qualityType);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        percent = (int) ((((float) file.length()) / PlaylistManager.getInstance().getCurrentBean().fileSize) * 100);
                    }
                }
            } else {
                percent = 100;
            }
        } else {
            VideoPlayer player = getPlayer();
            if (player != null) {
                percent = player.getBufferPercentage();
            }
        }
        return percent;
    }

    /**
     * Resets and drops the player so listeners are attached afresh on the next getPlayer, then
     * requests the URL. The answer returns asynchronously through mvCacheObserver.
     */
    private void resetPlayer() {
        qualityType = QUALITYTYPE_HIGH;
        preparing = true;
        urlLoaded = false;
        getPlayer().reset();
        player = null;
        requestMvUrl();
    }

    /**
     * Builds a new full-size TextureView on the application context each time a source arrives.
     * The listener feeds its surface into startPlayback.
     */
    private void setupVideoView() {
        hideVideoView();

        videoView = new PlayerTextureView(MyApplication.AppContext);
        videoView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        addVideoView(videoView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        videoView.setSurfaceTextureListener(surfaceListener);

    }

    /**
     * Order matters: surface, then data source, then the optional seek, then a start that is
     * deferred to the view. Setting loadTicks to 0 starts the timeout countdown in onTick.
     */
    private void startPlayback() {
        if (mvUri != null && surface != null) {
            VideoPlayer player = getPlayer();
            if (player != null) {
                player.setSurface(surface);
                player.setDataSource(mvUri);
                if ( 0 != startPosition ) {
                    player.seekTo(startPosition);
                }
                startPlayer(player);
                if (viewCallback != null) {
                    viewCallback.applyPanelLayout();
                }
                loadTicks = 0;
            }
        }
    }

    private void buildRidParam() {
        PlayList list = PlaylistManager.getInstance().getList();
        CommonBean bean = list.getCurrent();
        String strRid = "";
        if (bean != null) {
            strRid = "&rid=" + bean.rid;
        }

    }

    /**
     * With no current bean it returns before loadTicks is reset, so no timeout countdown begins.
     */
    private void requestMvUrl() {
        CommonBean bean = PlaylistManager.getInstance().getCurrentBean();
        if (bean == null) {
            return;
        }
        Logger.d(Tag, "requestMvUrl");
        loadTicks = 0;
        MvUrlLoader.getInstance().requestUrl(bean, qualityType);
    }

    /**
     * Clears playback position and progress but not the source flags, which the next source
     * callback sets again.
     */
    private void resetState() {
        startPosition = 0;
        playing = false;
        duration = 0;
        playedPosition = 0;
        fromCache = false;
    }

    @Override
    public int getDuration() {
        return this.getPlayer().getDuration();
    }

    @Override
    public boolean isPlaying() {
        return this.getPlayer().getState() == PlayerCore.STATE_PLAYING;
    }

    @Override
    public int getPlayProgress() {
        return this.getPlayer().getCurrentPosition();
    }

    /**
     * Synchronized so concurrent callers share one lazily created player. Listeners are attached
     * before init.
     */
    synchronized VideoPlayer getPlayer() {
        if (player == null) {
            Logger.d(Tag, "create new media player");
            player = VideoPlayer.newInstance();
            player.setListener(playerListener);
            player.setOnSeekCompleteListener(seekCompleteListener);
            player.init(context);
        }
        return player;
    }

    @Override
    public View getVideoView() {
        return videoView;
    }

    public void onFragmentPause() {

        Logger.d(Tag, "fragment pasue");
        if (timer != null) {
            timer.stop();
        }
        // The position must be read before stop(), because stop() resets startPosition through
        // resetState. It is restored afterwards so the next load resumes from it. No position is
        // read in STATE_ERROR.
        VideoPlayer player = getPlayer();
        int pos = 0;
        if (player.getState() != PlayerCore.STATE_ERROR) {
            pos = player.getCurrentPosition();
        }
        wasPlaying = player.isPlaying();
        stop();
        startPosition = pos;
    }

    /**
     * The startPosition saved by onFragmentPause survives into the next startPlayback, unless
     * onSourceSwitch replaces it for a partial cache.
     */
    public void onFragmentResume() {
        Logger.d(Tag, "fragment resume");
        // skipResume starts true, so only the first resume is ignored and later ones restart the
        // timer and reload.
        if (skipResume) {
            skipResume = false;
            return;
        }

        if (timer != null) {
            timer.start(tickInterval);
        }
        loadMvUrl();
    }

    /**
     * Both of these answer true regardless of player state.
     */
    @Override
    public boolean isPrepared() {
        return true;
    }

    @Override
    public boolean isBuffering() {
        return true;
    }

    /**
     * The position is read on the calling thread, and the view update is posted through
     * DelayTimer. The posted task reads playedPosition when it runs, so it shows the latest polled
     * value.
     */
    void updateProgress() {
        if (released) {
            return;
        }

        final VideoPlayer current = getPlayer();

        if (current.isPlaying()) {
            playedPosition = current.getCurrentPosition();
            if (viewCallback != null) {
                DelayTimer.getInstance().post(new DelayTimer.Task() {
                    @Override
                    public void run() {
                        viewCallback.setPlayProgress(playedPosition);
                        viewCallback.setDuration(current.getDuration());
                    }
                });
            }
        }
    }

    @Override
    public void pause() {
        VideoPlayer player = getPlayer();
        // In STATE_PLAYING this pauses. In any other state it resumes, so the call works as a
        // toggle.
        if (player.getState() == PlayerCore.STATE_PLAYING) {
            player.pause();
        } else {
            player.resume();
        }

    }

    /**
     * Restarts the current bean from position 0 through playNext instead of continuing the paused
     * player.
     */
    @Override
    public void resume() {
        playNext(PlaylistManager.getInstance().getCurrentBean());
    }

    /**
     * Progress is updated on every tick first. The load countdown then advances only when no ad
     * countdown runs and the player is not playing.
     */
    @Override
    public void onTick(CountdownTimer cd) {
        updateProgress();
        if (viewCallback.isAdCountingDown()) {
            return;
        }
        if (getPlayer() != null && getPlayer().isPlaying()) {
            return;
        }
        // Reached only after the earlier checks, so a released player that is still playing keeps
        // ticking here.
        if (released) {
            Logger.d(Tag, "onTimer, Frg has destroyed, return");
            timer.stop();
            return;
        }
        // 加载超时后重新请求一次地址，再超时则报错
        if (loadTicks >= 0) {
            // Example at 1000 ms: tick 13 re-requests, tick 33 reports the error, and loadTicks =
            // -1 then stops counting.
            loadTicks++;
            CommonBean bean = PlaylistManager.getInstance().getCurrentBean();
            // isRetryRequested and markRetryRequested limit the re-request to one per rid. After it
            // has been sent, later ticks fall through to the error check instead.
            if (loadTicks > LOAD_TIMEOUT_MS / tickInterval && bean != null && !isRetryRequested(bean.rid)) {
                MvUrlLoader.getInstance().requestUrl(bean, qualityType);
                markRetryRequested(bean.rid);
            } else if (loadTicks > ERROR_TIMEOUT_MS / tickInterval) {
                loadTicks = -1;
                Logger.e(Tag, "playNextMv");
                updateRetryCount();
                if (viewCallback != null) {
                    viewCallback.onPlayerState(PlayerState.ERROR);
                }
                // Clearing the flag lets the next load of the same rid get its own re-request.
                retryRequested = false;
            }
        }
    }

    @Override
    public void retry() {
        Logger.d(Tag, "retryPlay");
        // The cached URL for this bean and quality is dropped first, so loadMvUrl fetches a new
        // one.
        MvUrlLoader.getInstance().invalidate(PlaylistManager.getInstance().getCurrentBean(), qualityType);
        loadMvUrl();
    }

    /**
     * Only set to true below, so the seek warning toast appears at most once per instance.
     */
    boolean seekWarningShown = false;
    /**
     * Cleared by resetPlayer.
     */
    boolean urlLoaded = false;
    boolean seekPending = false;
    boolean seekFromError = false;

    /**
     * Compares the target as a percentage of duration with the buffered percentage. Example: with
     * a duration of 200000, pos 50000 gives 25, and with 40 buffered it seeks at once. With 10
     * buffered it goes through the loader if canSeek. Returns true only for that loader path. A
     * duration of 0 gives Integer.MAX_VALUE for a nonzero pos, which returns false at the check
     * for 100 or more.
     */
    @Override
    public boolean seekTo(int pos) {
        VideoPlayer player = getPlayer();
        boolean pendingSeek = false;
        if (player != null) {
            int max = player.getDuration();
            int bufferPer = getBufferedPercent();
            int playPer = (int) ((float) pos / max * 100);
            Logger.d(Tag, "changeProgress, bufPercent:" + bufferPer + ", playPercent:" + playPer);
            if (playPer >= 100) {
                return false;
            }

            if (playPer <= bufferPer) {
                pendingSeek = false;
                int min = 0;
                Logger.e("SeekTo", "track seeTo::" + pos);
                // Negative targets are clamped to 0.
                if (pos < min) {
                    pos = min;
                }
                player.seekTo(pos);
                player.start();

            } else {
                // Beyond the buffer the target is clamped to the duration.
                if (pos > max) {
                    pos = max;
                }
                if (MvUrlLoader.getInstance().canSeek()) {
                    pendingSeek = true;
                    // prepareSeek runs before the player seeks. playedPosition is set now so later
                    // BUFFERING/PREPAREING choices see the new point, and the view is told
                    // BUFFERING.
                    MvUrlLoader.getInstance().prepareSeek();
                    this.playedPosition = pos;
                    player.seekTo(pos);
                    player.start();
                    Logger.d("SeekTo", "at buffer outter:" + playPer + ">" + bufferPer + ",but <" + max);
                    viewCallback.onPlayerState(PlayerState.BUFFERING);
                } else {
                    if (!seekWarningShown) {
                        seekWarningShown = true;
                        ToastUtils.show("无法调整进度，请下载完成后重试");
                    }
                }
            }
        }
        return pendingSeek;
    }

    @Override
    public void stop() {
        Logger.d(Tag, "Stop play mv");
        VideoPlayer player = getPlayer();
        player.stop();
        // The surface is detached from the player and released before the field is cleared.
        // resetState also zeroes startPosition, so callers that need a position must set it
        // afterwards.
        player.setSurface(null);
        if (surface != null) {
            surface.release();
        }
        surface = null;
        mvUri = null;
        hideVideoView();
        resetState();
    }

    /**
     * Compares by equals with the constant, so a null qualityType counts as not MP4.
     */
    protected boolean isMp4Quality() {
        return QUALITYTYPE_HIGH.equals(qualityType);
    }

    /**
     * 负责开始加载mv真实链接
     */
    public void loadMvUrl() {
        Logger.e(Tag, "loadMVUrl in, thread id:" + Thread.currentThread().getId());

        fromCache = false;
        qualityType = QUALITYTYPE_HIGH;

        // The timer starts before the checks below, so it keeps ticking even when this method
        // returns early.
        if (timer != null) {
            timer.start(tickInterval);
        }
        PlayList list = PlaylistManager.getInstance().getList();
        if (list == null) {
            return;
        }

        CommonBean bean = list.getCurrent();

        if (bean == null || StringUtils.isEmpty(bean.getUrl())) {
            ToastUtils.show("该视频无法播放");
            return;
        }

        // If either a cache URI or a cache path exists, the network checks are skipped and the
        // player is reset straight away.
        Uri uri = MvUrlLoader.getLocalCache().getCacheUri(bean, qualityType);
        String path = MvUrlLoader.getInstance().getCachePath(bean, qualityType);
        if (uri == null && TextUtils.isEmpty(path)) {
            // Being online resets the offline count. On a mobile network a data usage toast is
            // shown before loading.
            if (NetworkUtils.isNetworkAvailable()) {
                networkErrorCount = 0;
                if (NetworkUtils.isMobileNetwork()) {
                    ToastUtils.show("当前正在试用移动网络，请注意流量");
                }
                resetPlayer();
            } else {
                // Offline attempts one to five skip to the next entry. The sixth, when the count
                // exceeds MAX_RETRY_COUNT, shows a dialog whose button exits the player.
                networkErrorCount++;
                if (networkErrorCount > MAX_RETRY_COUNT && context != null) {
                    new AlertDialog.Builder(context).setMessage("当前网络不可用，建议您播放已下载资源。")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    host.exitPlayer();
                                }
                            }).show();
                } else {
                    Logger.d(Tag, "no network, try next one, times:" + networkErrorCount);
                    skipToNext();
                }
            }
        } else {
            networkErrorCount = 0;
            resetPlayer();
        }
    }

    /**
     * Counts consecutive loads attempted without cache or network. Any load that reaches
     * resetPlayer sets it back to 0.
     */
    private int networkErrorCount = 0;
    private boolean wasPlaying = true;

    /**
     * stop() runs first so the surface and view are released before the host moves the playlist
     * on.
     */
    public void skipToNext() {
        stop();
        host.next();
    }

    /**
     * The timer is stopped and the observer removed before released is set. The shared MvUrlLoader
     * instance is also released.
     */
    public void release() {
        if (timer != null) {
            timer.stop();
        }
        DelayTimer.getInstance().removeObserver(ObserverKeys.OBSERVER_MVCACHE, mvCacheObserver);
        released = true;
        MvUrlLoader.getInstance().release();
    }

    /**
     * Removing the TextureView triggers onSurfaceTextureDestroyed, which releases the Surface if
     * it is still held.
     */
    public void hideVideoView() {
        removeAllViews();
        setVisibility(View.GONE);
    }

    /**
     * Touch and trackball events return false so they fall through to the parent layout instead of
     * being consumed by the video surface.
     */
    private class PlayerTextureView extends TextureView {
        public PlayerTextureView(Context context) {
            super(context);
        }

        public PlayerTextureView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PlayerTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onTrackballEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Forwards seek completion to the view. It is attached in getPlayer to every new player.
     */
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mediaPlayer) {
            viewCallback.onSeekComplete();
        }
    };

    private PlayerCore.Listener playerListener = new PlayerCore.Listener() {

        @Override
        public void onBufferingUpdate(PlayerCore mp, int percent) {
            // Only meaningful for streams. For a finished local file onLocalSource has already
            // sent 100.
            viewCallback.setBufferedPercent(percent);
        }

        @Override
        public void onCompletion(PlayerCore player) {
        }

        // Runs on every player state change. It refreshes progress, maps the player state to a
        // PlayerState for the view, and checks completion separately from the state branches.
        @Override
        public void onStateChanged(PlayerCore mp) {
            if (released) {
                Logger.d(Tag, "onStateChanged, mvFrag 已经退出，不在处理消息通知");
                return;
            }
            updateProgress();
            VideoPlayer player = getPlayer();

            if (player.getState() == PlayerCore.STATE_PLAYING) {
                playing = true;
                // Any negative loadTicks disables the onTick countdown, and reaching playback also
                // resets the per-rid error count.
                loadTicks = -2;
                sameMvRetries = 0;
                viewCallback.onPlayerState(PlayerState.PLAYING);

            }
            else if (player.getState() == PlayerCore.STATE_PREPARING) {

                // A nonzero playedPosition means playback had already started, so the view shows
                // buffering instead of first preparation.
                if (playedPosition > 0) {
                    viewCallback.onPlayerState(PlayerState.BUFFERING);
                } else {
                    viewCallback.onPlayerState(PlayerState.PREPAREING);
                }
            }
            if (player.isCompleted()) {
                Logger.e(Tag, "mv complete");
                viewCallback.onPlayerState(PlayerState.COMPLETED);
                playing = false;
            }
        }

        @Override
        public boolean onError(PlayerCore mp, final int what, final int extra) {
            if (released) {
                Logger.d(Tag, "onError, " + what + "--->" + extra);
                Logger.d(Tag, "onError, mvFrag 已经退出，不在处理错误");
                return false;
            }
            Logger.d(Tag, "onError, " + what + "--->" + extra);

            // A malformed-media error drops the cached URL, so the next request cannot reuse it.
            if ((what == MediaPlayer.MEDIA_ERROR_UNKNOWN || what == 260) && extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
                MvUrlLoader.getInstance().invalidate(PlaylistManager.getInstance().getCurrentBean(), qualityType);
            }
            updateRetryCount();

            // The error count comes from updateRetryCount. The first error on a rid starts it at
            // 0, so the fifth error in a row on the same rid goes to the view instead of being
            // retried. Reaching STATE_PLAYING resets the count.
            if (sameMvRetries > 3) {
                viewCallback.onError(what, extra);
                return true;
            }

            if (playedPosition > 0) {
                viewCallback.onPlayerState(PlayerState.BUFFERING);
            } else {
                viewCallback.onPlayerState(PlayerState.PREPAREING);
            }
            // IO errors resume from the last polled position through the loader. The view gets the
            // error only if resumeFrom returns false. Other errors invalidate the URL and reload
            // from the start.
            if ((what == MediaPlayer.MEDIA_ERROR_UNKNOWN || what == 260 || what == 261)
                    && extra == MediaPlayer.MEDIA_ERROR_IO) {
                // Example: stopped at 83000 ms, so startPosition becomes 83000 and the next
                // startPlayback seeks there before starting.
                startPosition = playedPosition;
                Logger.d(Tag, "onError  position:" + startPosition + "--->");
                DelayTimer.getInstance().post(new DelayTimer.Task() {

                    @Override
                    public void run() {
                        seekFromError = true;
                        if (!MvUrlLoader.getInstance().resumeFrom(PlaylistManager.getInstance().getCurrentBean(), qualityType, playedPosition))
                            viewCallback.onError(what, extra);
                    }
                });
                Logger.d("MVCache", startPosition + "###2###--------------OnErrorListener----" + what + "-" + extra
                        + "-----######" + mp.getState());
            } else {
                MvUrlLoader.getInstance().invalidate(PlaylistManager.getInstance().getCurrentBean(), qualityType);
                loadMvUrl();
            }
            return true;
        }

        @Override
        public void onVideoSizeChanged(PlayerCore mp, int width, int height) {
        }

        @Override
        public void onPrepared(PlayerCore mp) {
            Logger.d(Tag, "onPrepared");
            VideoPlayer player = getPlayer();
            // Starts only if playback was requested (target state STATE_PLAYING). Otherwise the
            // player stays prepared.
            if (player.getTargetState() == PlayerCore.STATE_PLAYING) {
                startPlayer(player);
            }
            // Duration and preparing are updated whether or not the player was started above.
            duration = player.getDuration();
            preparing = false;
        }

        @Override
        public void onInfo(PlayerCore mp, int what, int extra) {
        }
    };

    /**
     * These two fields hold one re-request flag, valid only for the rid stored in retryRid.
     */
    private boolean retryRequested = false;
    private long retryRid = 0;

    /**
     * Adopts the rid if it differs, then marks the re-request as sent for it.
     */
    private void markRetryRequested(long rid) {
        if (retryRid != rid) {
            retryRid = rid;
        }
        retryRequested = true;
    }

    /**
     * A new rid clears the requested flag, so a different video always gets its own re-request.
     */
    private boolean isRetryRequested(long rid) {
        if (retryRid != rid) {
            retryRid = rid;
            retryRequested = false;
        }
        return retryRequested;
    }

    /**
     * Clips children and makes the layout visible again, undoing hideVideoView's GONE.
     */
    public void addVideoView(PlayerTextureView view, RelativeLayout.LayoutParams params) {
        setClipChildren(true);
        addView(videoView, params);
        setVisibility(VISIBLE);
    }

    protected boolean clipAllowed = false;
    protected long lastMvId = 0;
    /**
     * Errors counted for lastMvId since its first error. Reset when the rid changes or when the
     * player reaches STATE_PLAYING.
     */
    protected int sameMvRetries = 0;

    /**
     * Both are set once, the first time playNext runs on a mobile network.
     */
    protected boolean switchedNetwork = false;
    protected boolean networkNoticeShown = false;

    /**
     * Called from source errors, load timeouts and player errors. Example: the first error on rid
     * 7 sets lastMvId to 7 with a count of 0, and each later error on rid 7 adds one. A null bean
     * changes nothing.
     */
    protected void updateRetryCount() {
        CommonBean bean = PlaylistManager.getInstance().getCurrentBean();
        if (bean != null) {
            if (lastMvId != bean.rid) {
                lastMvId = bean.rid;
                sameMvRetries = 0;
            } else {
                sameMvRetries++;
            }
        }
    }

    /**
     * Restarts from zero: new title and duration, cleared positions, a reset player, then a fresh
     * load.
     */
    private void playNext(CommonBean bean) {
        if (bean == null)
            return;
        applyBeanInfo(bean);
        startPosition = 0;
        playedPosition = 0;
        if (NetworkUtils.isMobileNetwork()) {
            if (!networkNoticeShown) {
                networkNoticeShown = true;
                switchedNetwork = true;
            }
        }
        getPlayer().reset();
        Logger.d(Tag, "playNext");
        loadMvUrl();
    }

    /**
     * player.start() runs only when the PlayerView invokes the callback passed to requestPlay, so
     * the view controls when playback actually begins.
     */
    private void startPlayer(final VideoPlayer player) {

        viewCallback.requestPlay(new Callback<Object>() {
            @Override
            public Object onResult(Object object, Object reserve) {
                player.start();
                return null;
            }
        });
    }
}

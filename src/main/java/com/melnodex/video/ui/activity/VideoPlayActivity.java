/*
 * Plays a list of videos passed in the launching intent and switches each item between an embedded
 * iQiyi player view and the Melnodex fragment according to its source. onCreate builds the layout,
 * places a banner-ad container on top and checks the network, then starts playback directly or
 * after a dialog. From there, startPlayback, loadPlaylistFromIntent, playCurrentItem and playBean
 * pick the player for the current PlaylistManager item. Players registered through createPlayer
 * are kept per source, so navigation can stop the right one before moving the index. The source,
 * hasPlaylist and adRequested fields are shared with the lifecycle callbacks and the ad code.
 */
package com.melnodex.video.ui.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melnodex.dynamicdex.DuoMobAdUtils;
import com.melnodex.lib.R;
import com.melnodex.mobads.baidu.IAdView;
import com.melnodex.mobads.baidu.IAdViewListener;
import com.melnodex.video.message.DelayTimer;
import com.melnodex.video.data.AdProvider;
import com.melnodex.video.data.BeanList;
import com.melnodex.video.data.CommonBean;
import com.melnodex.video.data.VideoSource;
import com.melnodex.video.util.ActionThrottle;
import com.melnodex.video.util.DensityUtils;
import com.melnodex.video.playcontrol.MainPlayUIController;
import com.melnodex.video.playcontrol.MediaPlayerControl;
import com.melnodex.video.playcontrol.PlayerController;
import com.melnodex.video.playcontrol.PlayerView;
import com.melnodex.video.playcontrol.model.PlayerState;
import com.melnodex.video.playcontrol.playlist.PlaylistManager;
import com.melnodex.video.player.impl.DuoIqiyiPlayer;
import com.melnodex.video.stats.EventLogger;
import com.melnodex.video.ui.frg.DuoMvFrg;

import com.soldaren.duoduoenglish.model.AdConfig;

import lib.base.core.log.Logger;
import lib.base.core.util.NetworkUtils;
import lib.common.app.util.PrefUtils;
import core.stats.agent.UpdateHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 *
 * 视频播放Activity
 *
 */
public class VideoPlayActivity extends FragmentActivity implements PlayerController {
	private static final String TAG = "VideoPlayActivity";
	/**
	 * Found in the layout by initIqiyiPlayer during onCreate, so playBean can use it on every
	 * item; it is destroyed in onDestroy.
	 */
	private DuoIqiyiPlayer iqiyiPlayer;

    private FrameLayout melnodexPlayerLayout;
    private DuoMvFrg duoMvFragment;

    private PlayerView playerView;
	private ViewGroup adContainer = null;
	/**
	 * Package-private so AdShowListener can show it; stays null until addAdView runs.
	 */
	ImageView adCloseButton = null;
	/**
	 * Holds the pending task that shows the ad again after the close button was used while iQiyi
	 * was playing; onDestroy cancels it.
	 */
	private DelayTimer.Task adReshowTask = null;
    /**
     * Set once so that the ad is requested at most once per activity; later playBean calls only
     * make the container visible.
     */
    private boolean adRequested = false;

	/**
	 * onCreate replaces NULL with BAIDU before any item is played.
	 */
	private AdProvider adProvider = AdProvider.NULL;

    // 当前播放的资源类型，多多视频、爱奇艺视频、其他
	private VideoSource source = VideoSource.Melnodex;
    // 按资源类型缓存的播放器
    HashMap<VideoSource, MediaPlayerControl> playersBySource = new HashMap<>();

    // 播放列表是否已经加载完毕
	private boolean hasPlaylist = false;
	/**
	 * Passed, together with adPlaceId, to getAdViewIns when the Baidu ad is loaded.
	 */
	private String adAppId = "YOUR_BAIDU_APP_ID";
	private String adPlaceId = "YOUR_BAIDU_AD_PLACE_ID";
    /**
     * Preference key under which playBean stores the rid of the item it last started.
     */
    private static String lastPlayRidKey = "last_play_rid";

	/**
	 * Set as the activity result once a non-empty playlist has been read.
	 */
	public static final int CODE_VIDEO_PLAY_ACTIVITY = 38;

    /**
     * The only button calls exitPlayer(), which finishes the activity, so the playlist is never
     * loaded and hasPlaylist stays false.
     */
    private void showNetworkUnavailableDialog() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(this, com.soldaren.duoduoenglish.R.style.MaterialDialogTheme);
        dlg.setTitle(this.getString(R.string.exit_tip)).setMessage(com.soldaren.duoduoenglish.R.string.tip_net_unavailable).setPositiveButton(R.string.exit_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitPlayer();
            }
        }).setCancelable(false).show();
    }

	private void showPlayFailedDialog() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this, com.soldaren.duoduoenglish.R.style.MaterialDialogTheme);
		dlg.setTitle(this.getString(R.string.exit_tip))
				.setMessage("视频播放失败，请退出重试")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false).show();
	}

    //
    // 广告相关处理开始
    //
    private void updateAdVisibility() {
		// BAIDU and GDT both lead to showAd, which always loads the Baidu ad.
		if (adProvider == AdProvider.BAIDU || adProvider == AdProvider.GDT) {
			adContainer.setVisibility(View.VISIBLE);
            if (!adRequested) {
                adRequested = true;
                // The close button is null until the first ad view has been added; it is hidden
                // until the ad reports onAdShow.
                if (adCloseButton != null) {
                    adCloseButton.setVisibility(View.GONE);
                }
                this.showAd();
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

	//
	// 下面都是切换视频源时需要操作的函数
	//
	private void stopCurrentPlayer() {
		// Resolves the player from the current bean. Callers must therefore call this before
		// changing the index, or they would stop the next item's player instead.
		MediaPlayerControl player = getCurrentPlayer();
		if (player != null) {
			player.stop();
		}
	}

    private void playIqiyiVideo(CommonBean videoBean) {
        // 如果已经缓存了爱奇艺播放器，可以直接用
        MediaPlayerControl player = playersBySource.get(VideoSource.Iqiyi);
        if (player != null) {
            getPlayerView().setVisible(false);
            getPlayerView().setPlayerControl(player);

        } else if (iqiyiPlayer instanceof MediaPlayerControl) {
            getPlayerView().setPlayerControl(iqiyiPlayer);
        }
        iqiyiPlayer.loadUrl(videoBean.getUrl());
    }

	/**
	 * Returns null when there is no current bean or no player has been registered for its source;
	 * stopCurrentPlayer tolerates that. Other items play in the Melnodex player.
	 */
	private MediaPlayerControl getCurrentPlayer() {
        CommonBean bean = PlaylistManager.getInstance().getCurrentBean();
        if (bean == null) {
            return null;
        }
        // 根据视频类型，返回当前播放器类型
        return playersBySource.get(bean.source == VideoSource.Other ? VideoSource.Melnodex : bean.source);
	}

    private PlayerView getPlayerView() {
        // Created lazily on first call and reused afterwards. The activity is both the Context and
        // the PlayerController the view reports to.
        if (playerView == null) {
            playerView = new MainPlayUIController(this, this);
    	}
    	return playerView;
    }

	//
	// 下面是页面和界面相关的函数
	//
	private void showAd() {
		// Only the Baidu path exists, whatever adProvider holds.
		loadBaiduAd();
	}

	private void loadBaiduAd() {
        // The listener only makes the close button visible when the ad is shown. A null result
        // means no ad view, so the container is hidden rather than left empty.
        IAdView adView = DuoMobAdUtils.Ins.BaiduIns.getAdViewIns(this, adAppId, adPlaceId, new IAdViewListener() {
            @Override
            public void onAdShow(JSONObject jsonObject) {
                adCloseButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {

            }

            @Override
            public void onAdClose(JSONObject jsonObject) {

            }

            @Override
            public void onAdFailed(String s) {

            }

            @Override
            public void onAdReady(IAdView iAdView) {

            }

            @Override
            public void onAdSwitch() {

            }
        });
        if (adView != null) {
            addAdView(adView.getAdView());
        } else {
            this.adContainer.setVisibility(View.GONE);
        }
	}

    /**
	 * 初始化爱奇艺的播放器
	 */
	private void initIqiyiPlayer() {
		// The layout's iqiyi_player view must be a DuoIqiyiPlayer for this cast to succeed.
		iqiyiPlayer = (DuoIqiyiPlayer) findViewById(com.soldaren.duoduoenglish.R.id.iqiyi_player);
		iqiyiPlayer.bindActivity(this);
	}

    /**
     * 关闭播放器
     */
	private void closePlayer() {
        // 只有是多多资源（及同一播放器播放的其他资源），需要由客户端自己控制关闭
		if (source == VideoSource.Melnodex || source == VideoSource.Other) {
			stopCurrentPlayer();
		}

        // Countdowns on the view are paused before the activity finishes.
        PlayerView playerView = getPlayerView();
        if (playerView != null) {
            playerView.pauseCountdowns();
        }

		finish();
	}


	private void playCurrentItem() {
        // Reads the bean at whatever index the caller has just set.
        playBean(PlaylistManager.getInstance().getCurrentBean());
	}

    /**
     * 显示流量使用提醒弹窗
     */
    private void showTrafficWarningDialog() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(this, com.soldaren.duoduoenglish.R.style.MaterialDialogTheme);
        dlg.setTitle(this.getString(R.string.exit_tip))
                .setMessage("当前正在使用手机流量，本资源仅支持在线观看，确定继续播放？")
                .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming continues to load the playlist; cancelling finishes without
                        // playing anything.
                        startPlayback();
                    }
                })
                .setNegativeButton(this.getString(R.string.exit_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();
    }

    //
    // 下面是实现播放器接口的函数
    //
    @Override
	public void next() {
		// Shares the "videoplaynext" key with playNext(), so one 500 ms window covers both; a second
		// call inside it is dropped.
		if (!ActionThrottle.allow("videoplaynext", 500L)) {
			return;
		}

		stopCurrentPlayer();
		// For example, current index 2 becomes 3, and the bean at 3 is then played.
		int index = PlaylistManager.getInstance().getCurrentIndex();
		index++;
        PlaylistManager.getInstance().setCurrentIndex(index);
		playCurrentItem();
	}

	@Override
	public void exitPlayer() {
        // Pauses the view's countdowns and finishes the activity.
        PlayerView playerView = getPlayerView();
        if (playerView != null) {
            playerView.pauseCountdowns();
        }
        finish();
	}

	@Override
	public void playPrevious() {
		// Steps back one item. There is no throttle here, unlike next() and playNext().
		stopCurrentPlayer();
		int index = PlaylistManager.getInstance().getCurrentIndex();
		index--;
        PlaylistManager.getInstance().setCurrentIndex(index);
		playCurrentItem();
	}

	@Override
	public void playNext() {
        // Uses the same key and window as next(), so the two calls together allow one advance per
        // 500 ms.
        if (!ActionThrottle.allow("videoplaynext", 500L)) {
            return;
        }

		stopCurrentPlayer();
		int index = PlaylistManager.getInstance().getCurrentIndex();
		index++;
        PlaylistManager.getInstance().setCurrentIndex(index);
		playCurrentItem();
	}

	@Override
	public void selectIndex(int index) {
		// Stops the old item's player before the index moves, for the reason given at
		// stopCurrentPlayer.
		stopCurrentPlayer();
        PlaylistManager.getInstance().setCurrentIndex(index);
		playCurrentItem();
	}

    /**
     * 按视频来源记录播放器，并返回播放控制视图
     *
     * @param playerControl 播放器
     * @param videoSource 视频来源
     * @return 播放控制视图
     */
    @Override
    public PlayerView createPlayer(MediaPlayerControl playerControl, VideoSource videoSource) {
        // 这里记录一下，为了在切换的时候使用
        if (videoSource != null && playerControl != null) {
            // A later registration for the same source replaces the earlier one; null arguments
            // register nothing.
            playersBySource.put(videoSource, playerControl);
        }
        return getPlayerView();
    }

	/**
	 * 解析传入的播放列表数据，根据下标来决定开始播放的视频
	 */
	private void loadPlaylistFromIntent(JSONObject jsonAdKData) {
        // Reads the playlist from the "data" extra and the start position from the "index" extra,
        // which defaults to 0.
        ArrayList<CommonBean> playlist = getIntent().getParcelableArrayListExtra("data");
        if (playlist == null || playlist.size() == 0) {
            // With no items, a failure dialog appears and hasPlaylist stays false, so onResume
            // resumes nothing.
            showPlayFailedDialog();
            hasPlaylist = false;
            return;
        }
        hasPlaylist = true;
		setResult(CODE_VIDEO_PLAY_ACTIVITY);

        // The items are copied into a BeanList in their original order before being given to
        // PlaylistManager.
        BeanList<CommonBean> list = new BeanList<>();
        for (CommonBean bean : playlist) {
            list.add(bean);
        }
		int index = getIntent().getIntExtra("index", 0);
        PlaylistManager.getInstance().setPlaylist(list, index);
		PlayerView controller = getPlayerView();
		// 重置播放器到Preparing状态
		controller.onPlayerState(PlayerState.PREPAREING);
		playCurrentItem();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");

		// The same flags are passed as both value and mask, so fullscreen and keep-screen-on are
		// turned on and no other flags change.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
		// 不显示窗口的标题框
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        playerView = getPlayerView();

		setContentView(com.soldaren.duoduoenglish.R.layout.activity_video);
        this.findViewById(com.soldaren.duoduoenglish.R.id.main_layout).setBackgroundResource(com.soldaren.duoduoenglish.R.drawable.bg_video_page);
        RelativeLayout mainLayout = (RelativeLayout) this.findViewById(com.soldaren.duoduoenglish.R.id.main_layout);
        // Adding at index childCount puts the control view above everything already in the main
        // layout.
        mainLayout.addView(playerView.getView(), mainLayout.getChildCount(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        this.duoMvFragment = (DuoMvFrg) getSupportFragmentManager().findFragmentById(com.soldaren.duoduoenglish.R.id.melnodex_player_holder);
        this.melnodexPlayerLayout = (FrameLayout) this.findViewById(com.soldaren.duoduoenglish.R.id.layout_melnodex_player);

		// 初始化广告容器
		adContainer = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dip2px(this, 360), RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        mainLayout.addView(adContainer, params);

		// Must be set before playBean runs, because updateAdVisibility only shows ads for BAIDU or
		// GDT.
		adProvider = AdProvider.BAIDU;
		// 初始化爱奇艺播放器
		initIqiyiPlayer();

        // 如果网络完全不可用，提示网络不可用
        if (!NetworkUtils.isNetworkAvailable()) {
            showNetworkUnavailableDialog();
            return;
        }

        // 如果使用的不是wifi就提示流量和支持，仅限在线观看
        if (!NetworkUtils.isWifi(this)) {
            showTrafficWarningDialog();
            return;
        }

		startPlayback();
	}

	protected void startPlayback() {
		// Reached either straight from onCreate on Wi-Fi or from the traffic dialog's confirm
		// button.
		this.loadPlaylistFromIntent(null);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
        Logger.d(TAG, "onDestroy");

		// Releases the control view, then the iQiyi player, then cancels any pending ad re-show
		// task.
		if (getPlayerView() != null) {
			getPlayerView().release();
		}

		if (iqiyiPlayer != null) {
			iqiyiPlayer.destroy();
		}
		DelayTimer.getInstance().cancel(adReshowTask);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.d(TAG, "on back keydown in");

            PlayerView controller = this.getPlayerView();
			// While the screen is locked, back is consumed and nothing else happens.
			if ( controller != null && controller.isLocked()) {
				return true;
			}

			// For Melnodex and Other (one player), the player is stopped and default back handling
			// takes over.
			if (source == VideoSource.Melnodex || source == VideoSource.Other) {
				this.stopCurrentPlayer();
				return super.onKeyDown(keyCode, event);
			}

			// Reached for Iqiyi: countdowns pause, the activity finishes and the key is consumed.
			if (controller != null) {
				controller.pauseCountdowns();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
        // 页面统计
        UpdateHelper.onPause(this);
        UpdateHelper.onPageEnd("VideoPlayActivity");
        if (source == VideoSource.Melnodex || source == VideoSource.Other) {
            // The fragment plays both Melnodex and Other items, so both sources pause it.
            duoMvFragment.pausePlayback();
        }

        if (playerView != null) {
            playerView.pauseCountdowns();
        }

        if (source == VideoSource.Iqiyi) {
            // The iQiyi view is paused only when the API level is above HONEYCOMB, which is 11.
            if (iqiyiPlayer != null
                    && android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.HONEYCOMB){
                iqiyiPlayer.onPause();
            }
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
        // 页面统计
        UpdateHelper.onResume(this);
        UpdateHelper.onPageStart("VideoPlayActivity");

		// Without a loaded playlist nothing was playing, so only the statistics run.
		if (!hasPlaylist) {
			return;
		}

		PlayerView controller = playerView;
		if (controller != null) {
			controller.resumeCountdowns();
		}

        // Mirrors onPause: Melnodex and Other items resume through the fragment.
        if (source == VideoSource.Melnodex || source == VideoSource.Other) {
            this.duoMvFragment.resumePlayback();
        }

		if (source == VideoSource.Iqiyi) {
			if (iqiyiPlayer != null
                    && android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.HONEYCOMB){
				// Same API level guard as in onPause.
				iqiyiPlayer.onResume();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {

	}

	private void addAdView(View view) {
		// The ad view is added first and the close button second, so the button sits over the ad's
		// top-right corner. adRequested limits this to one call per activity.
		adContainer.addView(view);
		adCloseButton = new ImageView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
		adCloseButton.setImageResource(com.soldaren.duoduoenglish.R.drawable.icon_delete);
		adCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing hides the whole container. Only while an iQiyi item plays is a re-show
				// scheduled.
				adContainer.setVisibility(View.GONE);
				// 播放爱奇艺视频时，关闭广告3分钟后重新显示
				if (source == VideoSource.Iqiyi) {
					// 180000 ms is 3 × 60 × 1000. The callback shows the container even if the
					// source has changed since; onDestroy cancels it.
					adReshowTask = new DelayTimer.Task() {
                        @Override
                        public void run() {
                            adContainer.setVisibility(View.VISIBLE);
                        }
                    };
					DelayTimer.getInstance().schedule(180000, adReshowTask);
				}
			}
		});
		adContainer.addView(adCloseButton, params);
	}


    private void playMelnodexVideo(CommonBean videoBean) {
        MediaPlayerControl player = playersBySource.get(VideoSource.Melnodex);
        // A registered Melnodex player wins; otherwise the fragment is used only if it implements
        // MediaPlayerControl. play() is called either way.
        if (player != null) {
            PlayerView playerView = getPlayerView();
            playerView.setPlayerControl(player);
        } else if (this.duoMvFragment instanceof MediaPlayerControl) {
            PlayerView playerView = getPlayerView();
            playerView .setPlayerControl(this.duoMvFragment);
        }
        duoMvFragment.play();
    }

	private void playBean(CommonBean videoBean) {
		PlayerView playerView = getPlayerView();
		// Each item starts from PREPAREING with the control view visible, even if playIqiyiVideo
		// hides it again.
		playerView.onPlayerState(PlayerState.PREPAREING);
		playerView.setVisible(true);
		// 当前视频来源
        this.source = videoBean.source;
		// When the banner is off, the container is hidden for this item even if an ad was shown
		// before.
		if (AdConfig.getInstance().shouldShowBanner()) {
			this.updateAdVisibility();
		} else {
            adContainer.setVisibility(View.GONE);
        }
		// 记录播放日志
        EventLogger.sendPlayLog("english_play_video", "start_play", "&rid=" + videoBean.rid);

		// INVISIBLE rather than GONE keeps the hidden player's layout space.
		iqiyiPlayer.setVisibility(this.source == VideoSource.Iqiyi ? View.VISIBLE : View.INVISIBLE);
		// Other sources share the Melnodex layout and, through the else branch below, the Melnodex
		// player.
		melnodexPlayerLayout.setVisibility((this.source == VideoSource.Melnodex || this.source== VideoSource.Other) ? View.VISIBLE : View.INVISIBLE);
        // The rid is stored as a string.
        PrefUtils.putString(lastPlayRidKey, String.valueOf(videoBean.rid));

        if (this.source == VideoSource.Iqiyi) {
            playIqiyiVideo(videoBean);
        } else {
            playMelnodexVideo(videoBean);
        }

        // 累计播放次数
        int count = PrefUtils.getInt("key_video_play_times", 0);
        PrefUtils.putInt("key_video_play_times", ++count);
	}
}

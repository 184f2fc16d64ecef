/*
 * Tests VideoPlayActivity end to end under Robolectric. Each test opens the activity with a song
 * list and index in the intent, after choosing the network type and registering media durations.
 * Rendering hands the current video view its surface. Tests then drive buttons, the playlist, the
 * seek bar and dialogs while advancing the paused main looper clock. open destroys any earlier
 * activity and tearDown the last one. Two private fields are read by reflection.
 */
package com.melnodex.video.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnodex.video.MediaHost;
import com.melnodex.video.data.CommonBean;
import com.melnodex.video.data.VideoSource;
import com.melnodex.video.playcontrol.PlayerView;
import com.melnodex.video.playcontrol.playlist.PlaylistManager;
import com.melnodex.video.ui.frg.DuoMvFrg;
import com.melnodex.video.util.ActionThrottle;
import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.model.AdConfig;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

	/**
	 * Both fields point at the most recently opened activity.
	 */
	private ActivityController<VideoPlayActivity> controller;
	private VideoPlayActivity activity;

	@Before
	public void setUp() throws Exception {
		// The throttle's times outlive a test in one sandbox, while the clock starts anew.
		Field last = ActionThrottle.class.getDeclaredField("lastAllowed");
		last.setAccessible(true);
		((Map<?, ?>) last.get(null)).clear();
		// Wi-Fi is the default; tests that need mobile data or no network call network again
		// before open.
		network(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type sets no active network at all.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Ids start at 100; each song lasts 60 s and gets media of that length registered at its URL,
	 * so the player can prepare it.
	 */
	private static ArrayList<CommonBean> songs(int n) {
		ArrayList<CommonBean> list = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			CommonBean bean = new CommonBean();
			bean.id = 100 + i;
			bean.rid = 100 + i;
			bean.title = "Song " + i;
			bean.source = VideoSource.Melnodex;
			bean.duration = 60000;
			bean.setUrl("http://127.0.0.1/mv/" + i + ".mp4");
			MediaHost.addMedia(bean.getUrl(), 60000);
			list.add(bean);
		}
		return list;
	}

	/** Opens the player as the song and album screens do. */
	private void open(ArrayList<CommonBean> list, int index) {
		// The earlier activity is destroyed first, so its player and controls stop before the new
		// one starts.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class);
		// A null list leaves out the "data" extra, which is the missing-list case.
		if (list != null) {
			intent.putParcelableArrayListExtra("data", list);
		}
		intent.putExtra("index", index);
		controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
		activity = controller.get();
		idle(0);
	}

	/** The renderer hands the current item's video view its surface; it then plays. */
	private void render() {
		// Pending work runs first, so player() returns the current item's video view.
		idle(0);
		MediaHost.showSurface(player().getVideoView());
		// 100 ms covers the 10 ms preparation.
		idle(100);
	}

	private DuoMvFrg player() {
		return (DuoMvFrg) activity.getSupportFragmentManager().findFragmentById(R.id.melnodex_player_holder);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T view(int id) {
		return (T) activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void click(int id) {
		view(id).performClick();
		idle(0);
	}

	/** Placeholder art is one solid colour per drawable. */
	private int colour(Drawable d) {
		// Drawables are compared by their top-left pixel, so two resources match when their
		// colours do; only a BitmapDrawable passes the cast.
		return ((BitmapDrawable) d).getBitmap().getPixel(0, 0);
	}

	private int colour(int drawableId) {
		return colour(activity.getResources().getDrawable(drawableId));
	}

	private AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private String message(AlertDialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	private void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle(0);
	}

	@Test
	public void playsTheStartItemWithTitlePlaylistAndProgress() {
		open(songs(3), 1);
		render();

		assertEquals(null, ShadowDialog.getLatestDialog());
		// With a list and Wi-Fi, the result code is CODE_VIDEO_PLAY_ACTIVITY; the dialog cases
		// below end with RESULT_CANCELED.
		assertEquals(VideoPlayActivity.CODE_VIDEO_PLAY_ACTIVITY, shadowOf(activity).getResultCode());
		assertTrue(player().isPlaying());
		assertEquals("Song 1", text(R.id.mv_title));
		ListView list = view(R.id.mv_playlist);
		assertEquals(3, list.getAdapter().getCount());
		// The current item's row (index 1) has the selected background, and the other rows the
		// plain one.
		assertEquals(colour(R.drawable.bg_video_playlist_selected_item), colour(list.getAdapter().getView(1, null, list).getBackground()));
		assertEquals(colour(R.drawable.bg_video_playlist_item), colour(list.getAdapter().getView(0, null, list).getBackground()));

		// The player reports its position once a second.
		idle(3900);
		// The bar's scale is 1000 for the whole duration (500 gives 00:30 below). Progress 66
		// therefore means just under 4 s played, which the time text cuts to 00:03.
		assertEquals("00:03/01:00", text(R.id.mv_time));
		assertEquals(66, ((SeekBar) view(R.id.mv_progress)).getProgress());
	}

	@Test
	public void playButtonTogglesPlaybackAndItsIcon() {
		open(songs(1), 0);
		render();
		ImageView button = view(R.id.mv_btnplay);
		// While playing, the button shows the pause icon.
		assertEquals(colour(R.drawable.mv_pause), colour(button.getDrawable()));

		click(R.id.mv_btnplay);
		assertFalse(player().isPlaying());
		assertEquals(colour(R.drawable.mv_play), colour(button.getDrawable()));

		click(R.id.mv_btnplay);
		assertTrue(player().isPlaying());
		assertEquals(colour(R.drawable.mv_pause), colour(button.getDrawable()));
	}

	@Test
	public void nextIsThrottledAndAPlaylistRowPlaysThatItem() {
		open(songs(3), 0);
		render();

		// The two clicks come at the same instant and the second is refused, so the index only
		// reaches 1; 500 ms later a third click is allowed.
		click(R.id.mv_btnnext);
		click(R.id.mv_btnnext);
		assertEquals(1, PlaylistManager.getInstance().getCurrentIndex());
		idle(500);
		click(R.id.mv_btnnext);
		render();
		assertEquals(2, PlaylistManager.getInstance().getCurrentIndex());
		assertEquals("Song 2", text(R.id.mv_title));

		ListView list = view(R.id.mv_playlist);
		// Clicking a playlist row jumps straight to that item.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		render();
		assertEquals("Song 0", text(R.id.mv_title));
		assertTrue(player().isPlaying());
	}

	@Test
	public void draggingTheSeekBarOrAKeySeeks() throws Exception {
		open(songs(1), 0);
		render();
		SeekBar bar = view(R.id.mv_progress);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();

		drag.onStartTrackingTouch(bar);
		// 500 of 1000 is half of 60 s; the time text updates on release, before the player's next
		// report.
		bar.setProgress(500);
		drag.onStopTrackingTouch(bar);
		assertEquals("00:30/01:00", text(R.id.mv_time));
		idle(1000);
		// At least 30 s, because playback keeps going during the one-second idle.
		assertTrue(player().getPlayProgress() >= 30000);
		assertEquals("00:30/01:00", text(R.id.mv_time));

		// A right key held for four repeats moves on five seconds.
		Field controls = VideoPlayActivity.class.getDeclaredField("playerView");
		controls.setAccessible(true);
		// playerView is private, so reflection reaches it; the assertion expects seekByKey to
		// return true for a right key.
		assertTrue(((PlayerView) controls.get(activity)).seekByKey(KeyEvent.KEYCODE_DPAD_RIGHT, 4));
		idle(1000);
		// Trace: about 30 s, plus 1 s played, plus the 5 s key seek gives at least 36 s.
		assertTrue(player().getPlayProgress() >= 36000);
		// The key seek leaves the end page hidden.
		assertEquals(View.GONE, view(R.id.layout_endpage).getVisibility());
	}

	@Test
	public void lockHidesThePanelAndIgnoresOtherButtonsUntilUnlocked() {
		open(songs(1), 0);
		render();
		((View) view(R.id.mv_title_layout).getParent()).performClick();
		idle(1000);
		// Clicking the title layout's parent container shows the control panel, checked after one
		// second.
		assertEquals(View.VISIBLE, view(R.id.mv_control_layout).getVisibility());

		click(R.id.video_lock_op);
		idle(1000);
		// Locking shows a toast, hides the panel and switches the lock icon to video_lock.
		assertEquals("屏幕已锁定", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view(R.id.mv_control_layout).getVisibility());
		assertEquals(colour(R.drawable.video_lock), colour(((ImageView) view(R.id.video_lock_op)).getDrawable()));
		// While locked, the play and return clicks do nothing: playback continues and the activity
		// stays open.
		click(R.id.mv_btnplay);
		click(R.id.mv_btnreturn);
		assertTrue(player().isPlaying());
		assertFalse(activity.isFinishing());

		click(R.id.video_lock_op);
		assertEquals("屏幕已解锁", ShadowToast.getTextOfLatestToast());
		// After unlocking, return finishes the activity.
		click(R.id.mv_btnreturn);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anOtherItemClosedWithReturnStopsPlaying() {
		ArrayList<CommonBean> list = songs(1);
		list.get(0).source = VideoSource.Other;
		open(list, 0);
		render();
		DuoMvFrg frg = player();
		assertTrue(frg.isPlaying());

		click(R.id.mv_btnreturn);
		assertTrue(activity.isFinishing());
		// The fragment is kept to be checked after destruction; controller is set to null so
		// tearDown does not destroy the activity again.
		controller.pause().stop().destroy();
		controller = null;
		assertFalse(frg.isPlaying());
	}

	@Test
	public void anErrorShowsTheEndPageThenTheNextItemAfterTenSeconds() {
		open(songs(2), 0);
		// No surface ever comes, so loading times out with an error.
		idle(33000);
		// The loading error arrives within those 33 s, and the end page shows a countdown starting
		// at 10.
		assertEquals(View.VISIBLE, view(R.id.layout_endpage).getVisibility());
		assertEquals("10秒后自动播放下一首", text(R.id.play_next_tips));
		// Three seconds later the tip reads 7, so it counts down once a second.
		idle(3000);
		assertEquals("7秒后自动播放下一首", text(R.id.play_next_tips));

		// Another 8 s passes the 10-second mark (3 + 8 = 11), so index 1 starts and the end page
		// hides.
		idle(8000);
		assertEquals(1, PlaylistManager.getInstance().getCurrentIndex());
		assertEquals(View.GONE, view(R.id.layout_endpage).getVisibility());
	}

	@Test
	public void retryStopsTheCountdownAndReloads() {
		open(songs(2), 0);
		idle(33000);

		// Retry hides the tip as INVISIBLE, which keeps its space. Fifteen seconds on, the index
		// is still 0, so the countdown did not resume.
		click(R.id.btn_retryplay);
		assertEquals(View.INVISIBLE, view(R.id.play_next_tips).getVisibility());
		render();
		idle(15000);
		assertEquals(0, PlaylistManager.getInstance().getCurrentIndex());
		assertEquals(View.GONE, view(R.id.layout_endpage).getVisibility());
		assertTrue(player().isPlaying());
	}

	@Test
	public void aMissingOrEmptyListShowsPlayFailedWhoseButtonCloses() {
		// A missing "data" extra and an empty list show the same failure dialog; its positive
		// button finishes the activity with RESULT_CANCELED.
		open(null, 0);
		assertEquals("视频播放失败，请退出重试", message(dialog()));
		open(new ArrayList<CommonBean>(), 0);
		assertEquals("视频播放失败，请退出重试", message(dialog()));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void withoutNetworkADialogClosesThePlayer() {
		// -1 leaves no active network, so a dialog with tip_net_unavailable replaces playback.
		network(-1);
		open(songs(1), 0);
		assertEquals(activity.getString(R.string.tip_net_unavailable), message(dialog()));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void onMobileDataAWarningOffersContinueOrCancel() {
		network(ConnectivityManager.TYPE_MOBILE);
		open(songs(1), 0);
		// On mobile data a confirmation dialog appears. Its negative button closes with
		// RESULT_CANCELED; on a fresh open, the positive one lets playback start and sets
		// CODE_VIDEO_PLAY_ACTIVITY.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

		open(songs(1), 0);
		assertEquals("当前正在使用手机流量，本资源仅支持在线观看，确定继续播放？", message(dialog()));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		render();
		assertEquals(VideoPlayActivity.CODE_VIDEO_PLAY_ACTIVITY, shadowOf(activity).getResultCode());
		assertTrue(player().isPlaying());
	}

	@Test
	public void theServedConfigTriesTheBannerWhoseContainerHidesWithoutAnAd() throws Exception {
		// The served config (ads on, banner on after "skip" plays) arrives shortly after start.
		long end = System.currentTimeMillis() + 5000;
		// Polls every 10 ms of real time until both flags are on or 5 s have passed; after the
		// deadline the test goes on either way.
		while (!(AdConfig.AD_ENABLE && AdConfig.VBANNER.enable) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		open(songs(4), 0);
		// adRequested is private; reading it by reflection tells whether the activity has tried
		// the banner.
		Field tried = VideoPlayActivity.class.getDeclaredField("adRequested");
		tried.setAccessible(true);
		// Each play counts until the banner's turn comes; it is tried once per player.
		for (int i = 0; i < AdConfig.VBANNER.skipCount && !tried.getBoolean(activity); i++) {
			// Each pass waits 500 ms, so the next click passes the throttle. The loop stops once
			// the flag is set or after skipCount passes.
			idle(500);
			click(R.id.mv_btnnext);
		}
		assertTrue(tried.getBoolean(activity));
		ViewGroup main = view(R.id.main_layout);
		// The banner container is the main layout's last child; with no ad served, it is GONE.
		assertEquals(View.GONE, main.getChildAt(main.getChildCount() - 1).getVisibility());
	}
}

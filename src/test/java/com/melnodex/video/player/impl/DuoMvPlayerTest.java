/*
 * Drives DuoMvFrg inside a real VideoPlayActivity under Robolectric. launch puts a bean list and
 * start index in the intent, and MediaHost supplies Wi-Fi and media durations. The tests then
 * advance the main looper's clock through playback, completion, retry and repeated errors. An item
 * plays only after showSurface hands the TextureView its surface. Setup empties ActionThrottle's
 * stored times, and teardown destroys the activity.
 */
package com.melnodex.video.player.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.webkit.WebView;

import com.melnodex.video.MediaHost;
import com.melnodex.video.data.CommonBean;
import com.melnodex.video.data.VideoSource;
import com.melnodex.video.playcontrol.playlist.PlaylistManager;
import com.melnodex.video.ui.activity.VideoPlayActivity;
import com.melnodex.video.ui.frg.DuoMvFrg;
import com.melnodex.video.util.ActionThrottle;
import com.soldaren.duoduoenglish.R;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DuoMvPlayerTest {

	/**
	 * Lets tearDown destroy whatever activity a test launched; it stays null if launch was never
	 * called.
	 */
	private ActivityController<VideoPlayActivity> controller;

	@Before
	public void setUp() throws Exception {
		// The throttle's times outlive a test in one sandbox, while the clock starts anew.
		Field last = ActionThrottle.class.getDeclaredField("lastAllowed");
		// lastAllowed is private and static, so reflection reaches it; only its entries are
		// cleared, not the map itself.
		last.setAccessible(true);
		((Map<?, ?>) last.get(null)).clear();
	}

	@After
	public void tearDown() {
		// The destroyed player and controls leave the shared observer hub.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private static CommonBean bean(int id, VideoSource source, String url) {
		CommonBean bean = new CommonBean();
		bean.id = id;
		bean.rid = id;
		bean.title = "v" + id;
		bean.source = source;
		bean.setUrl(url);
		return bean;
	}

	private DuoMvFrg launch(int index, CommonBean... beans) {
		// Wi-Fi is set before the activity starts; VideoPlayActivityTest shows that mobile data or
		// no network brings up a dialog instead of playback.
		MediaHost.useWifi();
		ArrayList<CommonBean> list = new ArrayList<>();
		for (CommonBean bean : beans) {
			list.add(bean);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
				.putParcelableArrayListExtra("data", list).putExtra("index", index);
		// setup() takes the activity to resumed; idle(0) then runs the tasks queued at startup, so
		// the fragment exists before it is looked up.
		controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
		idle(0);
		return (DuoMvFrg) controller.get().getSupportFragmentManager().findFragmentById(R.id.melnodex_player_holder);
	}

	private static void idle(long ms) {
		// Advances the paused main looper's clock by ms and runs each task due in that time, such
		// as preparation 10 ms after open or completion at the media's end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void playsTheStartItemAndOnCompletionTheNextOne() {
		// Only items 2 and 3 get media; start index 1 selects item 2, so item 1's URL is never
		// opened.
		MediaHost.addMedia("http://127.0.0.1/2.mp4", 4000);
		MediaHost.addMedia("http://127.0.0.1/3.mp4", 6000);
		DuoMvFrg player = launch(1, bean(1, VideoSource.Melnodex, "http://127.0.0.1/1.mp4"),
				bean(2, VideoSource.Melnodex, "http://127.0.0.1/2.mp4"),
				bean(3, VideoSource.Other, "http://127.0.0.1/3.mp4"),
				bean(4, VideoSource.Iqiyi, "http://127.0.0.1/4.html"));
		// Playback waits for the surface; 100 ms covers the 10 ms preparation set by addMedia.
		MediaHost.showSurface(player.getVideoView());
		idle(100);
		assertTrue(player.isPlaying());
		assertEquals(4000, player.getDuration());

		// After item 2's 4000 ms it completes and the playlist moves to index 2. Item 3 has source
		// Other, yet it plays through the same video view once that view is given a surface again.
		idle(4000);
		assertEquals(2, PlaylistManager.getInstance().getCurrentIndex());
		MediaHost.showSurface(player.getVideoView());
		idle(100);
		assertTrue(player.isPlaying());
		assertEquals(6000, player.getDuration());

		// Item 3's completion moves on to item 4, an Iqiyi source with an html URL, which is
		// loaded into the iqiyi_player WebView.
		idle(6000);
		WebView web = (WebView) controller.get().findViewById(R.id.iqiyi_player);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("http://127.0.0.1/4.html", shadowOf(web).getLastLoadedUrl());
		// The page has loaded: the web player reports PLAYING and says it plays.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/4.html");
		// The cast shows that the iqiyi_player view is a DuoIqiyiPlayer.
		assertTrue(((DuoIqiyiPlayer) web).isPlaying());
	}

	@Test
	public void aRetryWaitsForTheNewViewsSurface() {
		MediaHost.addMedia("http://127.0.0.1/5.mp4", 4000);
		DuoMvFrg player = launch(0, bean(5, VideoSource.Melnodex, "http://127.0.0.1/5.mp4"));
		// The old view is kept so its surface-destroyed callback can be fired before the retry.
		TextureView first = (TextureView) player.getVideoView();
		MediaHost.showSurface(first);
		idle(100);
		assertTrue(player.isPlaying());

		// The retry replaces the view, and the device destroys the old view's surface with it.
		first.getSurfaceTextureListener().onSurfaceTextureDestroyed(new SurfaceTexture(0));
		player.retry();
		idle(100);
		// After the retry the player stays stopped until the view returned by getVideoView,
		// fetched again, gets its own surface.
		assertFalse(player.isPlaying());
		MediaHost.showSurface(player.getVideoView());
		idle(100);
		assertTrue(player.isPlaying());
	}

	@Test
	public void theFifthErrorInARowOnAnItemShowsTheEndPage() {
		// A one-element array lets the anonymous provider count the opens.
		final int[] opened = {0};
		// The device cannot open the item's media: every attempt fails.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				opened[0]++;
				// A null MediaInfo makes the open fail, so every attempt errors.
				return null;
			}
		});
		DuoMvFrg player = launch(0, bean(7, VideoSource.Melnodex, "http://127.0.0.1/7.mp4"));
		View endPage = controller.get().findViewById(R.id.layout_endpage);
		MediaHost.showSurface(player.getVideoView());
		// idle(0) runs only tasks due at the current time, so all five opens happen without the
		// clock moving.
		idle(0);
		// Five opens are the attempts before the end page shows, matching the fifth error in a
		// row.
		assertEquals(5, opened[0]);
		assertEquals(View.VISIBLE, endPage.getVisibility());
	}
}

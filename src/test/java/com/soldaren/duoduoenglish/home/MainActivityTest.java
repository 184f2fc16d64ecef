/*
 * Tests the home screen: four tab fragments with pager and bottom bar kept in step and surviving
 * recreation, the cached collections loaded from the database at start, the back-key exit dialog,
 * and the quit ad shown in it. Each test gets a fresh database, and tearDown drives the controller
 * through pause, stop and destroy, so every test must call start().
 */
package com.soldaren.duoduoenglish.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.melnodex.video.storage.DirectoryProvider;
import com.soldaren.duoduoenglish.MyApplication;
import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.ScreenTestSupport;
import com.soldaren.duoduoenglish.db.AlbumDao;
import com.soldaren.duoduoenglish.home.cartoon.CartoonFragment;
import com.soldaren.duoduoenglish.home.mine.MineFragment;
import com.soldaren.duoduoenglish.home.song.SongFragment;
import com.soldaren.duoduoenglish.home.study.StudyFragment;
import com.soldaren.duoduoenglish.model.AdConfig;
import com.soldaren.duoduoenglish.model.BeanCache;

import lib.base.core.util.PathUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;

	private MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	@Before
	public void setUp() throws Exception {
		// The DAO and its helper are process singletons; each test has a new database.
		ScreenTestSupport.freshDatabase();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	@Test
	public void fourTabsWithPagerAndBarInStep() {
		MainActivity main = start();
		ViewPager pager = main.findViewById(R.id.main_viewpager);
		BottomNavigationBar bar = main.findViewById(R.id.main_bottom_bar);

		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(main.fragments[0] instanceof SongFragment);
		assertTrue(main.fragments[1] instanceof CartoonFragment);
		assertTrue(main.fragments[2] instanceof StudyFragment);
		assertTrue(main.fragments[3] instanceof MineFragment);
		assertEquals(0, bar.getCurrentSelectedPosition());

		// Selecting a bar tab moves the pager, and paging moves the bar's selection.
		bar.selectTab(2);
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(3);
		assertEquals(3, bar.getCurrentSelectedPosition());

		// Recreated, the activity holds the pages that the pager restored.
		controller.recreate();
		// Every page in the recreated activity's fragments must be added, the instances the pager
		// restored, not new detached ones.
		for (Fragment page : controller.get().fragments) {
			assertTrue(page.isAdded());
		}
	}

	@Test
	public void theFourCollectionsLoadFromTheDatabaseAtStart() throws Exception {
		AlbumDao dao = AlbumDao.getInstance(MyApplication.AppContext).open();
		// Ids are 10 plus the type, so the asserts below expect 10, 11 and 12 for songs, cartoons
		// and single cartoons.
		for (int type = AlbumDao.TYPE_SONG; type <= AlbumDao.TYPE_SINGLE_CARTOON; type++) {
			dao.addAlbum(String.valueOf(10 + type), "album" + type, type, "http://u/" + type, "http://p/" + type, "melnodex", 5, null);
		}
		dao.addHistory("13", "played", AlbumDao.TYPE_HISTORY, "http://u/3", "http://p/3", "melnodex", 7, null);
		dao.close();

		start();
		BeanCache cache = MyApplication.AppContext.beanCache;
		// Polls up to five seconds for history to fill, then idles the main looper so results
		// posted there land before the checks.
		for (int i = 0; i < 200 && cache.history.isEmpty(); i++) {
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(10, cache.songs.get(0).id);
		assertEquals(11, cache.cartoons.get(0).id);
		assertEquals(12, cache.singleCartoons.get(0).id);
		assertEquals("played", cache.history.get(0).title);
		assertEquals(7, cache.history.get(0).playCount);
	}

	@Test
	public void backShowsTheExitDialogThatContinuesOrExits() {
		MainActivity main = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// Back is consumed and opens the exit dialog; its play button closes it and the activity
		// stays.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.exit_dialog_play).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_exit).performClick();
		// The exit button kills the process, which ShadowProcess records for this pid.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void quitAdTapMarksThePromotedAppAndOpensTheMarket() throws Exception {
		MainActivity main = start();
		// The start-up config of the stand-in server carries a quit ad.
		for (int i = 0; i < 200 && AdConfig.getInstance().getQuitAd() == null; i++) {
			Thread.sleep(25);
		}
		String pkg = AdConfig.getInstance().getQuitAd().packageName;

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView title = dialog.findViewById(R.id.exit_title);
		// With a quit ad present, the exit dialog's title asks to try the recommendation.
		assertEquals(main.getString(R.string.exit_tip_try_our_recommendation), title.getText().toString());
		dialog.findViewById(R.id.exit_cover_img).performClick();

		// Tapping the cover leaves a marker at apps dir, then the ad's package, then this app's
		// package name, and starts the market page for that package through the application.
		String marker = PathUtils.join(PathUtils.join(DirectoryProvider.getDir(DirectoryProvider.DIR_APPS), pkg), MyApplication.PACKAGE_NAME);
		assertTrue(new File(marker).exists());
		Intent market = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=" + pkg, market.getDataString());
	}
}

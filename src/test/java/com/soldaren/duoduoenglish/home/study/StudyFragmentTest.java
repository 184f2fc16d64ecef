/*
 * Tests StudyFragment's list of three recommended apps, where each row has a button labelled
 * install or open depending on whether its package is installed. Packages are faked through
 * Robolectric's ShadowPackageManager before the fragment is shown, and loaded waits for the three
 * rows from the server. The tests cover the labels and launching an installed app. They also cover
 * the install path through a market link and a marker file, live updates from package broadcasts,
 * and retry after a failed load.
 */
package com.soldaren.duoduoenglish.home.study;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnodex.video.storage.DirectoryProvider;
import com.soldaren.duoduoenglish.MyApplication;
import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.TestApplication;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import static com.soldaren.duoduoenglish.ScreenTestSupport.freshCache;
import static com.soldaren.duoduoenglish.ScreenTestSupport.row;
import static com.soldaren.duoduoenglish.ScreenTestSupport.show;
import static com.soldaren.duoduoenglish.ScreenTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudyFragmentTest {

	@Before
	public void setUp() {
		freshCache();
	}
	/**
	 * Package names of the three rows in list order, as the market links and launch checks below
	 * show.
	 */
	private static final String TRACING = "com.example.lettertracing";
	private static final String PHONICS = "com.example.phonicscards";
	private static final String PUZZLE = "com.example.wordpuzzle";

	/**
	 * Registers a fake installed package; flags go into its ApplicationInfo so a test can mark it
	 * as a system app.
	 */
	private static void install(String pkg, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.flags = flags;
		pm().installPackage(info);
	}

	private static ShadowPackageManager pm() {
		return shadowOf(MyApplication.AppContext.getPackageManager());
	}

	private static RecyclerView loaded() throws Exception {
		StudyFragment fragment = new StudyFragment();
		show(fragment);
		final RecyclerView rv = fragment.mRecyclerView;
		// Three rows and no footer in this list.
		until(() -> rv.getAdapter().getItemCount() == 3);
		return rv;
	}

	private static String button(RecyclerView rv, int position) {
		return ((TextView) row(rv, position, R.id.study_item_install_btn)).getText().toString();
	}

	/**
	 * The fragment's intents are started on the application context, so that is where the next
	 * started activity is read.
	 */
	private static Intent started() {
		return shadowOf(MyApplication.AppContext).getNextStartedActivity();
	}

	@Test
	public void onlyInstalledUserAppsAreMarked() throws Exception {
		install(PHONICS, 0);
		// TRACING is installed but flagged as a system app, so it still gets the install label;
		// only PHONICS, a user app, gets open.
		install(TRACING, ApplicationInfo.FLAG_SYSTEM);
		RecyclerView rv = loaded();
		assertEquals("Letter Tracing", ((TextView) row(rv, 0, R.id.study_item_title)).getText().toString());
		assertEquals("Trace the 26 letters", ((TextView) row(rv, 0, R.id.study_item_subtitle)).getText().toString());
		assertEquals("安装", button(rv, 0));
		assertEquals("打开", button(rv, 1));
		assertEquals("安装", button(rv, 2));
	}

	@Test
	public void openLaunchesTheInstalledApp() throws Exception {
		install(PHONICS, 0);
		ComponentName main = new ComponentName(PHONICS, PHONICS + ".Main");
		// Gives PHONICS a MAIN/LAUNCHER activity so the package manager can resolve a launch
		// intent for it.
		pm().addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm().addIntentFilterForActivity(main, filter);
		RecyclerView rv = loaded();
		row(rv, 1, R.id.study_item_install_btn).performClick();
		assertEquals(PHONICS, started().getComponent().getPackageName());
	}

	@Test
	public void installMarksTheFolderAndOpensTheMarket() throws Exception {
		// With this market package installed, the install intent is addressed to it by package.
		install("com.xiaomi.market", 0);
		RecyclerView rv = loaded();
		row(rv, 0, R.id.study_item_install_btn).performClick();
		// The click leaves a file named after this app's package inside a folder for TRACING under
		// the apps directory.
		File mark = new File(new File(DirectoryProvider.getDir(DirectoryProvider.DIR_APPS), TRACING), MyApplication.PACKAGE_NAME);
		assertTrue(mark.isFile());
		Intent market = started();
		// The market link names the package of the clicked row.
		assertEquals(Uri.parse("market://details?id=" + TRACING), market.getData());
		assertEquals("com.xiaomi.market", market.getPackage());
	}

	@Test
	public void withoutAKnownMarketAnyMarketAppIsAsked() throws Exception {
		RecyclerView rv = loaded();
		row(rv, 2, R.id.study_item_install_btn).performClick();
		Intent market = started();
		assertEquals(Uri.parse("market://details?id=" + PUZZLE), market.getData());
		// No known market is installed, so the intent has no package and any handler of the market
		// link can take it.
		assertNull(market.getPackage());
	}

	@Test
	public void packageBroadcastFlipsOnlyTheMatchingRow() throws Exception {
		install(PHONICS, 0);
		RecyclerView rv = loaded();
		// Adding PUZZLE flips row 2 to open, while rows 0 and 1 keep their labels.
		MyApplication.AppContext.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PUZZLE)));
		until(() -> "打开".equals(button(rv, 2)));
		assertEquals("安装", button(rv, 0));
		assertEquals("打开", button(rv, 1));
		// Removing PHONICS flips row 1 back to install, while row 2 stays open.
		MyApplication.AppContext.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PHONICS)));
		until(() -> "安装".equals(button(rv, 1)));
		assertEquals("打开", button(rv, 2));
	}

	@Test
	public void failedLoadShowsRetry() throws Exception {
		StudyFragment fragment = new StudyFragment();
		final RecyclerView rv;
		final TextView tip;
		// Stopping the shared server makes the first load fail; startServer in finally restarts it
		// even if the wait times out.
		TestApplication.stopServer();
		try {
			show(fragment);
			rv = fragment.mRecyclerView;
			// With nothing loaded, position 0 is the empty view that holds the tip.
			tip = (TextView) row(rv, 0, R.id.empty_view_tip);
			until(() -> tip.getVisibility() == View.VISIBLE);
		} finally {
			TestApplication.startServer();
		}
		assertEquals(tip.getContext().getString(R.string.tip_net_error_again), tip.getText().toString());
		((ViewGroup) row(rv, 0, 0)).getChildAt(0).performClick();
		// Clicking the empty view's first child retried the load, and the three rows arrive.
		until(() -> rv.getAdapter().getItemCount() == 3);
	}
}

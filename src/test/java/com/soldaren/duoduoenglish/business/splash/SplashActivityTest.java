/*
 * Covers the splash screen's privacy flow: on first run a dialog shows whose agree button stores
 * the flag and opens home; disagreeing keeps the dialog and swallows back; a stored flag skips the
 * dialog and opens home after two seconds; and a start-up config with the privacy switch off skips
 * it as well. Every media source the screen loads is recorded so the test can count them. tearDown
 * sets AdConfig.IS_PRIVATE_SHOW back to true because the last test turns it off through the
 * server's config.
 */
package com.soldaren.duoduoenglish.business.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.TestApplication;
import com.soldaren.duoduoenglish.home.MainActivity;
import com.soldaren.duoduoenglish.model.AdConfig;
import com.soldaren.duoduoenglish.net.config.ApiUrls;
import com.soldaren.duoduoenglish.privacy.PrivacyManager;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import lib.common.app.util.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private final List<DataSource> sounds = new ArrayList<>();

	@Before
	public void setUp() {
		// Robolectric decodes no audio: the welcome tone is given a length here.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sounds.add(source);
			// A 400 ms duration with no preparation delay.
			return new ShadowMediaPlayer.MediaInfo(400, 0);
		});
	}

	@After
	public void tearDown() {
		AdConfig.IS_PRIVATE_SHOW = true;
	}

	private SplashActivity start() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	private static AlertDialog privacyDialog() {
		// The cast fails unless the latest dialog is an AlertDialog, and it must already be
		// showing.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void assertOpensHome(SplashActivity splash) {
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void firstRunAgreeStoresTheFlagAndOpensHome() {
		SplashActivity splash = start();
		// Exactly one sound source was asked for during start.
		assertEquals(1, sounds.size());

		privacyDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the agree button posted, which starts home.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(PrefUtils.getBoolean(PrivacyManager.KEY_PRIVACY, false));
		assertOpensHome(splash);
	}

	@Test
	public void disagreeToastsAndStaysWithKeysSwallowed() {
		SplashActivity splash = start();
		AlertDialog dialog = privacyDialog();

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Five seconds is well past the two-second delay of the agreed path, so nothing starting
		// proves disagree and back lead nowhere.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		assertEquals(splash.getString(R.string.privacy_disagree), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertFalse(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void storedFlagOpensHomeAfterTwoSeconds() {
		PrivacyManager.onAgree();
		SplashActivity splash = start();

		assertNull(ShadowDialog.getLatestDialog());
		// Nothing at 1900 ms and home at 2000 ms pins the delay to two seconds within 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertOpensHome(splash);
	}

	@Test
	public void startUpConfigWithThePrivacySwitchOffSkipsTheDialog() throws Exception {
		File catalogue = new File("target/catalogue-no-privacy.json");
		String text = new String(Files.readAllBytes(new File(ContentServer.DEFAULT_CATALOGUE).toPath()), "utf-8");
		// A copy of the catalogue with show_splash_private set to 0.
		Files.write(catalogue.toPath(), text.replace("\"show_splash_private\": 1", "\"show_splash_private\": 0").getBytes("utf-8"));
		int port = Integer.parseInt(ApiUrls.BASE_URL.replaceAll(".*:(\\d+)/.*", "$1"));
		TestApplication.stopServer();
		ContentServer server = new ContentServer(catalogue, TestApplication.FEEDBACK_FILE);
		server.start(port);
		try {
			// The request MyApplication sends at start; its reply is applied on a network thread.
			AdConfig.getInstance().requestConfig();
			// Polls up to five seconds until the reply turns the static flag off; it keeps that
			// value after the server is swapped back.
			for (int i = 0; i < 200 && AdConfig.IS_PRIVATE_SHOW; i++) {
				Thread.sleep(25);
			}
		} finally {
			server.stop();
			// The usual server is back before the splash starts, so only the changed flag carries
			// over.
			TestApplication.startServer();
		}

		SplashActivity splash = start();
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertOpensHome(splash);
	}
}

package com.soldaren.duoduoenglish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.soldaren.duoduoenglish.business.splash.SplashActivity;
import com.soldaren.duoduoenglish.home.MainActivity;
import com.soldaren.duoduoenglish.model.AdConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The launch example of the README's Start section (not part of the test suite): the host's part
 * of starting the app. It points the app at the stand-in content server the start command runs,
 * starts the launcher activity under Robolectric, lets the clock run, agrees to the privacy
 * dialog and saves a picture of each screen it reaches under target/launch/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LaunchExample {
	private final File dir = new File("target/launch");

	@Test
	public void launch() throws Exception {
		// Set before the application starts: its config request fixes ApiUrls.BASE_URL.
		AdConfig.SERVER.host = System.getProperty("launch.host", "127.0.0.1:8080");
		// Robolectric decodes no audio: the welcome tone is given its length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		dir.mkdirs();

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		run(1000);
		save(splash, "1-splash");
		Dialog privacy = ShadowDialog.getLatestDialog();
		if (privacy != null && privacy.isShowing()) {
			save(splash, "2-privacy", privacy);
			((AlertDialog) privacy).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		run(2500);
		Intent home = shadowOf(splash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		BottomNavigationBar bar = main.findViewById(R.id.main_bottom_bar);
		String[] tabs = {"songs", "cartoons", "study", "mine"};
		for (int i = 0; i < tabs.length; i++) {
			bar.selectTab(i);
			run(3000);
			save(main, (3 + i) + "-home-" + tabs[i]);
		}
	}

	/** Lets the clock, the network and the image loader run for about ms. */
	private static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private void save(Activity activity, String name, Dialog... dialogs) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		for (Dialog dialog : dialogs) {
			View view = dialog.getWindow().getDecorView();
			canvas.drawColor(0x99000000);
			canvas.translate((root.getWidth() - view.getWidth()) / 2f, (root.getHeight() - view.getHeight()) / 2f);
			view.draw(canvas);
		}
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file);
	}
}

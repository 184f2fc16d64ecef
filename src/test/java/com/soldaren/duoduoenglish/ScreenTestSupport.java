package com.soldaren.duoduoenglish;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.duoduoenglish.db.AlbumDao;
import com.soldaren.duoduoenglish.db.DatabaseHelper;
import com.soldaren.duoduoenglish.model.AdConfig;
import com.soldaren.duoduoenglish.network.cache.ResponseCache;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: hosts a tab fragment, waits for the Rx results that reach the main looper, and
 * serves a larger catalogue (the stand-in's own, its lists repeated) for the paging cases.
 */
public class ScreenTestSupport {

	public static FragmentActivity show(Fragment fragment) {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
		controller.get().setTheme(R.style.AppTheme);
		FragmentActivity host = controller.setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		idle();
		return host;
	}

	/** A database of this test's own: the DAO and its helper are process singletons. */
	public static void freshDatabase() throws Exception {
		DatabaseHelper.mHelper = null;
		Field instance = AlbumDao.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** The reply cache is one folder for the whole run: each test starts without it. */
	public static void freshCache() {
		ResponseCache.clearCache();
		new File(ResponseCache.OK_CACHE_PATH).mkdirs();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	public static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.call()) return;
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met in time");
	}

	/** Lets a background write end when its success shows nothing. */
	public static void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			idle();
			Thread.sleep(20);
		}
	}

	/** Counts the adapter's notices that its data changed: added rows show only through one. */
	public static int[] dataChanges(RecyclerView rv) {
		final int[] changes = {0};
		rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		return changes;
	}

	/** The view with this id in the row at this adapter position, after scrolling it into view. */
	public static View row(RecyclerView rv, int position, int id) {
		rv.scrollToPosition(position);
		idle();
		RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
		return holder == null ? null : id == 0 ? holder.itemView : holder.itemView.findViewById(id);
	}

	/**
	 * Serves the catalogue with its cartoon albums and the first album's episodes repeated
	 * `times` times, on the port the app already uses; restore() brings the usual one back.
	 */
	public static ContentServer serveRepeated(int times) throws Exception {
		JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(
				new File(ContentServer.DEFAULT_CATALOGUE).toPath()), "utf-8"));
		JSONArray cartoons = catalogue.getJSONArray("cartoons");
		JSONArray episodes = cartoons.getJSONObject(0).getJSONArray("items");
		repeat(cartoons, times);
		repeat(episodes, times);
		File file = File.createTempFile("catalogue", ".json");
		FileOutputStream out = new FileOutputStream(file);
		out.write(catalogue.toString().getBytes("utf-8"));
		out.close();
		TestApplication.stopServer();
		ContentServer server = new ContentServer(file, TestApplication.FEEDBACK_FILE);
		server.start(Integer.parseInt(AdConfig.SERVER.host.split(":")[1]));
		return server;
	}

	public static void restore(ContentServer server) {
		server.stop();
		freshCache();
		TestApplication.startServer();
	}

	private static void repeat(JSONArray array, int times) throws Exception {
		int n = array.length();
		for (int t = 1; t < times; t++) {
			for (int i = 0; i < n; i++) array.put(array.get(i));
		}
	}
}

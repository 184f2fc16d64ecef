package com.soldaren.duoduoenglish;

import com.soldaren.duoduoenglish.db.AlbumDao;
import com.soldaren.duoduoenglish.model.AdConfig;

import contentserver.ContentServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * For the song tests: the stand-in server on its usual port with a longer catalogue (the shipped
 * songs copied to 40, song list 1 holding 35 of them) so that paging spans two pages.
 */
public class SongPages {
	public static final int SONGS = 40, LIST_ONE = 35;
	private static ContentServer server;

	public static void serveLongCatalogue() throws Exception {
		JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(new File(ContentServer.DEFAULT_CATALOGUE).toPath()), "utf-8"));
		JSONArray songs = catalogue.getJSONArray("songs");
		JSONArray listOne = new JSONArray();
		for (int i = 0, n = songs.length(); songs.length() < SONGS; i++) {
			JSONObject copy = new JSONObject(songs.getJSONObject(i % n).toString());
			copy.put("id", 1000 + i);
			copy.put("title", copy.getString("title") + " " + i);
			songs.put(copy);
		}
		for (int i = 0; i < LIST_ONE; i++) {
			listOne.put(songs.getJSONObject(i).getInt("id"));
		}
		catalogue.getJSONArray("songlists").getJSONObject(0).put("items", listOne);
		File file = new File("target/song-catalogue/catalogue.json");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(catalogue.toString().getBytes("utf-8"));
		out.close();
		TestApplication.stopServer();
		server = new ContentServer(file, TestApplication.FEEDBACK_FILE);
		server.start(Integer.parseInt(AdConfig.SERVER.host.substring(AdConfig.SERVER.host.indexOf(':') + 1)));
	}

	/** Stops whichever server runs: requests fail from now on. */
	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
		TestApplication.stopServer();
	}

	/** Back to the shipped catalogue, with no replies cached and a database of this test's own. */
	public static void restore() throws Exception {
		if (server != null) {
			server.stop();
			server = null;
		}
		TestApplication.startServer();
		ScreenTestSupport.freshCache();
		ScreenTestSupport.freshDatabase();
	}

	public static boolean inDatabase(int id, boolean history) {
		AlbumDao dao = AlbumDao.getInstance(MyApplication.AppContext).open();
		boolean found = history ? dao.hasHistory("" + id) : dao.hasAlbum("" + id);
		dao.close();
		return found;
	}

	public static int listOneId() throws Exception {
		JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(new File(ContentServer.DEFAULT_CATALOGUE).toPath()), "utf-8"));
		return catalogue.getJSONArray("songlists").getJSONObject(0).getInt("id");
	}
}

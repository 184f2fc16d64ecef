package com.soldaren.duoduoenglish;

import com.soldaren.duoduoenglish.model.AdConfig;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;

/**
 * The application of every Robolectric test (robolectric.properties): it starts the stand-in
 * content server on 127.0.0.1 once per class loader and points AdConfig.SERVER.host at it before
 * MyApplication starts, so ApiUrls.BASE_URL is the server's address.
 */
public class TestApplication extends MyApplication {
	public static final File FEEDBACK_FILE = new File("target/feedback.txt");
	private static ContentServer server;
	private static int port;

	@Override
	public void onCreate() {
		startServer();
		super.onCreate();
	}

	/** Starts the server (again on the same port after stopServer) unless it runs. */
	public static synchronized void startServer() {
		if (server == null) {
			try {
				server = new ContentServer(new File(ContentServer.DEFAULT_CATALOGUE), FEEDBACK_FILE);
				port = server.start(port);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			AdConfig.SERVER.host = "127.0.0.1:" + port;
		}
	}

	public static synchronized void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}
}

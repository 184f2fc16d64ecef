/*
 * Runs the app's HTTP layer against the local test server. The tests cover GET and POST requests
 * from DefaultRequestFactory, the response cache, the ad configuration request, HttpManager's
 * error callback and the OkHttp cache interceptor. get builds a GET to ApiUrls.BASE_URL with the
 * given parameters and cache time and returns the body, which is null when the request fails. Some
 * tests stop the server, and tearDown starts it again after every test. Background work is awaited
 * by polling with sleeps or a CountDownLatch, each giving up after about five seconds.
 */
package com.soldaren.duoduoenglish.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.melnodex.video.network.error.HttpError;
import com.melnodex.video.network.http.HttpCallback;
import com.melnodex.video.network.http.HttpManager;
import com.soldaren.duoduoenglish.TestApplication;
import com.soldaren.duoduoenglish.model.AdConfig;
import com.soldaren.duoduoenglish.net.config.ApiUrls;
import com.soldaren.duoduoenglish.network.cache.ResponseCache;
import com.soldaren.duoduoenglish.util.UrlFileNames;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	@After
	public void tearDown() {
		TestApplication.startServer();
	}

	/**
	 * Arguments alternate key and value: params("act", "recapp") maps act to recapp.
	 */
	private static HashMap<String, String> params(String... pairs) {
		HashMap<String, String> map = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private static String get(HashMap<String, String> params, int cacheTime) throws Exception {
		return new DefaultRequestFactory().createWebGetRequest().setUrl(ApiUrls.BASE_URL)
				.setParams(params).setCacheTime(cacheTime).executeForBody();
	}

	@Test
	public void getReturnsTheCataloguePage() throws Exception {
		// Page 1 with a page size of 2 starts at album 23 and still has more albums after it.
		JSONObject reply = new JSONObject(get(params("act", "cartoonhome", "pg", "1", "ps", "2"), 0));

		assertEquals(1, reply.getInt("page"));
		assertTrue(reply.getBoolean("hasmore"));
		JSONArray list = reply.getJSONArray("list");
		assertEquals(2, list.length());
		assertEquals(23, list.getJSONObject(0).getInt("id"));
		assertEquals(3, list.getJSONObject(0).getInt("trackcnt"));
		// Image URLs are absolute and built from the configured server host.
		assertEquals("http://" + AdConfig.SERVER.host + "/media/album24.png", list.getJSONObject(1).getString("pic"));
	}

	@Test
	public void replyIsServedFromTheCacheFile() throws Exception {
		// A first request with the maximum cache time stores the reply.
		String first = get(params("act", "recapp"), ResponseCache.MAX_CACHE_TIME);
		assertNotNull(first);
		// the body is written on an io thread
		File body = new File(ResponseCache.OK_CACHE_PATH
				+ UrlFileNames.toFileName(ApiUrls.BASE_URL + "?act=recapp") + ResponseCache.FILE_EX);
		// Polls up to 100 times at 50 ms, about five seconds, for the cache file whose name is
		// derived from the full URL.
		for (int i = 0; i < 100 && !body.exists(); i++) {
			Thread.sleep(50);
		}
		// From here only the cache can answer.
		TestApplication.stopServer();

		// younger than the cache time: served without the server
		assertEquals(first, get(params("act", "recapp"), ResponseCache.MAX_CACHE_TIME));
		// expired with the network up: fetched, and the server is down
		assertNull(get(params("act", "recapp"), 0));
		// expired but the network is down: the stored reply
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network info is how the shadow reports the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(first, get(params("act", "recapp"), 0));
	}

	@Test
	public void postReachesTheServer() throws Exception {
		// A unique text lets the check find this post's content even if the feedback file holds
		// earlier entries.
		String text = "feedback " + System.nanoTime();
		String reply = new DefaultRequestFactory().createJsonPostRequest().setUrl(ApiUrls.BASE_URL)
				.setParams(params("act", "feedback", "content", text)).executeForBody();

		assertEquals(1, new JSONObject(reply).getInt("result"));
		// The server writes the posted JSON into FEEDBACK_FILE, where content must appear as a
		// JSON string field.
		String stored = new String(Files.readAllBytes(TestApplication.FEEDBACK_FILE.toPath()), "utf-8");
		assertTrue(stored.contains("\"content\":\"" + text + "\""));
	}

	@Test
	public void configReplyChangesTheSwitches() throws Exception {
		// Each switch starts opposite to the value the server's config sets, so every assertion
		// below shows a change.
		AdConfig.AD_ENABLE = false;
		AdConfig.VBANNER.enable = false;
		AdConfig.YOUKU.showAd = true;

		AdConfig.getInstance().requestConfig();
		// requestConfig returns before the reply is applied; AD_ENABLE turning true is the signal,
		// polled for up to about five seconds.
		for (int i = 0; i < 100 && !AdConfig.AD_ENABLE; i++) {
			Thread.sleep(50);
		}

		assertTrue(AdConfig.AD_ENABLE);
		assertTrue(AdConfig.VBANNER.enable);
		assertEquals(3, AdConfig.VBANNER.skipCount);
		assertFalse(AdConfig.YOUKU.showAd);
		AdConfig.QuitAd quitAd = AdConfig.getInstance().getQuitAd();
		assertEquals("com.example.phonicscards", quitAd.packageName);
		assertEquals("http://" + AdConfig.SERVER.host + "/media/quitad.png", quitAd.imageUrl);
	}

	@Test
	public void errorStatusGivesNullAndOnError() throws Exception {
		// An unknown act gets an error status, and executeForBody turns that into null.
		assertNull(get(params("act", "nosuchact"), 0));

		final HttpError[] error = new HttpError[1];
		final CountDownLatch done = new CountDownLatch(1);
		// The asynchronous path for the same request must call onError; both listeners count down
		// the latch, so a wrong success still ends the wait and then fails the null check.
		HttpManager.getInstance().enqueue(new DefaultRequestFactory().createWebGetRequest()
				.setUrl(ApiUrls.BASE_URL).setParams(params("act", "nosuchact")),
				new HttpCallback.OnSuccessListener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject result) {
						done.countDown();
					}
				}, new HttpCallback.OnErrorListener() {
					@Override
					public void onError(HttpError e) {
						error[0] = e;
						done.countDown();
					}
				});
		// Fails if neither listener ran within five seconds.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertNotNull(error[0]);
	}

	@Test
	public void aNetworkFailureBehindTheCacheInterceptorFailsTheCall() {
		// Prepares the cache interceptor before REWRITE_CACHE_CONTROL_INTERCEPTOR is read into the
		// client.
		OkHttpConfig.initCacheInterceptor();
		final Call call = new OkHttpClient.Builder().addInterceptor(OkHttpConfig.REWRITE_CACHE_CONTROL_INTERCEPTOR)
				.build().newCall(new Request.Builder().url(ApiUrls.BASE_URL).build());
		// With the server down, the network failure must come out of execute as an IOException.
		TestApplication.stopServer();
		assertThrows(IOException.class, call::execute);
	}
}

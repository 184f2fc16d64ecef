/*
 * Drives the feedback screen three ways: blank text that is refused, a send that the local server
 * stores in FEEDBACK_FILE, and a send with the server stopped. The file is deleted before each
 * test so its presence proves a post arrived, and tearDown starts the server again because one
 * test stops it.
 */
package com.soldaren.duoduoenglish.business.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.soldaren.duoduoenglish.R;
import com.soldaren.duoduoenglish.TestApplication;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
	private FeedbackActivity screen;

	@Before
	public void setUp() {
		TestApplication.FEEDBACK_FILE.delete();
		screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		TestApplication.startServer();
	}

	private void send(String text) throws Exception {
		((EditText) screen.findViewById(R.id.feedback_content)).setText(text);
		screen.findViewById(R.id.feedback_send).performClick();
	}

	// The reply comes on a network thread and reaches the screen through the main looper.
	private String awaitToast() throws Exception {
		// Polls up to 200 times, 25 ms apart (about five seconds), idling the main looper each
		// round, and returns null if no toast came.
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void emptyTextToastsAndSendsNothing() throws Exception {
		send("  ");

		assertEquals(screen.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
		// The blank-text toast is immediate; the pause gives any request time to reach the server
		// before the file is checked.
		Thread.sleep(200);
		assertFalse(TestApplication.FEEDBACK_FILE.exists());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void textIsPostedToTheServerAndTheScreenCloses() throws Exception {
		send("多唱儿歌 & more");

		assertEquals(screen.getString(R.string.feedback_sent), awaitToast());
		assertTrue(screen.isFinishing());
		String stored = new String(Files.readAllBytes(TestApplication.FEEDBACK_FILE.toPath()), "utf-8");
		// The stored request body must hold the content field with the Chinese text and the
		// ampersand unchanged.
		assertTrue(stored, stored.contains("\"content\":\"多唱儿歌 & more\""));
	}

	@Test
	public void failureShowsTheNetworkErrorToast() throws Exception {
		// With the server gone the post fails, so the error toast shows and the screen stays open.
		TestApplication.stopServer();
		send("hello");

		assertEquals(screen.getString(R.string.tip_net_error), awaitToast());
		assertFalse(screen.isFinishing());
	}
}

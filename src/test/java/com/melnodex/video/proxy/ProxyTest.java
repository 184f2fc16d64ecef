/*
 * Tests two proxy pieces. ProxyDownloader resumes a partial file against a local HTTP server that
 * serves "bytes=N-" ranges. RequestHeader.updateRange rewrites the end of a Range header. The
 * server binds to port 0, so the system chooses a free port.
 */
package com.melnodex.video.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProxyTest {

	@Test
	public void aResumedDownloadAppendsOnlyTheMissingBytes() throws Exception {
		final byte[] body = "0123456789abcdefghij".getBytes("US-ASCII");
		// Serves the video whole, or from the start of a "bytes=N-" range.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/v.mp4", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			// "bytes=8-" becomes 8; with no header the whole body goes out with status 200,
			// otherwise status 206 with the remaining bytes.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
			exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
			exchange.getResponseBody().write(body, from, body.length - from);
			exchange.close();
		});
		server.start();
		File file = File.createTempFile("part", ".mp4");
		// The file holds the first 8 of the 20 bytes, so only bytes 8 to 19 must be fetched and
		// appended.
		Files.write(file.toPath(), Arrays.copyOf(body, 8));
		try {
			// run() is called on this thread, so the download has ended when it returns; the
			// server stops even if it throws.
			new ProxyDownloader("http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4", file.getPath(), body.length).run();
		} finally {
			server.stop(0);
		}
		// A repeated or missing byte would make the file differ from the 20-byte body.
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void widenedRangeChangesOnlyTheRangesEnd() {
		ProxyConstants.RequestHeader header = new ProxyConstants.RequestHeader();
		header.header = "GET /v/1000.mp4 HTTP/1.1\r\nRange: bytes=1000-1000\r\n\r\n";
		header.startPos = 1000;
		header.endPos = 1000;
		// 1000-1000 becomes 1000-5000, and the "1000" in the path is left alone, though it equals
		// the start.
		header.updateRange(5000);
		assertEquals("GET /v/1000.mp4 HTTP/1.1\r\nRange: bytes=1000-5000\r\n\r\n", header.header);
	}
}

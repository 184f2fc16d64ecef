/*
 * Tests that FileBuffer.readStreamChunk, given a file stream, an offset and a length, returns
 * those bytes and leaves the stream's position as it found it.
 */
package com.soldaren.duoduoenglish.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileBufferTest {

	@Test
	public void aChunkReadFromAFileStreamLeavesItWhereItWas() throws Exception {
		File file = File.createTempFile("chunk", ".bin");
		Files.write(file.toPath(), "0123456789".getBytes("US-ASCII"));
		try (FileInputStream in = new FileInputStream(file)) {
			assertEquals("234", new String(FileBuffer.readStreamChunk(in, 2, 3), "US-ASCII"));
			// The same bytes come back a second time from the same stream only if the first read
			// moved nothing.
			assertEquals("234", new String(FileBuffer.readStreamChunk(in, 2, 3), "US-ASCII"));
		}
	}
}

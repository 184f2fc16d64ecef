/*
 * Checks that ListParser turns a JSON reply into a BeanList. The page number and hasmore flag come
 * from the top level, and each entry of the named array is read by CommonBeanParser. A reply
 * without that array gives null. Every test writes its reply as a literal string and goes through
 * the same parse helper.
 */
package com.melnodex.video.data.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnodex.video.data.BeanList;
import com.melnodex.video.data.CommonBean;
import com.melnodex.video.data.VideoSource;

import org.json.JSONObject;
import org.junit.Test;

public class ListParserTest {

	/**
	 * Reads the "list" array with the shared CommonBeanParser instance; the last two arguments are
	 * null in every test here.
	 */
	private static BeanList<CommonBean> parse(String reply) throws Exception {
		return new ListParser<CommonBean>().parse(new JSONObject(reply), "list",
				CommonBeanParser.getInstance(), null, null);
	}

	@Test
	public void readsPagingAndItemFields() throws Exception {
		// The first item sets every field, while the second sets only id, title and restype, so
		// the second shows what absent fields become.
		BeanList<CommonBean> list = parse("{\"page\":2,\"hasmore\":true,\"list\":["
				+ "{\"id\":7,\"pid\":3,\"rid\":9000000001,\"title\":\"ABC\",\"pic\":\"http://h/a.png\","
				+ "\"url\":\"http://h/a.mp4\",\"restype\":\"iqiyi\",\"playcnt\":120,\"duration\":65000,"
				+ "\"trackcnt\":12,\"finished\":true,\"vip\":true},"
				+ "{\"id\":8,\"title\":\"B\",\"restype\":\"youku\"}]}");

		assertEquals(2, list.getPage());
		assertTrue(list.hasMore());
		assertEquals(2, list.size());
		CommonBean first = list.get(0);
		assertEquals(7, first.id);
		assertEquals(3, first.pid);
		// 9000000001 is beyond int range, so rid is expected to hold it as a long.
		assertEquals(9000000001L, first.rid);
		assertEquals("ABC", first.title);
		// The JSON key "pic" is expected in imgUrl and "url" through getUrl(), so keys and field
		// names differ.
		assertEquals("http://h/a.png", first.imgUrl);
		assertEquals("http://h/a.mp4", first.getUrl());
		// restype strings map to VideoSource constants: "iqiyi" to Iqiyi and "youku" to Youku.
		assertEquals(VideoSource.Iqiyi, first.source);
		assertEquals(120, first.playCount);
		assertEquals(65000, first.duration);
		assertEquals(12, first.trackCount);
		assertTrue(first.finished);
		assertTrue(first.vip);
		assertEquals(VideoSource.Youku, list.get(1).source);
		assertFalse(list.get(1).finished);
	}

	@Test
	public void lastPageSaysNoMore() throws Exception {
		// An empty array still gives a list object carrying page and hasmore.
		BeanList<CommonBean> list = parse("{\"page\":4,\"hasmore\":false,\"list\":[]}");

		assertEquals(4, list.getPage());
		assertFalse(list.hasMore());
		assertTrue(list.isEmpty());
	}

	@Test
	public void replyWithoutTheListGivesNull() throws Exception {
		// The reply has "nav" instead of "list", so the result is null rather than an empty list,
		// even though page and hasmore are present.
		assertNull(parse("{\"page\":0,\"hasmore\":true,\"nav\":[]}"));
	}
}

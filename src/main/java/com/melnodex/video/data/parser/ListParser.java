package com.melnodex.video.data.parser;

import com.melnodex.video.data.BeanList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a list reply: the items under one key and the paging beside them.
 */
public class ListParser<T> {
	public static final String KEY_PAGE = "page";
	public static final String KEY_HAS_MORE = "hasmore";

	/**
	 * Null keys mean "page" and "hasmore". Returns null when the reply has no array under listKey.
	 */
	public BeanList<T> parse(JSONObject reply, String listKey, JsonConverter<T> converter,
			String pageKey, String hasMoreKey) throws JSONException {
		JSONArray array = reply.optJSONArray(listKey);
		if (array == null) {
			return null;
		}
		BeanList<T> list = new BeanList<T>();
		list.setPage(reply.optInt(pageKey == null ? KEY_PAGE : pageKey));
		list.setHasMore(reply.optBoolean(hasMoreKey == null ? KEY_HAS_MORE : hasMoreKey));
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				list.add(converter.fromJson(item));
			}
		}
		return list;
	}
}

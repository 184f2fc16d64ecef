package com.melnodex.video.data.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns one JSON item into a bean and back.
 */
public interface JsonConverter<T> {

	T fromJson(JSONObject jo) throws JSONException;

	JSONObject toJson(T bean);
}

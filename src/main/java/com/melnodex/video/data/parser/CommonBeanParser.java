/*
 * Maps one server item object to a CommonBean and back, with the same keys in both directions.
 * fromJson reads every field with opt getters, so a missing key gives 0, false or an empty string
 * instead of an exception. toJson writes all the fields again. One shared instance serves as a
 * JsonConverter, the kind ListParser takes.
 */
package com.melnodex.video.data.parser;

import com.melnodex.video.data.CommonBean;
import com.melnodex.video.data.VideoSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one item parser; its keys are the server's item keys.
 */
public class CommonBeanParser implements JsonConverter<CommonBean> {
	private static final CommonBeanParser instance = new CommonBeanParser();

	public static CommonBeanParser getInstance() {
		return instance;
	}

	@Override
	public CommonBean fromJson(JSONObject jo) throws JSONException {
		CommonBean bean = new CommonBean();
		bean.id = jo.optInt("id");
		bean.pid = jo.optInt("pid");
		bean.rid = jo.optLong("rid");
		bean.title = jo.optString("title", "");
		bean.imgUrl = jo.optString("pic", "");
		bean.setUrl(jo.optString("url", ""));
		// restype may hold a name such as "iqiyi" or a code such as "2", and parse accepts both; a
		// missing key reads as an empty string and maps to Other.
		bean.source = VideoSource.parse(jo.optString("restype"));
		bean.playCount = jo.optInt("playcnt");
		bean.duration = jo.optInt("duration");
		bean.trackCount = jo.optInt("trackcnt");
		bean.finished = jo.optBoolean("finished");
		bean.fileSize = jo.optLong("filesize");
		bean.fileTag = jo.optString("filetag", "");
		bean.vip = jo.optBoolean("vip");
		bean.adId = jo.optInt("adid");
		return bean;
	}

	@Override
	public JSONObject toJson(CommonBean bean) {
		JSONObject jo = new JSONObject();
		try {
			// restype is written as the source's name, not its server code, and fromJson reads
			// either one back to the same source.
			jo.put("id", bean.id).put("pid", bean.pid).put("rid", bean.rid).put("title", bean.title)
					.put("pic", bean.imgUrl).put("url", bean.getUrl()).put("restype", bean.source.getName())
					.put("playcnt", bean.playCount).put("duration", bean.duration).put("trackcnt", bean.trackCount)
					.put("finished", bean.finished).put("filesize", bean.fileSize).put("filetag", bean.fileTag)
					.put("vip", bean.vip).put("adid", bean.adId);
		} catch (JSONException e) {
			// When JSONObject.put throws, the caller gets null rather than a half-filled object.
			return null;
		}
		return jo;
	}
}

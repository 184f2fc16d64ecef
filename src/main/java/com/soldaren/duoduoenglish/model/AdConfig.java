/*
 * Holds app-wide ad and feature switches in static fields that other code reads directly, with
 * defaults used until a remote config arrives. requestConfig fetches a JSON config over HTTP.
 * applyConfig copies its values into those fields and hands the quit-ad part to AdManager. Errors
 * are ignored, so the defaults or the last applied values stay. The singleton also keeps a play
 * counter in preferences, which shouldShowBanner uses to hold back the video banner for a number
 * of plays.
 */
package com.soldaren.duoduoenglish.model;

import com.melnodex.video.ad.AdManager;
import com.melnodex.video.network.error.HttpError;
import com.melnodex.video.network.http.HttpCallback;
import com.melnodex.video.network.http.HttpManager;
import com.soldaren.duoduoenglish.net.RequestFactory;

import lib.common.app.util.PrefUtils;
import lib.common.data.json.JsonUtils;

import org.json.JSONObject;

public class AdConfig {
	public static boolean AD_ENABLE;
	private static AdConfig instance;

	public static VBannerConfig VBANNER = new VBannerConfig();
	public static QuitAdConfig QUITAD = new QuitAdConfig();
	public static ServerConfig SERVER = new ServerConfig();
	public static final YoukuConfig YOUKU = new YoukuConfig();
	/**
	 * Defaults to true, so the splash shows its privacy dialog unless a loaded config sends
	 * show_splash_private as something other than 1.
	 */
	public static boolean IS_PRIVATE_SHOW = true;
	public static boolean IS_OPEN_SETTINGS = true;//"open_settings"

	public static class VBannerConfig {
		public boolean enable;
		/**
		 * The number of plays that pass without a banner before shouldShowBanner starts returning
		 * true.
		 */
		public int skipCount;

		private VBannerConfig() {
		}
	}

	public static class QuitAdConfig {
		public boolean enable;
		public String sig;

		private QuitAdConfig() {
		}
	}

	/**
	 * The quit ad the exit dialog shows: its image and the package it promotes.
	 */
	public static class QuitAd {
		public final String imageUrl;
		public final String packageName;

		public QuitAd(String imageUrl, String packageName) {
			this.imageUrl = imageUrl;
			this.packageName = packageName;
		}
	}

	public static class ServerConfig {
		public String host = "media.example";

		private ServerConfig() {
		}
	}

	/**
	 * 优酷是否显示广告
	 */
	public static class YoukuConfig {
		public boolean showAd = false;

		private YoukuConfig() {
		}
	}

	public static AdConfig getInstance() {
		if (instance == null) {
			synchronized (AdConfig.class) {
				if (instance == null) {
					instance = new AdConfig();
				}
			}
		}
		return instance;
	}

	public void requestConfig() {
		HttpManager.getInstance().enqueue(RequestFactory.createConfigRequest(),
				new HttpCallback.OnSuccessListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject json) {
				applyConfig(json);
			}
		}, new HttpCallback.OnErrorListener() {
			@Override
			public void onError(HttpError error) {
			}
		});

	}

	/**
	 * A stored app_version below 2020, including a first run where it defaults to 0, resets the
	 * play counter to zero and records 2020. Later runs restore the counter from preferences.
	 */
	private AdConfig() {
		int preVersion = PrefUtils.getInt("app_version", 0);
		if (preVersion < 2020) {
			preVersion = 2020;
			PrefUtils.putInt("app_version", preVersion);
			PrefUtils.putInt("baidu_mv_play_count", 0);
			playCount = 0;
		} else {
			playCount = PrefUtils.getInt("baidu_mv_play_count", 0);
		}
	}

	private void applyConfig(JSONObject config) {
		if (config != null) {
			// optInt gives 0 for a missing key, so ads stay off unless the config sends 1.
			// show_splash_private and open_settings default to 1, so those features stay on when
			// the keys are absent.
			int num = config.optInt("adeanble");
			AD_ENABLE = num == 1;
			num = config.optInt("show_splash_private", 1);
			IS_PRIVATE_SHOW = num == 1;
			num = JsonUtils.getInt(config, "open_settings", 1);
			IS_OPEN_SETTINGS = (num==1);
			JSONObject vbanner = config.optJSONObject("vbanner");
			if (vbanner != null) {
				num = vbanner.optInt("enable");
				VBANNER.enable = num == 1;
				VBANNER.skipCount = vbanner.optInt("skip");
			}
			JSONObject quitad = config.optJSONObject("quitad");// 退出广告配置
			// AdManager receives the quit-ad object even when it is null, and before the local
			// QUITAD fields are set.
			AdManager.getInstance().updateConfig(quitad, true);
			if (quitad != null) {
				num = quitad.optInt("enable");
				QUITAD.enable = num == 1;
				QUITAD.sig = quitad.optString("sig");
			}


			JSONObject serverConfig = config.optJSONObject("server");
			if (serverConfig != null) {
				// When a server object is present, host is replaced by whatever optString returns,
				// even if the host key is absent.
				SERVER.host = serverConfig.optString("host");
			}

			JSONObject yk = config.optJSONObject("youku");
			if (yk != null) {
				YOUKU.showAd = yk.optInt("show_ad") == 1;
			}
		}
	}

	private int playCount;

	/**
	 * The quit ad of the last config, or null.
	 */
	public QuitAd getQuitAd() {
		return AdManager.getInstance().getQuitAd();
	}

	/**
	 * Returns true once playCount has reached skipCount. Before that, each call counts one play
	 * and saves it. For example, with skipCount 2, calls 1 and 2 return false and raise playCount
	 * to 1 and 2, and call 3 returns true. The counter stops rising once banners show.
	 */
	public boolean shouldShowBanner() {
		if (AdConfig.AD_ENABLE && AdConfig.VBANNER.enable) {
			if (AdConfig.VBANNER.skipCount <= playCount) {
				return true;
			}
			PrefUtils.putInt("baidu_mv_play_count", ++playCount);
		}
		return false;
	}
}

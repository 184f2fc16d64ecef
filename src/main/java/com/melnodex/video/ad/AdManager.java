package com.melnodex.video.ad;

import com.soldaren.duoduoenglish.model.AdConfig;
import com.soldaren.duoduoenglish.util.StringUtils;

import org.json.JSONObject;

/**
 * Keeps the ad settings of the start-up config: the quit ad the exit dialog shows.
 */
public class AdManager {
	private static AdManager instance;

	private AdConfig.QuitAd quitAd;

	public static synchronized AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	/**
	 * Takes the "quitad" section of a config: an ad with "enable" 1 and an image ("pic") is kept,
	 * with the package ("pkg") it promotes. With replace, a section without one drops the ad kept
	 * before.
	 */
	public void updateConfig(JSONObject quitad, boolean replace) {
		AdConfig.QuitAd ad = null;
		if (quitad != null && quitad.optInt("enable") == 1 && !StringUtils.isEmpty(quitad.optString("pic"))) {
			ad = new AdConfig.QuitAd(quitad.optString("pic"), quitad.optString("pkg"));
		}
		if (ad != null || replace) {
			quitAd = ad;
		}
	}

	/**
	 * The quit ad, or null when none is configured.
	 */
	public AdConfig.QuitAd getQuitAd() {
		return quitAd;
	}
}

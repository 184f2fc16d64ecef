package com.melnodex.video.loader;

import android.net.Uri;

import com.melnodex.video.base.Releasable;
import com.melnodex.video.data.CommonBean;
import com.melnodex.video.listener.MediaListener;
import com.melnodex.video.localcache.LocalCacheImpl;
import com.melnodex.video.message.DelayTimer;
import com.melnodex.video.message.ObserverKeys;
import com.melnodex.video.playcontrol.model.PlayerEvents;
import com.melnodex.video.storage.DirectoryProvider;
import com.soldaren.duoduoenglish.util.StringUtils;

import java.io.File;

/**
 * Finds where a bean's video plays from and tells the OBSERVER_MVCACHE MediaListeners on the main
 * thread: a downloaded file through onLocalSource, else the bean's media URL through
 * onRemoteSource; a bean without a media URL through onSourceError with an error value.
 */
public class MvUrlLoader implements Releasable {
	private static MvUrlLoader instance;
	private static LocalCacheImpl localCache;

	public static synchronized MvUrlLoader getInstance() {
		if (instance == null) {
			instance = new MvUrlLoader();
		}
		return instance;
	}

	public static synchronized LocalCacheImpl getLocalCache() {
		if (localCache == null) {
			localCache = new LocalCacheImpl();
			localCache.init();
		}
		return localCache;
	}

	@Override
	public void init() {
		getLocalCache();
	}

	@Override
	public void release() {
	}

	public void requestUrl(CommonBean bean, String quality) {
		final Uri localUri = getLocalCache().getCacheUri(bean, quality);
		final String url = bean.getUrl();
		DelayTimer.getInstance().notifyObservers(ObserverKeys.OBSERVER_MVCACHE, new DelayTimer.Notifier<MediaListener>() {
			@Override
			public void onNotify(MediaListener observer) {
				if (localUri != null) {
					observer.onLocalSource(localUri);
				} else if (StringUtils.isEmpty(url)) {
					observer.onSourceError(PlayerEvents.PlayerConstants.ERROR_VALUE_NO_RESOURCE);
				} else {
					observer.onRemoteSource(Uri.parse(url));
				}
			}
		});
	}

	/**
	 * The cache file of the bean, where one has been written, else null.
	 */
	public String getCachePath(CommonBean bean, String quality) {
		if (bean == null) {
			return null;
		}
		String path = DirectoryProvider.getCachePath(bean.id + "-" + bean.fileTag, "mp4");
		return new File(path).exists() ? path : null;
	}

	/**
	 * Drops the bean's cache file after the player failed on it, so the next request plays from
	 * the media URL.
	 */
	public void invalidate(CommonBean bean, String quality) {
		String path = getCachePath(bean, quality);
		if (path != null) {
			new File(path).delete();
		}
	}

	/**
	 * The player streams the media URL itself, so it can seek anywhere.
	 */
	public boolean canSeek() {
		return true;
	}

	/**
	 * Nothing to prepare: the player fetches the new range itself.
	 */
	public void prepareSeek() {
	}

	/**
	 * Asks again for the bean's source after a broken stream; the player goes on from the position
	 * it kept. False when the bean has nothing to play.
	 */
	public boolean resumeFrom(CommonBean bean, String quality, int position) {
		if (bean == null || StringUtils.isEmpty(bean.getUrl())) {
			return false;
		}
		requestUrl(bean, quality);
		return true;
	}
}

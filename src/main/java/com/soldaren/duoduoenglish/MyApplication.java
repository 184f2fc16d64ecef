package com.soldaren.duoduoenglish;

import android.app.Application;

import com.melnodex.video.util.image.ImageLoader;
import com.soldaren.duoduoenglish.model.AdConfig;
import com.soldaren.duoduoenglish.model.BeanCache;

/**
 * The application: one instance for the whole process, holding the collections cache.
 */
public class MyApplication extends Application {
	public static MyApplication AppContext;
	public static String PACKAGE_NAME;
	/** The songs, cartoons, episodes and history the child collected or played. */
	public BeanCache beanCache;

	@Override
	public void onCreate() {
		super.onCreate();
		AppContext = this;
		PACKAGE_NAME = getPackageName();
		beanCache = new BeanCache();
		ImageLoader.init(this);
		AdConfig.getInstance().requestConfig();
	}

	/**
	 * Ends the process; the exit dialog calls it.
	 */
	public void exitApp() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}

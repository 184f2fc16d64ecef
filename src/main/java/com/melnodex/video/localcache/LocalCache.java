/*
 * Declares a local store of CommonBean entries that can be sized, saved, looked up, updated, taken
 * and released, plus a way to resolve a cached video's file Uri for a bean and quality.
 */
package com.melnodex.video.localcache;

import android.net.Uri;

import com.melnodex.video.base.Releasable;
import com.melnodex.video.data.CommonBean;

import java.util.List;

public interface LocalCache extends Releasable {
	public int getSize();
	public boolean saveBean(CommonBean commonBean, String fileName, String lrc);
	public List<CommonBean> getBeans();
	public boolean hasBean(CommonBean bean, String lrcUrl);
	public void updateBean(CommonBean commonBean, String lrcUrl);
	public CommonBean queryBean(CommonBean bean, String fileName);
	public CommonBean takeBean(CommonBean bean, String fileName);
	public Uri getCacheUri(CommonBean bean, String quality);
}

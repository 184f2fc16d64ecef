package com.melnodex.video.localcache;

import android.net.Uri;

import com.melnodex.video.data.CommonBean;
import com.melnodex.video.storage.DirectoryProvider;

import lib.base.core.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalCacheImpl implements LocalCache {
	List<CommonBean> beans;
	/**
	 * Joins id and name with an underscore, e.g. id 42 and name "a" give "42_a".
	 */
	public static String joinKey(long id, String name){
		StringBuilder sb = new StringBuilder();
		sb.append(id).append("_").append(name);
		return sb.toString();
	}
	@Override
	public void init() {
		beans = new ArrayList<CommonBean>();
		prepare();
	}
	
	private void prepare(){

	}

	@Override
	public void release() {
	}

	@Override
	public int getSize() {
		// Returns 0 before init has created the list.
		return beans != null?beans.size() : 0;
	}

	@Override
	public boolean saveBean(CommonBean commonBean, String fileName,
			String lrc) {
		if (commonBean == null) {
			return false;
		}
		return true;
	}

	public CommonBean queryBean(CommonBean commonBean, String fileName) {
		return null;
	}
	public CommonBean takeBean(CommonBean commonBean, String fileName) {
		return null;
	}

	@Override
	public boolean hasBean(CommonBean commonBean, String fileName) {
		return true;
	}
	
	public Uri getCacheUri(CommonBean commonBean, String quality){
		if(commonBean == null){
			return null;
		}
		// The primary cache file is named from the bean's id and fileTag joined by a dash, with an
		// mp4 extension.
		File file = new File(DirectoryProvider.getCachePath(commonBean.id+"-"+commonBean.fileTag, "mp4"));
		if(file.exists()){
			// files of 1 KB or less are treated as broken and removed
			if(file.length() > 1024){
				return Uri.fromFile(file);
			}else{
				file.delete();
			}
		}
		try{
			// Falls back to any mp4 in DIR_CACHE whose name starts with the id and a dash. The
			// first match wins, and any lookup error counts as no match.
			File[] files = FileUtils.findFiles(DirectoryProvider.getDir(DirectoryProvider.DIR_CACHE), commonBean.id+"-.*.mp4", null);
			if(files!=null && files.length >0){
				return Uri.fromFile(files[0]);
			}
		}catch(Exception e){
		}
		return null;
	}
	@Override
	public List<CommonBean> getBeans() {
		// Returns the field itself, which is null before init.
		return beans;
	}

	@Override
	public void updateBean(CommonBean commonBean, String lrcUrl) {
	}

}

package com.soldaren.duoduoenglish.model;

/**
 * Plain data holder with public fields and no validation.
 */
public class PlayItem {
	public String name;
	public boolean selected = false;
	public String downUrl, resType;
	public String picUrl;
	public int status;
}

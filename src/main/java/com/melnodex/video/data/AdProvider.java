package com.melnodex.video.data;

/**
 * The ad network in front of a video.
 */
public enum AdProvider {
	NULL, BAIDU, GDT
}

package com.melnodex.video.base;

/**
 * Something used between init and release.
 */
public interface Releasable {

	void init();

	void release();
}

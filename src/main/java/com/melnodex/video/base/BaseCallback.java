package com.melnodex.video.base;

/**
 * Common parent of the player's listener interfaces.
 */
public interface BaseCallback {
}

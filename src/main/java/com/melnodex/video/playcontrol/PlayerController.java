/*
 * Builds the PlayerView for a control and a source, and moves through items or exits.
 */
package com.melnodex.video.playcontrol;

import com.melnodex.video.data.VideoSource;

public interface PlayerController {

	PlayerView createPlayer(MediaPlayerControl playerControl, VideoSource videoSource);

	void selectIndex(int pos);

	void playNext();

	void exitPlayer();

	void playPrevious();

	void next();
}

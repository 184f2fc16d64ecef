package com.melnodex.video.playcontrol;

import android.view.View;

import lib.core.common.callback.Callback;
import com.melnodex.video.playcontrol.model.PlayerState;

/**
 * View side of the player. It gets its MediaPlayerControl through setPlayerControl and playback
 * changes through onPlayerState; the player also gives it the play position, duration and buffered
 * percent, and the activity pauses and resumes its ad and auto-next countdowns.
 */
public interface PlayerView {

	void onSeekComplete();

	void setTitle(String title);

	void setPlayerControl(MediaPlayerControl playerControl);

	void onPlayerState(PlayerState state);

	void setBufferedPercent(int percent);

	boolean seekByKey(int keyCode, int repeatCount);

	void release();

	void setPlayProgress(int positionMs);

	void setSize(int width, int height);

	void resumeCountdowns();

	void showAdCountdown(int seconds);

	boolean isAdCountingDown();

	void setDuration(int durationMs);

	void applyPanelLayout();

	void pauseCountdowns();

	View getView();

	boolean isLocked();

	void requestPlay(Callback<Object> cb);

	void onError(int what, int extra);

	void setVisible(boolean visible);

}

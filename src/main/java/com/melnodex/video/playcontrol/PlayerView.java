package com.melnodex.video.playcontrol;

import android.view.View;

import lib.core.common.callback.Callback;
import com.melnodex.video.playcontrol.model.PlayerState;

/**
 * View side of the player. It gets its MediaPlayerControl through setPlayerControl and playback
 * changes through onPlayerState, and it shows or hides its own controls and loading state.
 */
public interface PlayerView {

	void showControls();

	void setTitle(String title);

	void setPlayerControl(MediaPlayerControl playerControl);

	void onPlayerState(PlayerState state);

	void setDuration2(int dur);

	boolean moveSeekBar(int max_x, int total_dur_ms);

	void hideControls();

	void setBufferProgress(int p);

	void setSize(int x, int b);

	void reset();

	void setVolume(int vol);

	boolean isSeeking();

	void setSpeed(int speed);

	void showLoading();

	void hideLoading();

	View getView2();

	boolean isShowing();

	void requestPlay(Callback<Object> cb);

	void onError(int what, int extra);

	void setVisible(boolean visible);

}

package com.melnodex.video.ui.frg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnodex.video.playcontrol.MediaPlayerControl;
import com.melnodex.video.player.impl.DuoMvPlayer;

/**
 * Hosts the DuoMvPlayer of VideoPlayActivity (Melnodex and Other sources) and passes the player
 * calls on to it.
 */
public class DuoMvFrg extends Fragment implements MediaPlayerControl {
	private DuoMvPlayer mvPlayer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The player registers itself with its context, the activity (a PlayerController).
		mvPlayer = new DuoMvPlayer(getActivity(), null);
		return mvPlayer;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mvPlayer.release();
	}

	/**
	 * Plays the current item of the PlaylistManager from its start.
	 */
	public void play() {
		mvPlayer.resume();
	}

	public void pausePlayback() {
		mvPlayer.onFragmentPause();
	}

	public void resumePlayback() {
		mvPlayer.onFragmentResume();
	}

	@Override
	public boolean isPrepared() {
		return mvPlayer.isPrepared();
	}

	@Override
	public int getDuration() {
		return mvPlayer.getDuration();
	}

	@Override
	public int getPlayProgress() {
		return mvPlayer.getPlayProgress();
	}

	@Override
	public View getVideoView() {
		return mvPlayer.getVideoView();
	}

	@Override
	public boolean isPlaying() {
		return mvPlayer.isPlaying();
	}

	@Override
	public void pause() {
		mvPlayer.pause();
	}

	@Override
	public void resume() {
		mvPlayer.resume();
	}

	@Override
	public void retry() {
		mvPlayer.retry();
	}

	@Override
	public boolean seekTo(int dest_pos) {
		return mvPlayer.seekTo(dest_pos);
	}

	@Override
	public void stop() {
		mvPlayer.stop();
	}

	@Override
	public boolean isBuffering() {
		return mvPlayer.isBuffering();
	}
}

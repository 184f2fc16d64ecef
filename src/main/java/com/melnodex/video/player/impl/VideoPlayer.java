/*
 * Wraps a MediaPlayer, created by init, and mirrors its life in the PlayerCore state, which the
 * commands and queries check before touching the MediaPlayer. setDataSource moves the state to
 * PREPARING and onPrepared moves it to PREPARED. start and pause move it to PLAYING and PAUSED,
 * and buffering info switches between PLAYING and PREPARING. Each change reaches the listener
 * through setState. init must run before the other calls, since it creates the MediaPlayer, and a
 * seek-complete listener counts only if it is set before init.
 */
package com.melnodex.video.player.impl;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

/**
 * PlayerCore over android.media.MediaPlayer. setDataSource prepares asynchronously; start, seekTo
 * and pause asked for before the media is prepared are kept and applied by the caller's onPrepared
 * (start, through the target state) or here (the seek).
 */
public class VideoPlayer extends PlayerCore implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {
	private MediaPlayer mediaPlayer;
	private Context context;
	private Surface surface;
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
	/**
	 * A seek in ms asked for before preparation; 0 means none, which costs nothing because a new
	 * source starts at 0 anyway.
	 */
	private int seekWhenPrepared = 0;
	/**
	 * The last percent from onBufferingUpdate, set back to 0 for each new source.
	 */
	private int bufferPercentage = 0;

	public static VideoPlayer newInstance() {
		return new VideoPlayer();
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	public void init(Context context) {
		this.context = context;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		// Hands over the listener held at this moment, so one set after init never reaches this
		// MediaPlayer.
		mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
		mediaPlayer.setSurface(surface);
	}

	public void setDataSource(Uri uri) {
		// reset() also clears the surface, so it is set again.
		mediaPlayer.reset();
		mediaPlayer.setSurface(surface);
		bufferPercentage = 0;
		try {
			mediaPlayer.setDataSource(context, uri);
			mediaPlayer.prepareAsync();
			// The state is set only after prepareAsync returns, so a failing source goes straight
			// to the error path without passing through PREPARING.
			setState(STATE_PREPARING);
		} catch (Exception e) {
			// A bad URI or a failed setDataSource takes the same route as a player error, so the
			// listener hears of it.
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/**
	 * These are the states in which MediaPlayer accepts start, seekTo and the position queries;
	 * COMPLETED is one of them, so start after the end is allowed.
	 */
	private boolean isInPlaybackState() {
		int state = getState();
		return state == STATE_PREPARED || state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_COMPLETED;
	}

	public void start() {
		// The target is recorded even when nothing can start yet, so the listener's onPrepared can
		// act on it.
		targetState = STATE_PLAYING;
		if (isInPlaybackState()) {
			mediaPlayer.start();
			setState(STATE_PLAYING);
		}
	}

	public void pause() {
		targetState = STATE_PAUSED;
		if (getState() == STATE_PLAYING) {
			mediaPlayer.pause();
			setState(STATE_PAUSED);
		}
	}

	public void resume() {
		start();
	}

	public void stop() {
		targetState = STATE_STOPPED;
		// stop is skipped in IDLE and ERROR, where MediaPlayer does not allow it.
		if (getState() != STATE_IDLE && getState() != STATE_ERROR) {
			mediaPlayer.stop();
			setState(STATE_STOPPED);
		}
	}

	public void reset() {
		targetState = STATE_IDLE;
		seekWhenPrepared = 0;
		mediaPlayer.reset();
		setState(STATE_IDLE);
	}

	public void seekTo(int ms) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(ms);
			// A direct seek clears any kept seek, so onPrepared cannot repeat an older one.
			seekWhenPrepared = 0;
		} else {
			seekWhenPrepared = ms;
		}
	}

	public int getCurrentPosition() {
		return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
	}

	public int getBufferPercentage() {
		return bufferPercentage;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		setState(STATE_PREPARED);
		// Example: seekTo(30000) during PREPARING keeps 30000. Here, with the state now PREPARED,
		// the seek goes to MediaPlayer before the listener's onPrepared can start playback.
		if (seekWhenPrepared != 0) {
			seekTo(seekWhenPrepared);
		}
		if (listener != null) {
			listener.onPrepared(this);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		targetState = STATE_COMPLETED;
		setState(STATE_COMPLETED);
		if (listener != null) {
			listener.onCompletion(this);
		}
	}

	/**
	 * An error the listener does not handle goes on to onCompletion, as MediaPlayer does.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		targetState = STATE_ERROR;
		setState(STATE_ERROR);
		// Returning true tells MediaPlayer the error is handled, and with no listener it always
		// counts as handled.
		return listener == null || listener.onError(this, what, extra);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Buffering mid-play shows as STATE_PREPARING and its end returns to STATE_PLAYING;
		// buffering in any other state leaves the state alone.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && getState() == STATE_PLAYING) {
			setState(STATE_PREPARING);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && getState() == STATE_PREPARING) {
			setState(STATE_PLAYING);
		}
		if (listener != null) {
			listener.onInfo(this, what, extra);
		}
		// Every info event is reported to MediaPlayer as handled.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferPercentage = percent;
		if (listener != null) {
			listener.onBufferingUpdate(this, percent);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (listener != null) {
			listener.onVideoSizeChanged(this, width, height);
		}
	}
}

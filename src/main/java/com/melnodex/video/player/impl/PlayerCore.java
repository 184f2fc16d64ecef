package com.melnodex.video.player.impl;

/**
 * State of a player and the listener it reports to. DuoMvPlayer tests these states:
 * STATE_PREPARING (also while buffering), STATE_PLAYING, and so on.
 */
public abstract class PlayerCore {
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_ERROR = 2;
	public static final int STATE_PREPARED = 3;
	public static final int STATE_PLAYING = 4;
	public static final int STATE_PAUSED = 5;
	public static final int STATE_STOPPED = 6;
	public static final int STATE_COMPLETED = 7;

	public interface Listener {
		void onBufferingUpdate(PlayerCore mp, int percent);

		void onCompletion(PlayerCore player);

		void onStateChanged(PlayerCore mp);

		boolean onError(PlayerCore mp, int what, int extra);

		void onVideoSizeChanged(PlayerCore mp, int width, int height);

		void onPrepared(PlayerCore mp);

		void onInfo(PlayerCore mp, int what, int extra);
	}

	protected Listener listener;
	private int state = STATE_IDLE;
	/**
	 * The state asked for: start() before the player is prepared sets STATE_PLAYING, and the
	 * listener starts playback once onPrepared comes.
	 */
	protected int targetState = STATE_IDLE;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	protected void setState(int state) {
		this.state = state;
		if (listener != null) {
			listener.onStateChanged(this);
		}
	}

	public int getState() {
		return state;
	}

	public int getTargetState() {
		return targetState;
	}

	public boolean isPlaying() {
		return state == STATE_PLAYING;
	}

	public boolean isCompleted() {
		return state == STATE_COMPLETED;
	}
}

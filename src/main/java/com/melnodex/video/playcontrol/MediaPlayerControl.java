/*
 * Lets a view query and drive playback: prepared and buffering state, duration, progress, pause,
 * resume, retry, seek and stop.
 */
package com.melnodex.video.playcontrol;

import android.view.View;

public interface MediaPlayerControl {

    boolean isPrepared();

    int getDuration();

    int getPlayProgress();

    View getVideoView();

    boolean isPlaying();

    void pause();

    void resume();

    void retry();

    boolean seekTo(int dest_pos);

    void stop();

    boolean isBuffering();
}

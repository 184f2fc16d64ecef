package com.melnodex.video.listener;

import android.net.Uri;

import com.melnodex.video.base.BaseCallback;

/**
 * Callbacks for playback events: start, a source error, duration, a local or remote source to
 * play, source switches, title changes, errors, seeks and loop toggles.
 */
public interface MediaListener extends BaseCallback {

    void onStart();

    void onSourceError(int errorValue);

    void onDuration(long duration);

    void onLocalSource(Uri fileUri);

    void onSourceSwitch(Uri source, boolean isFinished);

    void onTitleChanged(String title);

    void onError(int err_code);

    void onRemoteSource(Uri url);

    void onSeek(int dest_pos);

    void onLoopChanged(boolean newLoop);
}

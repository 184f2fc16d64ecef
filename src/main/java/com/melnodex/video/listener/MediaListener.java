package com.melnodex.video.listener;

import android.net.Uri;

import com.melnodex.video.base.BaseCallback;

/**
 * Callbacks for playback events: start, progress, duration, source and title changes, errors,
 * seeks and loop toggles.
 */
public interface MediaListener extends BaseCallback {

    void onStart();

    void onProgress(int progress);

    void onDuration(long duration);

    void onSourceChanged(Uri source);

    void onSourceSwitch(Uri source, boolean isFinished);

    void onTitleChanged(String title);

    void onError(int err_code);

    void onSourceRemoved(Uri uri);

    void onSeek(int dest_pos);

    void onLoopChanged(boolean newLoop);
}

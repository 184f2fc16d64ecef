/*
 * Gives each of MediaListener's ten callbacks an empty body, so a subclass overrides only the
 * events it cares about and the rest are silently dropped. Extending it keeps a subclass compiling
 * even when it skips callbacks.
 */
package com.melnodex.video.listener;

import android.net.Uri;

public class MediaListenerAdapter implements MediaListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onSourceError(int errorValue) {

    }

    @Override
    public void onDuration(long duration) {

    }

    @Override
    public void onLocalSource(Uri fileUri) {

    }

    @Override
    public void onSourceSwitch(Uri source, boolean isFinished) {

    }

    @Override
    public void onTitleChanged(String title) {

    }

    @Override
    public void onError(int err_code) {

    }

    @Override
    public void onRemoteSource(Uri url) {

    }

    @Override
    public void onSeek(int dest_pos) {

    }

    @Override
    public void onLoopChanged(boolean newLoop) {

    }
}

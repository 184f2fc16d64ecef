/*
 * Receives mute, auto-play and full-screen changes, each passed as the new value.
 */
package com.melnodex.video.listener;

import com.melnodex.video.base.BaseCallback;

public interface SettingListener extends BaseCallback {

    void setMuted(boolean newMuted);

    void setAutoPlay(boolean autoPlay);

    void setFullScreen(boolean newFullScreen);
}

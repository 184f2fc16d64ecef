/*
 * Gives SettingListener's three setters empty bodies, so a subclass overrides only the settings it
 * handles.
 */
package com.melnodex.video.listener;

public class SettingListenerAdapter implements SettingListener {
    @Override
    public void setMuted(boolean newMuted) {

    }

    @Override
    public void setAutoPlay(boolean autoPlay) {

    }

    @Override
    public void setFullScreen(boolean newFullScreen) {

    }
}

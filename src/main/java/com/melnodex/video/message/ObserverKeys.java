package com.melnodex.video.message;

/**
 * Keys of the observer lists kept by DelayTimer.
 */
public enum ObserverKeys {
    /** player events, observed by SettingListener */
    OBSERVER_PLAY,
    /** media URL and cache results, observed by MediaListener */
    OBSERVER_MVCACHE
}

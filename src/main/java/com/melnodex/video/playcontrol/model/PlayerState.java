/*
 * Twelve player states, which PlayerView receives through onPlayerState.
 */
package com.melnodex.video.playcontrol.model;

public enum PlayerState {
    ADSHOW, STOPPED, PAUSED, PLAYING, BUFFERING, PREPAREING, PREPARED, TRACKEND, SEEKING, DLOADCOMPELETE, ERROR, COMPLETED
}

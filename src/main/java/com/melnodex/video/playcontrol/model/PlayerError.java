/*
 * Seven player error kinds, covering files, format, retry, player, network and storage.
 */
package com.melnodex.video.playcontrol.model;

public enum PlayerError {
    File_NotFound,
    FileType_NotSupported,
    Retry_Error,
    MediaPlayer_Error,
    Network_Error,
    SD_Error,
    Not_Enough_Space
}

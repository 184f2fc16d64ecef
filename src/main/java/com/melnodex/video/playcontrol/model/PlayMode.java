/*
 * Three play modes; PlayList.next wraps for ORDER and CIRCLE and holds for SINGLE.
 */
package com.melnodex.video.playcontrol.model;

public enum PlayMode {
    ORDER,
    CIRCLE,
    SINGLE
}

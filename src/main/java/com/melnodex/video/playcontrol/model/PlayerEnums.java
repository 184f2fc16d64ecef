/*
 * Holds a four-level quality enum and two option enums with no constants.
 */
package com.melnodex.video.playcontrol.model;

public class PlayerEnums {
	public static enum PlayerQuality {
		STANDARD, HEIGHT, SUPER, P1080
	}

	public static enum PlayerOptionA {
	}

	public static enum PlayerOptionB {
	}
}

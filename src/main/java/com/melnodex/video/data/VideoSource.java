package com.melnodex.video.data;

/**
 * Where a video is played from. The name is what screens compare, the value is the server's code;
 * both end up in the database's restype column.
 */
public enum VideoSource {
	Melnodex("melnodex", "1"), Iqiyi("iqiyi", "2"), Youku("youku", "3"), Other("other", "0");

	private final String name;
	private final String value;

	VideoSource(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Accepts a name or a value; anything else is Other.
	 */
	public static VideoSource parse(String text) {
		for (VideoSource source : values()) {
			if (source.name.equalsIgnoreCase(text) || source.value.equals(text)) {
				return source;
			}
		}
		return Other;
	}
}

/*
 * Carries one listed item between screens. CommonBeanParser fills its fields from the server, and
 * writeToParcel writes them into a Parcel. The Parcel constructor, reached through CREATOR, reads
 * them back. A Parcel holds bare values without names, so the writer and the reader must keep the
 * same field order and types.
 */
package com.melnodex.video.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song, cartoon album or episode as the server lists it and the collections store it.
 */
public class CommonBean implements Parcelable {
	public int id;
	/** The album this item belongs to. */
	public int pid;
	/** Resource id of the media. */
	public long rid;
	public String title;
	public String imgUrl;
	private String url;
	/**
	 * Defaults to Other so that a bean built by hand still has a source; writeToParcel needs one
	 * to take its ordinal.
	 */
	public VideoSource source = VideoSource.Other;
	public int playCount;
	/** In milliseconds. */
	public int duration;
	public int trackCount;
	public boolean finished;
	public long fileSize;
	public String fileTag;
	public boolean vip;
	public int adId;

	public CommonBean() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes, so a new field has to be added at the same
	 * place in both.
	 */
	protected CommonBean(Parcel in) {
		id = in.readInt();
		pid = in.readInt();
		rid = in.readLong();
		title = in.readString();
		imgUrl = in.readString();
		url = in.readString();
		// The source travels as its ordinal, so the writing side and the reading side must share
		// the same order of VideoSource constants.
		source = VideoSource.values()[in.readInt()];
		playCount = in.readInt();
		duration = in.readInt();
		trackCount = in.readInt();
		// Booleans travel as one byte, 1 for true, and any non-zero byte reads back as true.
		finished = in.readByte() != 0;
		fileSize = in.readLong();
		fileTag = in.readString();
		vip = in.readByte() != 0;
		adId = in.readInt();
	}

	/** The media URL. */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(pid);
		dest.writeLong(rid);
		dest.writeString(title);
		dest.writeString(imgUrl);
		dest.writeString(url);
		dest.writeInt(source.ordinal());
		dest.writeInt(playCount);
		dest.writeInt(duration);
		dest.writeInt(trackCount);
		dest.writeByte((byte) (finished ? 1 : 0));
		dest.writeLong(fileSize);
		dest.writeString(fileTag);
		dest.writeByte((byte) (vip ? 1 : 0));
		dest.writeInt(adId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CommonBean> CREATOR = new Creator<CommonBean>() {
		@Override
		public CommonBean createFromParcel(Parcel in) {
			return new CommonBean(in);
		}

		@Override
		public CommonBean[] newArray(int size) {
			return new CommonBean[size];
		}
	};
}

package com.melnodex.video.network.error;

/**
 * Why a request gave no usable reply.
 */
public class HttpError extends Exception {
	public HttpError(String message) {
		super(message);
	}
}

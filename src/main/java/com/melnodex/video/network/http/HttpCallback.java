/*
 * Two separate one-method listeners, so success and failure handlers can be passed independently.
 */
package com.melnodex.video.network.http;

import com.melnodex.video.network.error.HttpError;

/**
 * The listeners of HttpManager.enqueue.
 */
public interface HttpCallback {
	interface OnSuccessListener<T> {
		void onSuccess(T result);
	}

	interface OnErrorListener {
		void onError(HttpError error);
	}
}

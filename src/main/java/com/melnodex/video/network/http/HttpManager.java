package com.melnodex.video.network.http;

import com.melnodex.video.network.error.HttpError;
import com.soldaren.duoduoenglish.net.HttpRequest;
import com.soldaren.duoduoenglish.net.ResponseCallback;

import org.json.JSONObject;

/**
 * Sends the app's requests and hands their replies over as JSON objects.
 */
public class HttpManager {
	private static HttpManager instance;

	public static synchronized HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	/**
	 * A reply that parses as a JSON object goes to onSuccess; a failed request or any other reply
	 * goes to onError. The listeners run on the thread that delivers the reply.
	 */
	public void enqueue(HttpRequest request, final HttpCallback.OnSuccessListener<JSONObject> success,
						final HttpCallback.OnErrorListener error) {
		request.enqueue(new ResponseCallback<String>() {
			@Override
			public void onSuccess(String content) {
				JSONObject json;
				try {
					json = new JSONObject(content);
				} catch (Exception e) {
					error.onError(new HttpError("not a JSON object: " + content));
					return;
				}
				success.onSuccess(json);
			}

			@Override
			public void onError(String content) {
				error.onError(new HttpError("request failed"));
			}
		});
	}
}

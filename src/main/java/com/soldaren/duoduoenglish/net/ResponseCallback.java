/*
 * Result callback; the request classes here call onError only with null.
 */
package com.soldaren.duoduoenglish.net;

public interface ResponseCallback<T> {
    void onSuccess(T content);

    void onError(T content);
}

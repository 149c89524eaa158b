package com.peltevan.domian.repository.callback;

/**
 * A request's result, on the main thread.
 */
public interface CallBack<T> {
    void onSuccess(T data);

    /**
     * The server refused the request; errorInfo is its message.
     */
    void onFail(String errorInfo);

    /**
     * The server could not be reached.
     */
    void onConnectFail();
}

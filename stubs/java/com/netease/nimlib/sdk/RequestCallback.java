// Stand-in for the cloud IM SDK's reply callback: a result, a failure code (408 a timeout) or an
// exception, always on the main thread.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {

	void onSuccess(T result);

	void onFailed(int code);

	void onException(Throwable exception);
}

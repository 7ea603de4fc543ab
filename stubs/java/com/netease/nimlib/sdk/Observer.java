// Stand-in for the cloud IM SDK's observer of an event it reports.
package com.netease.nimlib.sdk;

public interface Observer<T> {

	void onEvent(T event);
}

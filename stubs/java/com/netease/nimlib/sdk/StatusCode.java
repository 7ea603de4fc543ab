// Stand-in for the cloud IM SDK's online status: the one the app acts on, signed in elsewhere.
package com.netease.nimlib.sdk;

public enum StatusCode {
	KICKOUT
}

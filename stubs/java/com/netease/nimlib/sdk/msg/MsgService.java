// Stand-in for the cloud IM SDK's message service: the unread count ImDirectory holds.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.ImDirectory;

public class MsgService {

	public int getTotalUnreadCount() {
		return ImDirectory.unreadCount;
	}
}

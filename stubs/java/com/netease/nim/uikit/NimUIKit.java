// Stand-in for the cloud IM service's UI kit: its cache, and opening a chat session, which is
// recorded in ImDirectory.openedSessions rather than drawn.
package com.netease.nim.uikit;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.ImDirectory;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class NimUIKit {

	public static void clearCache() {
		NimUserInfoCache.getInstance().clear();
	}

	public static void startChatting(String id, SessionTypeEnum sessionType) {
		ImDirectory.openedSessions.add(new IMMessage(id, sessionType));
	}
}

/*
 * Opens a NimUIKit chat window, one-to-one by account or a team chat by team id.
 */
package com.sina.squaredance.session;

import android.content.Context;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 打开云信聊天会话：单聊（帐号）或群聊（群id）
 */
public class SessionHelper {

	public static void startP2PSession(Context context, String account) {
		NimUIKit.startChatting(account, SessionTypeEnum.P2P);
	}

	public static void startTeamSession(Context context, String tid) {
		NimUIKit.startChatting(tid, SessionTypeEnum.Team);
	}
}

// Stand-in for the cloud IM service's server side: what it knows, kept in memory. A test or a run
// fills it (users, teams, friends, recent sessions, unread count, the signed-in account), reads
// back what the app did (sessions opened through the UI kit, requests to join a team or to befriend
// a user) and reports a kick-out to the online-status observer the app registered.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ImDirectory {

	/** the signed-in IM account: AuthService.login records it, logout clears it */
	public static String account;

	/** the observer registered through AuthServiceObserver.observeOnlineStatus */
	public static Observer<StatusCode> onlineStatusObserver;

	public static int unreadCount;

	public static final Map<String, NimUserInfo> users = new LinkedHashMap<String, NimUserInfo>();

	public static final Map<String, Team> teams = new LinkedHashMap<String, Team>();

	/** accounts of the signed-in user's friends */
	public static final List<String> friends = new ArrayList<String>();

	/** one entry a conversation, newest first */
	public static final List<IMMessage> recentSessions = new ArrayList<IMMessage>();

	/** chat sessions the app opened, in order */
	public static final List<IMMessage> openedSessions = new ArrayList<IMMessage>();

	/** team id to the postscript of the request to join it */
	public static final Map<String, String> joinRequests = new LinkedHashMap<String, String>();

	/** account to the postscript of the friend request sent to it */
	public static final Map<String, String> friendRequests = new LinkedHashMap<String, String>();

	private ImDirectory() {
	}

	public static void addUser(String account, String name, String avatar) {
		users.put(account, new NimUserInfo(account, name, avatar));
	}

	public static void addTeam(String id, String name) {
		teams.put(id, new Team(id, name));
	}

	/** the account signed in elsewhere: tells the registered observer */
	public static void kickOut() {
		if (onlineStatusObserver != null) {
			onlineStatusObserver.onEvent(StatusCode.KICKOUT);
		}
	}

	public static void clear() {
		account = null;
		unreadCount = 0;
		users.clear();
		teams.clear();
		friends.clear();
		recentSessions.clear();
		openedSessions.clear();
		joinRequests.clear();
		friendRequests.clear();
	}
}

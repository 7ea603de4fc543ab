// Stand-in for the cloud IM SDK's entry point: hands out its services, which work on ImDirectory.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.team.TeamService;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {

	private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

	static {
		services.put(AuthService.class, new AuthService());
		services.put(AuthServiceObserver.class, new AuthServiceObserver());
		services.put(FriendService.class, new FriendService());
		services.put(MsgService.class, new MsgService());
		services.put(TeamService.class, new TeamService());
	}

	/**
	 * Needs no NIMClient.init first, unlike the SDK, whose services work only after init.
	 */
	public static <T> T getService(Class<T> clazz) {
		return clazz.cast(services.get(clazz));
	}
}

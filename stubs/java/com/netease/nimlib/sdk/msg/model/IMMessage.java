// Stand-in for the cloud IM SDK's message: the session it belongs to (a user's account or a team's
// id, and the session type). It travels in intents, as a notification's content.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public class IMMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String sessionId;
	private final SessionTypeEnum sessionType;

	public IMMessage(String sessionId, SessionTypeEnum sessionType) {
		this.sessionId = sessionId;
		this.sessionType = sessionType;
	}

	public String getSessionId() {
		return sessionId;
	}

	public SessionTypeEnum getSessionType() {
		return sessionType;
	}
}

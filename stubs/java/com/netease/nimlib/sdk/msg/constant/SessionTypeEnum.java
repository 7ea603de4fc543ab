// Stand-in for the cloud IM SDK's session types: a chat with one user or with a team.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
	P2P, Team
}

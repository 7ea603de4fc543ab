// Stand-in for the cloud IM SDK's team (a chat group): its id and name.
package com.netease.nimlib.sdk.team.model;

public class Team {

	private final String id;
	private final String name;

	public Team(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

/*
 * Holds one hot-search entry as a singer id and name, both plain strings with get/set access.
 */
package com.sina.squaredance.doman;

/**
 * 搜索页热词数据
 * 
 */
public class Hotsearch {
	private String CS_SingerID;//歌手id
	private String CS_Name;//歌手名字

	public String getCS_SingerID() {
		return CS_SingerID;
	}

	public void setCS_SingerID(String cS_SingerID) {
		this.CS_SingerID = cS_SingerID;
	}

	public String getCS_Name() {
		return CS_Name;
	}

	public void setCS_Name(String cS_Name) {
		this.CS_Name = cS_Name;
	}

}

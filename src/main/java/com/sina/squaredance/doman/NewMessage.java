/*
 * Pairs an id with a count kept as text. Both stay null until their setters run.
 */
package com.sina.squaredance.doman;

/**
 * 我的消息列表
 * 
 */
public class NewMessage {
	private String CS_SID;
	private String num;

	public String getCS_SID() {
		return CS_SID;
	}

	public void setCS_SID(String cS_SID) {
		CS_SID = cS_SID;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	
	
}

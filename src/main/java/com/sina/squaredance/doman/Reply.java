/*
 * Holds one reply: its id, content, CS_SID, two user id/name pairs (CS_UID/CS_Uname and
 * CS_RUID/CS_RUname), add time and two nickname fields. Two constructors fill different subsets,
 * and every field also has a plain get/set pair.
 */
package com.sina.squaredance.doman;

/**
 * 消息回复信息
 * 
 */
public class Reply {

	private String CS_ID;
	private String CS_Content;
	private String CS_SID;
	private String CS_UID;
	private String CS_Uname;
	private String CS_AddTime;
	/**
	 * Neither constructor sets these two nickname fields, so they are filled only through their
	 * setters.
	 */
	private String reply_nicheng;
	private String reply_Rnicheng;
	private String CS_RUname;
	private String CS_RUID;
	
	public Reply() {
		super();
	}
	/**
	 * Argument order is SID, UID, content.
	 */
	public Reply(String cS_SID, String cS_UID, String cS_Content, String cS_Uname, String cS_RUname) {
		super();
		// Sets five fields, while CS_ID, CS_AddTime, CS_RUID and both nickname fields stay null.
		// Content is the third argument here but the second in the eight-argument constructor.
		CS_Content = cS_Content;
		CS_SID = cS_SID;
		CS_UID = cS_UID;
		CS_Uname = cS_Uname;
		CS_RUname = cS_RUname;
	}

	public Reply(String cS_ID, String cS_Content, String cS_SID, String cS_UID, String cS_Uname,
			String cS_AddTime, String cS_RUname, String cS_RUID) {
		super();
		// Sets every field except the two nickname ones, taking id, content, SID, UID, Uname, add
		// time, RUname and RUID in that order.
		CS_ID = cS_ID;
		CS_Content = cS_Content;
		CS_SID = cS_SID;
		CS_UID = cS_UID;
		CS_Uname = cS_Uname;
		CS_AddTime = cS_AddTime;
		CS_RUname = cS_RUname;
		CS_RUID = cS_RUID;
	}
	public String getCS_ID() {
		return CS_ID;
	}
	public void setCS_ID(String cS_ID) {
		CS_ID = cS_ID;
	}
	public String getCS_Content() {
		return CS_Content;
	}
	public void setCS_Content(String cS_Content) {
		CS_Content = cS_Content;
	}
	public String getCS_SID() {
		return CS_SID;
	}
	public void setCS_SID(String cS_SID) {
		CS_SID = cS_SID;
	}
	public String getCS_UID() {
		return CS_UID;
	}
	public void setCS_UID(String cS_UID) {
		CS_UID = cS_UID;
	}
	public String getCS_Uname() {
		return CS_Uname;
	}
	public void setCS_Uname(String cS_Uname) {
		CS_Uname = cS_Uname;
	}
	public String getCS_AddTime() {
		return CS_AddTime;
	}
	public void setCS_AddTime(String cS_AddTime) {
		CS_AddTime = cS_AddTime;
	}
	public String getCS_RUname() {
		return CS_RUname;
	}
	public void setCS_RUname(String cS_RUname) {
		CS_RUname = cS_RUname;
	}
	public String getCS_RUID() {
		return CS_RUID;
	}
	public void setCS_RUID(String cS_RUID) {
		CS_RUID = cS_RUID;
	}
	public String getReply_nicheng() {
		return reply_nicheng;
	}
	public void setReply_nicheng(String reply_nicheng) {
		this.reply_nicheng = reply_nicheng;
	}
	public String getReply_Rnicheng() {
		return reply_Rnicheng;
	}
	public void setReply_Rnicheng(String reply_Rnicheng) {
		this.reply_Rnicheng = reply_Rnicheng;
	}
	
	
}

/*
 * Plain holder for one comment: author logo, name and nickname, content, add time and a count, all
 * as strings.
 */
package com.sina.squaredance.doman;

public class Comment {
	private String CS_Logo;
	private String CS_Name;
	private String CS_Nichen;
	private String CS_AddTime;
	private String CS_Content;
	/**
	 * Held as a String, not a number, so arithmetic or numeric sorting needs parsing first.
	 */
	private String count;
	
	public Comment() {
		super();
	}
	
	/**
	 * Fills logo, name, nickname and content only. CS_AddTime and count stay null until their
	 * setters run.
	 */
	public Comment(String cS_Logo, String cS_Name, String cS_Nichen,
			String cS_Content) {
		super();
		CS_Logo = cS_Logo;
		CS_Name = cS_Name;
		CS_Nichen = cS_Nichen;
		CS_Content = cS_Content;
	}
	

	public String getCS_Content() {
		return CS_Content;
	}



	public void setCS_Content(String cS_Content) {
		CS_Content = cS_Content;
	}



	public String getCS_AddTime() {
		return CS_AddTime;
	}


	public void setCS_AddTime(String cS_AddTime) {
		CS_AddTime = cS_AddTime;
	}


	public String getCS_Logo() {
		return CS_Logo;
	}

	public void setCS_Logo(String cS_Logo) {
		CS_Logo = cS_Logo;
	}

	public String getCS_Name() {
		return CS_Name;
	}

	public void setCS_Name(String cS_Name) {
		CS_Name = cS_Name;
	}

	public String getCS_Nichen() {
		return CS_Nichen;
	}

	public void setCS_Nichen(String cS_Nichen) {
		CS_Nichen = cS_Nichen;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	
}

/*
 * Plain holder for one group's id, name, nickname, logo, description, notice, creation time,
 * owner, location, city, type id, join mode and distance, all as strings. It has only the implicit
 * no-argument constructor, so every field starts null and is filled through its setter.
 */
package com.sina.squaredance.doman;

public class GroupNear {
	private String CS_ID;
	private String CS_Name;
	private String CS_Nichen;
	private String CS_Logo;
	private String CS_Des;
	private String CS_Notice;
	private String CS_Creattime;
	private String CS_Owner;
	private String CS_Location;
	private String CS_City;
	private String CS_Tid;
	/**
	 * Join mode is kept as a free string, and no allowed values are enforced here.
	 */
	private String CS_Joinmode;
	/**
	 * Distance is text, so comparing or sorting by it needs parsing first; as strings, "10" orders
	 * before "9".
	 */
	private String distance;
	
	/**
	 * Each getter and setter reads or writes its field directly, with no checks, so null and empty
	 * strings pass through unchanged.
	 */
	public String getCS_ID() {
		return CS_ID;
	}
	public void setCS_ID(String cS_ID) {
		this.CS_ID = cS_ID;
	}
	public String getCS_Name() {
		return CS_Name;
	}
	public void setCS_Name(String cS_Name) {
		this.CS_Name = cS_Name;
	}
	public String getCS_Nichen() {
		return CS_Nichen;
	}
	public void setCS_Nichen(String cS_Nichen) {
		this.CS_Nichen = cS_Nichen;
	}
	public String getCS_Logo() {
		return CS_Logo;
	}
	public void setCS_Logo(String cS_Logo) {
		this.CS_Logo = cS_Logo;
	}
	public String getCS_Des() {
		return CS_Des;
	}
	public void setCS_Des(String cS_Des) {
		this.CS_Des = cS_Des;
	}
	public String getCS_Notice() {
		return CS_Notice;
	}
	public void setCS_Notice(String cS_Notice) {
		this.CS_Notice = cS_Notice;
	}
	public String getCS_Creattime() {
		return CS_Creattime;
	}
	public void setCS_Creattime(String cS_Creattime) {
		this.CS_Creattime = cS_Creattime;
	}
	public String getCS_Owner() {
		return CS_Owner;
	}
	public void setCS_Owner(String cS_Owner) {
		this.CS_Owner = cS_Owner;
	}
	public String getCS_Location() {
		return CS_Location;
	}
	public void setCS_Location(String cS_Location) {
		this.CS_Location = cS_Location;
	}
	public String getCS_City() {
		return CS_City;
	}
	public void setCS_City(String cS_City) {
		this.CS_City = cS_City;
	}
	public String getCS_Tid() {
		return CS_Tid;
	}
	public void setCS_Tid(String cS_Tid) {
		this.CS_Tid = cS_Tid;
	}
	public String getCS_Joinmode() {
		return CS_Joinmode;
	}
	public void setCS_Joinmode(String cS_Joinmode) {
		this.CS_Joinmode = cS_Joinmode;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	
}

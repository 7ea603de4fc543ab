/*
 * Serializable holder for string ids, order, status, picture and add time, plus a reference to one
 * Dance object, exposed through plain get/set pairs with no checks.
 */
package com.sina.squaredance.doman;

import java.io.Serializable;

public class Banner implements Serializable {

	/**
	 * Fixed at 1. Serializing a Banner also serializes its Dance, which works because Dance
	 * implements Serializable.
	 */
	private static final long serialVersionUID = 1L;
	
	private String CS_ID;
	private String CS_DID;
	private String CS_Order;
	private String CS_Statue;
	private String CS_Pic;
	private String CS_Addtime;
	/**
	 * Holds a reference to the Dance passed in, not a copy, and null is stored as null.
	 */
	private Dance dance;

	public String getCS_ID() {
		return CS_ID;
	}

	public void setCS_ID(String cS_ID) {
		this.CS_ID = cS_ID;
	}

	public String getCS_DID() {
		return CS_DID;
	}

	public void setCS_DID(String cS_DID) {
		this.CS_DID = cS_DID;
	}

	public String getCS_Order() {
		return CS_Order;
	}

	public void setCS_Order(String cS_Order) {
		this.CS_Order = cS_Order;
	}

	public String getCS_Statue() {
		return CS_Statue;
	}

	public void setCS_Statue(String cS_Statue) {
		this.CS_Statue = cS_Statue;
	}

	public String getCS_Pic() {
		return CS_Pic;
	}

	public void setCS_Pic(String cS_Pic) {
		this.CS_Pic = cS_Pic;
	}

	/**
	 * Returns CS_Addtime under the name getCS_Addtimel, which differs from the setter's name
	 * setCS_Addtime.
	 */
	public String getCS_Addtimel() {
		return CS_Addtime;
	}

	public void setCS_Addtime(String cS_Addtime) {
		this.CS_Addtime = cS_Addtime;
	}

	public Dance getDance() {
		return dance;
	}

	public void setDance(Dance dance) {
		this.dance = dance;
	}

	
}

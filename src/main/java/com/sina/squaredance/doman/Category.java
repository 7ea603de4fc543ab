/*
 * Groups a category's id, name, picture and order value with a list of Songs. Unlike Banner and
 * Dance, it is not Serializable.
 */
package com.sina.squaredance.doman;

import java.util.List;

public class Category {
	private String CS_ID;
	private String CS_Name;
	private String CS_Pic;
	private String CS_Order;
	private List<Songs> songs;

	public Category() {
	}

	/**
	 * Stores the given list reference as is, so later changes to the caller's list show through
	 * getSongs. A null list is kept as null.
	 */
	public Category(String CS_ID, String CS_Name, String CS_Pic, String CS_Order, List<Songs> songs) {
		super();
		this.CS_ID = CS_ID;
		this.CS_Name = CS_Name;
		this.CS_Pic = CS_Pic;
		this.CS_Order = CS_Order;
		this.songs = songs;
	}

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

	public String getCS_Pic() {
		return CS_Pic;
	}

	public void setCS_Pic(String cS_Pic) {
		CS_Pic = cS_Pic;
	}

	public String getCS_Order() {
		return CS_Order;
	}

	public void setCS_Order(String cS_Order) {
		this.CS_Order = cS_Order;
	}

	public List<Songs> getSongs() {
		return songs;
	}

	public void setSongs(List<Songs> songs) {
		this.songs = songs;
	}

}

/*
 * Groups a list of Dance objects under one category's id, name, picture and order value.
 */
package com.sina.squaredance.doman;

import java.util.List;

/**
 * 广场舞分类
 */
public class DanceCategory {
	private String CS_ID;//对应广场舞cateid
	private String CS_Name;//广场舞名字
	private String CS_CatPic;//广场舞分类图片
	private String CS_Order;//广场舞排序号
	/**
	 * Exposed as songs through getSongs, setSongs and the constructor parameter, though the field
	 * is named sex_dance. The list reference is stored as given, not copied.
	 */
	private List<Dance> sex_dance;//该分类下的广场舞

	public DanceCategory() {}

	/**
	 * Sets every field. Passing null for songs leaves getSongs returning null.
	 */
	public DanceCategory(String cS_ID, String cS_Name, String cS_CatPic,
			String cS_Order, List<Dance> songs) {
		super();
		this.CS_ID = cS_ID;
		this.CS_Name = cS_Name;
		this.CS_CatPic = cS_CatPic;
		this.CS_Order = cS_Order;
		this.sex_dance = songs;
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

	public String getCS_CatPic() {
		return CS_CatPic;
	}

	public void setCS_CatPic(String cS_CatPic) {
		CS_CatPic = cS_CatPic;
	}

	public String getCS_Order() {
		return CS_Order;
	}

	public void setCS_Order(String cS_Order) {
		this.CS_Order = cS_Order;
	}

	public List<Dance> getSongs() {
		return sex_dance;
	}

	public void setSongs(List<Dance> songs) {
		this.sex_dance = songs;
	}

}

/*
 * Serializable record for one video: ids, name, tags, pictures, several play and download URLs,
 * counters and a share id, plus int flags for like, favourite, removability and edit-mode
 * selection. Two constructors fill different subsets and leave the rest null or 0. Every other
 * field is reached through get/set pairs that store values with no checks. Banner holds a Dance,
 * so changes here affect Banner's serialized form.
 */
package com.sina.squaredance.doman;

import java.io.Serializable;

public class Dance implements Serializable{
	/**
	 * Fixed at 1 and also returned by the static getSerialversionuid. Keeping it unchanged lets
	 * data serialized before a compatible field change still load.
	 */
	private static final long serialVersionUID = 1L;

	private String CS_ID;// 歌曲ID/视频编号 id
	private String CS_TID;// 分类ID
	private String CS_Name;// 歌名（视频名称）
	private String CS_Tags;// 标签 tags
	private String CS_Pic;// 歌曲列表图片（圆角正方形图片）
	private String CS_Singpic;// 歌曲详情页图片
	private String CS_PlayUrl;// 视频播放地址（普通）
	private String CS_DownUrl1;
	private String CS_DownUrl2;
	private String CS_DownUrl3;// 高清mv下载
	private String CS_Content;// 介绍（上传为空）
	/**
	 * Hit, download and share counts are kept as strings, so adding to them or sorting by them
	 * numerically needs parsing first.
	 */
	private String CS_Hits;// 播放次数
	private String CS_Dhits;// 下载次数
	private String CS_Shits;// 分享次数
	private int CS_State;// 页面至上类型
	private String CS_PlayUrl_480; // 普通版视频播放地址
	private String CS_PlayUrl_phone480;// 手机版普通视频播放地址
	private String CS_PlayUrl_1080;// 高清视频播放地址
	private String CS_PlayUrl_phone;// 手机视频播放地址
	private String CS_Play_Time;
	private String CS_PlayShare;// 分享要用的ID

	private String favid;

	/**
	 * These are int flags, not booleans, like CS_State. A new Dance from any constructor starts
	 * with all of them at 0, and nothing here limits them to 0 or 1.
	 */
	private int iszan;
	private int isfav;
	private int isdel;// 是否可以移除（非编辑状态下不可移除，编辑状态下也不可移除历史记录中的广场舞视频）


	private int isSelectVideo;// 编辑状态下是否被选中

	public Dance() {
	}

	/**
	 * Sets id, name, phone play URL, play time, picture and first download URL, in that argument
	 * order. All other fields stay null or 0.
	 */
	public Dance(String cS_ID, String cS_Name, String cS_PlayUrl_phone, String cS_Play_Time, String cS_Pic, String cS_DownUrl1){
		super();
		this.CS_ID = cS_ID;
		this.CS_Name = cS_Name;
		this.CS_PlayUrl_phone = cS_PlayUrl_phone;
		this.CS_Play_Time = cS_Play_Time;
		this.CS_Pic = cS_Pic;
		this.CS_DownUrl1 = cS_DownUrl1;
	}

	/**
	 * Argument order is id, name, first download URL, picture. The download URL comes before the
	 * picture here but after it in the six-argument constructor, so switching between them needs
	 * reordered arguments.
	 */
	public Dance(String cS_ID, String cS_Name, String cS_DownUrl1, String cS_Pic) {
		super();
		this.CS_ID = cS_ID;
		this.CS_Name = cS_Name;
		CS_DownUrl1 = cS_DownUrl1;
		this.CS_Pic = cS_Pic;
	}

	public String getCS_ID() {
		return CS_ID;
	}

	public void setCS_ID(String cS_ID) {
		this.CS_ID = cS_ID;
	}

	public String getCS_TID() {
		return CS_TID;
	}

	/**
	 * This is the only writer of CS_TID. It is named seCS_TID, so code looking for setCS_TID by
	 * name will not find it.
	 */
	public void seCS_TID(String tid) {
		this.CS_TID = tid;
	}

	public String getCS_Name() {
		return CS_Name;
	}

	public void setCS_Name(String cS_Name) {
		this.CS_Name = cS_Name;
	}

	public String getCS_Tags() {
		return CS_Tags;
	}

	public void setCS_Tags(String cS_Tags) {
		this.CS_Tags = cS_Tags;
	}

	public String getCS_Pic() {
		return CS_Pic;
	}

	public void setCS_Pic(String cS_Pic) {
		this.CS_Pic = cS_Pic;
	}

	public String getCS_Singpic() {
		return CS_Singpic;
	}

	public void setCS_Singpic(String cS_Singpic) {
		this.CS_Singpic = cS_Singpic;
	}

	public String getCS_PlayUrl() {
		return CS_PlayUrl;
	}

	public void setCS_PlayUrl(String cS_PlayUrl) {
		this.CS_PlayUrl = cS_PlayUrl;
	}

	public String getCS_DownUrl1() {
		return CS_DownUrl1;
	}

	public void setCS_DownUrl1(String cS_DownUrl1) {
		this.CS_DownUrl1 = cS_DownUrl1;
	}

	public String getCS_DownUrl2() {
		return CS_DownUrl2;
	}

	public void setCS_DownUrl2(String cS_DownUrl2) {
		CS_DownUrl2 = cS_DownUrl2;
	}

	public String getCS_DownUrl3() {
		return CS_DownUrl3;
	}

	public void setCS_DownUrl3(String cS_DownUrl3) {
		CS_DownUrl3 = cS_DownUrl3;
	}

	public String getCS_Content() {
		return CS_Content;
	}

	public void setCS_Content(String cS_Content) {
		this.CS_Content = cS_Content;
	}

	public String getCS_Hits() {
		return CS_Hits;
	}

	public void setCS_Hits(String cS_Hits) {
		CS_Hits = cS_Hits;
	}

	public String getCS_Dhits() {
		return CS_Dhits;
	}

	public void setCS_Dhits(String cS_Dhits) {
		CS_Dhits = cS_Dhits;
	}

	public String getCS_Shits() {
		return CS_Shits;
	}

	public void setCS_Shits(String cS_Shits) {
		CS_Shits = cS_Shits;
	}

	public String getCS_PlayUrl_480() {
		return CS_PlayUrl_480;
	}

	public void setCS_PlayUrl_480(String cS_PlayUrl_480) {
		CS_PlayUrl_480 = cS_PlayUrl_480;
	}

	public String getCS_PlayUrl_phone480() {
		return CS_PlayUrl_phone480;
	}

	public void setCS_PlayUrl_phone480(String cS_PlayUrl_phone480) {
		CS_PlayUrl_phone480 = cS_PlayUrl_phone480;
	}

	public String getCS_PlayUrl_1080() {
		return CS_PlayUrl_1080;
	}

	public void setCS_PlayUrl_1080(String cS_PlayUrl_1080) {
		CS_PlayUrl_1080 = cS_PlayUrl_1080;
	}

	public String getCS_PlayUrl_phone() {
		return CS_PlayUrl_phone;
	}

	public void setCS_PlayUrl_phone(String cS_PlayUrl_phone) {
		CS_PlayUrl_phone = cS_PlayUrl_phone;
	}

	public String getCS_Play_Time() {
		return CS_Play_Time;
	}

	public String getCS_PlayShare() {
		return CS_PlayShare;
	}

	public void setCS_PlayShare(String cS_PlayShare) {
		CS_PlayShare = cS_PlayShare;
	}

	public void setCS_Play_Time(String cS_Play_Time) {
		CS_Play_Time = cS_Play_Time;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * favid is a separate string, independent of CS_ID, and is set only through this pair.
	 */
	public String getFavid() {
		return favid;
	}

	public void setFavid(String favid) {
		this.favid = favid;
	}

	public int getIszan() {
		return iszan;
	}

	public void setIszan(int iszan){
		this.iszan = iszan;
	}

	public int getIsfav() {
		return isfav;
	}

	public void setIsfav(int isfav) {
		this.isfav = isfav;
	}

	public int getIsdel() {
		return isdel;
	}

	public void setIsdel(int isdel) {
		this.isdel = isdel;
	}

	public int getIsSelectVideo() {
		return isSelectVideo;
	}

	public void setIsSelectVideo(int isSelectVideo) {
		this.isSelectVideo = isSelectVideo;
	}
	
}

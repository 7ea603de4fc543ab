/*
 * Serializable holder of one task with public fields. saveTask stores all but the CS_ fields, so
 * query returns those display values unset. A fileSize of 0 means the size is unknown.
 */
package com.sina.squaredance.DownloadEngine.entity;

import java.io.Serializable;

/**
 * 下载任务：地址、文件信息、保存路径和进度（CS_ 开头的字段是列表显示用的进度、百分比和速度）
 */
public class DownloadBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String url;
	public String fileId;
	public String fileName;
	public String iconUrl;
	public String packageName;
	public String fileVersion;
	public String savePath;
	public long fileSize;
	public long currentPosition;

	public int CS_Progress;
	public String CS_Msg_1;
	public String CS_Msg_2;
}

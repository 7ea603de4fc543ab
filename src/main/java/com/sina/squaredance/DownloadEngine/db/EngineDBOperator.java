/*
 * Reads and writes download_task rows, mapping each to a DownloadBean through EngineDBHelper.
 * saveTask writes one row per url with a complete flag. query splits the rows by that flag and
 * returns them in ascending _id order.
 */
package com.sina.squaredance.DownloadEngine.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sina.squaredance.DownloadEngine.entity.DownloadBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下载任务的数据库操作
 */
public class EngineDBOperator {

	private final EngineDBHelper helper;

	private EngineDBOperator(Context context) {
		helper = new EngineDBHelper(context);
	}

	/**
	 * Callers take this in field initialisers, before their Context is attached, so nothing is
	 * read from the Context until the first query; each call gets its own helper on it.
	 */
	public static EngineDBOperator getInstance(Context context) {
		return new EngineDBOperator(context);
	}

	/** 未完成的任务，按下载地址分组 */
	public HashMap<String, ArrayList<DownloadBean>> getAllTasks() {
		HashMap<String, ArrayList<DownloadBean>> map = new HashMap<String, ArrayList<DownloadBean>>();
		// Because url is UNIQUE in the table, each grouped list holds a single bean. The HashMap
		// gives no order to its keys.
		for (DownloadBean bean : query(0)) {
			ArrayList<DownloadBean> group = map.get(bean.url);
			if (group == null) {
				group = new ArrayList<DownloadBean>();
				map.put(bean.url, group);
			}
			group.add(bean);
		}
		return map;
	}

	/** 已下载完成的任务 */
	public List<DownloadBean> getAllComplieteTask() {
		return query(1);
	}

	/** 记录任务（同一地址只保留一条） */
	public void saveTask(DownloadBean bean, boolean complete) {
		ContentValues values = new ContentValues();
		values.put("url", bean.url);
		values.put("file_id", bean.fileId);
		values.put("file_name", bean.fileName);
		values.put("icon_url", bean.iconUrl);
		values.put("package_name", bean.packageName);
		values.put("file_version", bean.fileVersion);
		values.put("save_path", bean.savePath);
		values.put("file_size", bean.fileSize);
		values.put("current_position", bean.currentPosition);
		values.put("complete", complete ? 1 : 0);
		// replace deletes the row that clashes on the UNIQUE url and inserts a new one with a
		// fresh _id. Example: a task saved with complete 0 at the start and 1 at the end moves
		// from getAllTasks to getAllComplieteTask, and it sorts after older rows.
		helper.getWritableDatabase().replace(EngineDBHelper.TABLE_DOWNLOAD, null, values);
	}

	public void deleteTask(String url) {
		// Removes the row whatever its complete flag.
		helper.getWritableDatabase().delete(EngineDBHelper.TABLE_DOWNLOAD, "url = ?", new String[] { url });
	}

	private List<DownloadBean> query(int complete) {
		List<DownloadBean> list = new ArrayList<DownloadBean>();
		Cursor c = helper.getReadableDatabase().query(EngineDBHelper.TABLE_DOWNLOAD, null, "complete = ?",
				new String[] { String.valueOf(complete) }, null, null, "_id");
		try {
			while (c.moveToNext()) {
				DownloadBean bean = new DownloadBean();
				bean.url = EngineDBHelper.text(c, "url");
				bean.fileId = EngineDBHelper.text(c, "file_id");
				bean.fileName = EngineDBHelper.text(c, "file_name");
				bean.iconUrl = EngineDBHelper.text(c, "icon_url");
				bean.packageName = EngineDBHelper.text(c, "package_name");
				bean.fileVersion = EngineDBHelper.text(c, "file_version");
				bean.savePath = EngineDBHelper.text(c, "save_path");
				bean.fileSize = c.getLong(c.getColumnIndexOrThrow("file_size"));
				bean.currentPosition = c.getLong(c.getColumnIndexOrThrow("current_position"));
				list.add(bean);
			}
		} finally {
			c.close();
		}
		return list;
	}
}

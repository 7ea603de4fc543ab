/*
 * Opens the SQLite database squaredance_engine.db and serves the song and video play history
 * directly. EngineDBOperator reaches the download_task table through the shared table name and the
 * text helper. Play-history lists return the newest rows first, by descending _id. Existence
 * checks all go through one small query in exists.
 */
package com.sina.squaredance.DownloadEngine.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sina.squaredance.doman.Dance;
import com.sina.squaredance.doman.Songs;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：舞曲和视频的播放记录，以及下载任务（complete 为 1 表示已下载完成）
 */
public class EngineDBHelper extends SQLiteOpenHelper {

	static final String TABLE_DOWNLOAD = "download_task";
	private static final String TABLE_SONGS = "songs_log";
	private static final String TABLE_DANCE = "dance_log";

	public EngineDBHelper(Context context) {
		// The database is at version 1. SQLiteOpenHelper runs onCreate only when the database file
		// is first created.
		super(context, "squaredance_engine.db", null, 1);
	}

	/** Screens and tasks each open their own helper, so two may create the tables at once. */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// url is UNIQUE, so there is one row per download address. complete holds 0 or 1, as
		// EngineDBOperator.saveTask writes it.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOAD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " url TEXT UNIQUE, file_id TEXT, file_name TEXT, icon_url TEXT, package_name TEXT,"
				+ " file_version TEXT, save_path TEXT, file_size INTEGER, current_position INTEGER,"
				+ " complete INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SONGS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " cs_id TEXT, cs_name TEXT, singer_name TEXT, play_url TEXT, play_time TEXT,"
				+ " pic TEXT, down_url TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DANCE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " cs_id TEXT, cs_name TEXT, play_url TEXT, play_time TEXT, pic TEXT, down_url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 添加一条舞曲播放记录 */
	public void addSongs(Songs song) {
		ContentValues values = new ContentValues();
		values.put("cs_id", song.getCS_ID());
		values.put("cs_name", song.getCS_Name());
		values.put("singer_name", song.getCS_SingerName());
		values.put("play_url", song.getCS_PlayUrl());
		values.put("play_time", song.getCS_Play_Time());
		values.put("pic", song.getCS_Pic());
		values.put("down_url", song.getCS_DownUrl1());
		// Inserts unconditionally, so playing the same song twice gives two rows; selectBySongName
		// can answer whether a name is already present.
		getWritableDatabase().insert(TABLE_SONGS, null, values);
	}

	/** 播放记录里是否已有这首舞曲（按名称） */
	public boolean selectBySongName(Songs song) {
		return exists(TABLE_SONGS, "cs_name = ?", song.getCS_Name());
	}

	public void delSongName(String name) {
		// Removes every row with that name, duplicates included.
		getWritableDatabase().delete(TABLE_SONGS, "cs_name = ?", new String[] { name });
	}

	/** 舞曲播放记录，最近播放的在前 */
	public List<Songs> findSongsList() {
		List<Songs> list = new ArrayList<Songs>();
		// _id DESC returns the most recently inserted row first, with no limit on the count.
		Cursor c = getReadableDatabase().query(TABLE_SONGS, null, null, null, null, null, "_id DESC");
		try {
			while (c.moveToNext()) {
				list.add(new Songs(text(c, "cs_id"), text(c, "cs_name"), text(c, "singer_name"),
						text(c, "play_url"), text(c, "play_time"), text(c, "pic"), text(c, "down_url"), null));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 添加一条视频播放记录 */
	public void addDance(Dance dance) {
		ContentValues values = new ContentValues();
		values.put("cs_id", dance.getCS_ID());
		values.put("cs_name", dance.getCS_Name());
		values.put("play_url", dance.getCS_PlayUrl_phone());
		values.put("play_time", dance.getCS_Play_Time());
		values.put("pic", dance.getCS_Pic());
		values.put("down_url", dance.getCS_DownUrl1());
		// Like addSongs, this inserts without checking for an existing row of the same name.
		getWritableDatabase().insert(TABLE_DANCE, null, values);
	}

	/** 播放记录里是否已有这个视频（按名称） */
	public boolean selectByVideoName(Dance dance) {
		return exists(TABLE_DANCE, "cs_name = ?", dance.getCS_Name());
	}

	public void delVideoName(String name) {
		getWritableDatabase().delete(TABLE_DANCE, "cs_name = ?", new String[] { name });
	}

	/** 视频播放记录，最近播放的在前 */
	public List<Dance> findDanceList() {
		List<Dance> list = new ArrayList<Dance>();
		Cursor c = getReadableDatabase().query(TABLE_DANCE, null, null, null, null, null, "_id DESC");
		try {
			while (c.moveToNext()) {
				list.add(new Dance(text(c, "cs_id"), text(c, "cs_name"), text(c, "play_url"),
						text(c, "play_time"), text(c, "pic"), text(c, "down_url")));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 该文件是否已下载完成 */
	public boolean selectByFileName(String fileName) {
		// Matches file_name only among rows marked complete = 1, so a name that is only in
		// progress gives false.
		return exists(TABLE_DOWNLOAD, "file_name = ? AND complete = 1", fileName);
	}

	/** 该文件是否正在下载（任务未完成） */
	public boolean selectDownByFileName(String fileName) {
		return exists(TABLE_DOWNLOAD, "file_name = ? AND complete = 0", fileName);
	}

	/** 删除已下载完成的记录 */
	public void delEndDownloadInfoByName(String fileName) {
		// Incomplete rows with the same name are left untouched.
		getWritableDatabase().delete(TABLE_DOWNLOAD, "file_name = ? AND complete = 1",
				new String[] { fileName });
	}

	private boolean exists(String table, String where, String value) {
		// Selects only _id, with the value bound as an argument. moveToFirst is true when at least
		// one row matches, and the cursor is closed either way.
		Cursor c = getReadableDatabase().query(table, new String[] { "_id" }, where,
				new String[] { value }, null, null, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	static String text(Cursor c, String column) {
		// getColumnIndexOrThrow throws IllegalArgumentException for a missing column, and a NULL
		// value comes back as null. EngineDBOperator shares this helper.
		return c.getString(c.getColumnIndexOrThrow(column));
	}
}

/*
 * Downloads one file on a background thread with resumable HTTP and reports the end through
 * DownloadEngineCallback. A volatile state and the current worker thread decide whether the loop
 * may go on. startDownloader makes a fresh thread each time, while pause and stop only change
 * state. The worker checks that state before every write and, under the object lock, before each
 * database or file step. EngineDBOperator keeps the task row: it is saved as incomplete when a run
 * begins and as complete when it ends.
 */
package com.sina.squaredance.DownloadEngine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.squaredance.DownloadEngine.common.DownloaderErrorException;
import com.sina.squaredance.DownloadEngine.db.EngineDBOperator;
import com.sina.squaredance.DownloadEngine.entity.DownloadBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一个下载任务：在线程中把 bean.url 下载到 bean.savePath，已下载的部分用 Range 续传；
 * 下载中任务记录在数据库，完成后标记为已完成
 */
public class Downloader {

	public static final int STATE_PAUSE = 21;
	public static final int STATE_DOWNLOADING = 22;
	public static final int STATE_COMPLETE = 23;
	public static final int STATE_ERROR = 24;
	public static final int STATE_STOP = 25;

	/** 列表删除模式下是否选中 */
	public boolean select;
	/** 上次刷新时的进度（百分比），DownloadService 用来估算速度 */
	public int lastP;

	private final DownloadBean bean;
	private final DownloadEngineCallback callback;
	private final EngineDBOperator edb;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Tasks start paused; STOP and COMPLETE are final, because startDownloader refuses both.
	 */
	private volatile int state = STATE_PAUSE;
	/**
	 * Only the thread held here may keep downloading. running compares against it, so a thread
	 * from an earlier start exits at its next check.
	 */
	private volatile Thread worker;

	public Downloader(DownloadBean bean, Context context, DownloadEngineCallback callback)
			throws DownloaderErrorException {
		// TextUtils.isEmpty also covers null, so a missing url or savePath fails here rather than
		// later in the worker.
		if (bean == null || TextUtils.isEmpty(bean.url) || TextUtils.isEmpty(bean.savePath)) {
			throw new DownloaderErrorException("下载地址或保存路径为空");
		}
		this.bean = bean;
		this.callback = callback;
		this.edb = EngineDBOperator.getInstance(context);
	}

	/** 开始或继续下载；已在下载或已完成时不做处理 */
	public synchronized void startDownloader() {
		// Only PAUSE and ERROR lead to a new run, so retrying after a failure also goes through
		// here.
		if (state == STATE_DOWNLOADING || state == STATE_COMPLETE || state == STATE_STOP) {
			return;
		}
		state = STATE_DOWNLOADING;
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				download(Thread.currentThread());
			}
		});
		worker.start();
	}

	public synchronized void pauseDownloader() {
		// Only the state changes here. The worker sees it at its next running check and returns,
		// leaving the partial file for a later resume.
		if (state == STATE_DOWNLOADING) {
			state = STATE_PAUSE;
		}
	}

	/** 取消任务：删除任务记录和未下完的文件 */
	public synchronized void stopDownloader() {
		if (state == STATE_COMPLETE) {
			return;
		}
		// STOP is set under the lock before the row and file are deleted. A worker that takes the
		// lock next then returns instead of saving the task again.
		state = STATE_STOP;
		edb.deleteTask(bean.url);
		new File(bean.savePath).delete();
	}

	/** 下载进度（百分比） */
	public int getProgress() {
		if (state == STATE_COMPLETE) {
			return 100;
		}
		// Example: 512000 of 2048000 bytes gives 25. An unknown size (0) gives 0 instead of
		// dividing by zero.
		return bean.fileSize > 0 ? (int) (bean.currentPosition * 100 / bean.fileSize) : 0;
	}

	public DownloadBean getDownloaderInfo() {
		return bean;
	}

	public int getDownloaderState() {
		return state;
	}

	private boolean running(Thread self) {
		return state == STATE_DOWNLOADING && worker == self;
	}

	private void download(Thread self) {
		HttpURLConnection conn = null;
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			File file = new File(bean.savePath);
			File dir = file.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			// Bytes already on disk from an earlier run become the resume offset for the Range
			// request.
			long start = file.length();
			synchronized (this) {
				if (!running(self)) {
					return;
				}
				edb.saveTask(bean, false);
			}
			conn = (HttpURLConnection) new URL(bean.url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			// 416: the whole file is already on disk
			if (code != 416) {
				if (code == HttpURLConnection.HTTP_OK) {
					// A 200 means the server sent the whole file, so writing restarts from offset
					// 0.
					start = 0;
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("HTTP " + code);
				}
				long length = conn.getContentLength();
				// A content length of -1 (unknown) leaves fileSize 0. Example: 300000 bytes on
				// disk and a 206 with length 700000 give fileSize 1000000 and currentPosition
				// 300000.
				bean.fileSize = length >= 0 ? start + length : 0;
				bean.currentPosition = start;
				// opened under the lock, so a task removed meanwhile does not make its file again
				synchronized (this) {
					if (!running(self)) {
						return;
					}
					out = new RandomAccessFile(file, "rw");
				}
				// Truncates the file to the resume point, so on a 200 any old bytes are dropped
				// before the fresh copy is written.
				out.setLength(start);
				out.seek(start);
				in = conn.getInputStream();
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					if (!running(self)) {
						return;
					}
					out.write(buf, 0, len);
					bean.currentPosition += len;
				}
			} else {
				bean.currentPosition = start;
			}
			synchronized (this) {
				if (!running(self)) {
					return;
				}
				// The final size is taken from the bytes actually counted, which also covers a
				// response of unknown length.
				bean.fileSize = bean.currentPosition;
				edb.saveTask(bean, true);
				state = STATE_COMPLETE;
			}
			notifyCallback(STATE_COMPLETE, null);
		} catch (Exception e) {
			synchronized (this) {
				// A paused, stopped or replaced worker ends silently; only the current run reports
				// STATE_ERROR.
				if (!running(self)) {
					return;
				}
				state = STATE_ERROR;
			}
			notifyCallback(STATE_ERROR, e.getMessage());
		} finally {
			close(in);
			close(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void notifyCallback(final int type, final String error) {
		if (callback == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.callbackWhenDownloadTaskListener(type, bean, error);
			}
		});
	}

	private static void close(java.io.Closeable c) {
		// Close failures are swallowed so that one failing close never skips the rest of the
		// finally block.
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}

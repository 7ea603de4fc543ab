/*
 * Downloader invokes this through a main-looper Handler, so implementations run on the UI thread.
 */
package com.sina.squaredance.DownloadEngine;

import com.sina.squaredance.DownloadEngine.entity.DownloadBean;

/**
 * 下载任务结束时的回调：type 为 Downloader.STATE_COMPLETE（完成）或 Downloader.STATE_ERROR（出错，
 * error 为原因）
 */
public interface DownloadEngineCallback {
	void callbackWhenDownloadTaskListener(int type, DownloadBean bean, String error);
}

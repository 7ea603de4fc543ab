/*
 * Thrown by the Downloader constructor when the bean, its url or its savePath is missing.
 */
package com.sina.squaredance.DownloadEngine.common;

/**
 * 下载任务无法创建（没有地址或保存路径）
 */
public class DownloaderErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	public DownloaderErrorException(String message) {
		super(message);
	}
}

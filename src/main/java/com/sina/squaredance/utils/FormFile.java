/*
 * Holds one file to send in a multipart upload with its form field name. The content type falls
 * back to application/octet-stream when it is null or empty.
 */
package com.sina.squaredance.utils;

import java.io.File;

/**
 * 上传的文件；上传时以文件本身的名字为文件名
 */
public class FormFile {

	private final File file;
	private final String parameterName;
	private final String contentType;

	public FormFile(String fileName, File file, String parameterName, String contentType) {
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType == null || contentType.length() == 0 ? "application/octet-stream" : contentType;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}

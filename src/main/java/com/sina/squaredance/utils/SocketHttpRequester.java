/*
 * Uploads text fields and files as one multipart/form-data POST, written straight to the
 * connection stream. It returns the UTF-8 reply, or null for a status other than 200. Unlike
 * NetWorkRequest, I/O errors propagate to the caller.
 */
package com.sina.squaredance.utils;

import android.os.Handler;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * multipart/form-data 上传参数和文件，返回响应内容
 */
public class SocketHttpRequester {

	private static final String BOUNDARY = "---------------------------7da2137580612";

	public static String post(String path, Map<String, String> params, FormFile file, Handler handler) throws Exception {
		// Wraps the single file in an array. A null file is skipped by the loop below, which
		// leaves only the fields.
		return post(path, params, new FormFile[] { file }, handler);
	}

	public static String post(String path, Map<String, String> params, FormFile[] files, Handler handler) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each part opens with two dashes and the boundary, then its headers, a blank
					// line, the content and CRLF. A null value is sent as empty.
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes("UTF-8"));
				}
			}
			for (FormFile file : files) {
				if (file == null) {
					continue;
				}
				// The filename sent is the file's own name.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getParameterName()
						+ "\"; filename=\"" + file.getFile().getName() + "\"\r\nContent-Type: " + file.getContentType()
						+ "\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file.getFile());
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing delimiter adds two trailing dashes and marks the end of the last part,
			// as multipart requires.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return NetWorkRequest.readString(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}

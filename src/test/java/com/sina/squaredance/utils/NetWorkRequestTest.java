/*
 * Checks two upload paths against ApiServer. NetWorkRequest.httpPost sends plain form fields, and
 * SocketHttpRequester.post sends fields together with a file. Each reply's JSON result must be
 * 200, and the rows ApiServer stores must hold the sent values unchanged. The uploaded file is
 * then fetched back through the address saved in the report row and compared byte for byte.
 */
package com.sina.squaredance.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.sina.squaredance.server.ApiServer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetWorkRequestTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test so the requests below have a server to answer them.
		ApiServer.start();
	}

	@Test
	public void fieldsAndFilesReachTheServer() throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CS_Name", "13800000001"));
		// The value carries & and =, which must be encoded in the form body or the server would
		// split the field.
		params.add(new BasicNameValuePair("CS_Concent", "声音小一点 & 画面=清楚"));
		String reply = NetWorkRequest.httpPost("http://api.squaredance.example/index.php/admin/user/userfeedback", params);
		assertEquals(200, new JSONObject(reply).getInt("result"));
		assertEquals("声音小一点 & 画面=清楚", ApiServer.rows("feedback").get(0).get("CS_Concent").getAsString());

		// The bytes include CR LF, "--" and a 0xff byte, which can be mistaken for multipart line
		// ends or a boundary and are not valid UTF-8, so they test binary-safe transfer.
		byte[] picture = { (byte) 0x89, 'P', 'N', 'G', 0, 1, '\r', '\n', '-', '-', (byte) 0xff };
		File file = File.createTempFile("report", ".png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(picture);
		out.close();
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("CS_Type", "广告骚扰");
		fields.put("CS_Reuser", "13800000002");
		fields.put("CS_User", "13800000001");
		reply = SocketHttpRequester.post("http://api.dance-app.example/index.php/admin/user/userreport", fields,
				new FormFile("imageName", file, "CS_Pic", ""), null);
		assertEquals(200, new JSONObject(reply).getInt("result"));
		JsonObject report = ApiServer.rows("reports").get(0);
		assertEquals("广告骚扰", report.get("CS_Type").getAsString());
		assertEquals("13800000002", report.get("CS_Reuser").getAsString());

		// The CS_Pic column holds the stored file's address; the content length sizes the buffer,
		// and readFully throws if fewer bytes arrive.
		HttpURLConnection conn = (HttpURLConnection) new URL(report.get("CS_Pic").getAsString()).openConnection();
		byte[] served = new byte[conn.getContentLength()];
		new DataInputStream(conn.getInputStream()).readFully(served);
		assertArrayEquals(picture, served);
	}
}

/*
 * Sends one image as a multipart/form-data POST and returns the server's trimmed reply text. It
 * returns an empty string when the status is not 200 or when any exception is thrown. The body is
 * written in three steps: a UTF-8 header block with the uid and name parts and the file part's
 * headers, then the raw file bytes in 4096-byte chunks, then the closing boundary.
 */
package com.example.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片上传：multipart/form-data POST（字段 uid、name 和文件 file），返回服务器回复（图片地址），失败返回""。
 */
public class UploadImg {

	public static String uploadSubmit(String url, File file, String uid, String name) {
		// The current time in milliseconds is appended to the boundary, so it differs between
		// calls. Multipart requires that the boundary never appear inside the file bytes or the
		// form values.
		String boundary = "----zenmevan" + System.currentTimeMillis();
		String end = "\r\n";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.write(("--" + boundary + end
					+ "Content-Disposition: form-data; name=\"uid\"" + end + end
					+ uid + end
					+ "--" + boundary + end
					+ "Content-Disposition: form-data; name=\"name\"" + end + end
					+ name + end
					+ "--" + boundary + end
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + end
					+ "Content-Type: image/jpeg" + end + end).getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(file);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			// The leading CRLF ends the file part before the final boundary, and the trailing "--"
			// on that boundary marks the end of the body.
			out.write((end + "--" + boundary + "--" + end).getBytes("UTF-8"));
			out.flush();
			out.close();
			// getResponseCode sends the request and waits for the reply headers, within the 15 s
			// connect and 30 s read timeouts set above.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The upload loop's buffer and len are reused here to collect the reply.
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			String result = bos.toString("UTF-8").trim();
			System.out.println("uploadSubmit............." + result);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// disconnect runs on the success path, the non-200 path and the exception path alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

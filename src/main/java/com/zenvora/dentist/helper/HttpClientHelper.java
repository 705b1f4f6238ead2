/*
 * Sends a blocking HTTP GET and returns the body as UTF-8 text, turning every failure into null.
 */
package com.zenvora.dentist.helper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClientHelper {

	/**
	 * Blocking GET of url?param, where param is "k=v&k=v" with values already URL-encoded (UTF-8),
	 * so a value may hold & or =. Returns the body on 200, otherwise null.
	 */
	public static String doGetSubmit(String url, String param) {
		// On Android's main thread the connection throws NetworkOnMainThreadException, which the
		// catch turns into null, so callers must call this from a worker thread.
		try {
			// "?" is always added, even when param is empty, so url itself must carry no query.
			HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + param)
					.openConnection();
			// 15 seconds to connect and 15 seconds per read. A stalled server ends in a timeout
			// exception, which the catch turns into null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the reply declares.
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

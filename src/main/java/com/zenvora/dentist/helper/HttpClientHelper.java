package com.zenvora.dentist.helper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpClientHelper {

	/**
	 * Blocking GET of url?param, where param is "k=v&k=v" with raw values; each value is
	 * URL-encoded as UTF-8. Returns the body on 200, otherwise null.
	 */
	public static String doGetSubmit(String url, String param) {
		try {
			StringBuilder query = new StringBuilder();
			for (String pair : param.split("&")) {
				int eq = pair.indexOf('=');
				if (query.length() > 0) {
					query.append('&');
				}
				if (eq < 0) {
					query.append(pair);
				} else {
					query.append(pair.substring(0, eq + 1)).append(
							URLEncoder.encode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + query)
					.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

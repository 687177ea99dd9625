package com.ixrelor.nonui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

import android.content.Context;

import com.ixrelor.utility.Utils;

/** Fetches a URL and parses the reply as a JSON object; null when the request or the parse fails. */
public class BaseParser {

	protected final String url;

	/**
	 * The context is not kept, and subclasses pass null.
	 */
	public BaseParser(String url, Context context) {
		this.url = url;
	}

	public JSONObject getJsonObject() {
		try {
			return new JSONObject(read(open(url)));
		} catch (Exception e) {
			Utils.log("request failed: " + url + " " + e);
			return null;
		}
	}

	protected static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Waits up to 15 s to connect and 30 s per read.
		c.setConnectTimeout(15000);
		c.setReadTimeout(30000);
		// Asking for gzip by hand turns off the connection's own unzipping, so read() must check
		// Content-Encoding.
		c.setRequestProperty("Accept-Encoding", "gzip");
		return c;
	}

	/** The reply body, unzipped when the server sent it gzip-encoded. */
	protected static String read(HttpURLConnection c) throws IOException {
		InputStream in = c.getInputStream();
		if ("gzip".equalsIgnoreCase(c.getContentEncoding()))
			in = new GZIPInputStream(in);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Stops at end of stream, when read returns -1.
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		// Decodes as UTF-8 whatever charset the reply declares.
		return out.toString("UTF-8");
	}
}

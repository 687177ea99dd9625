/*
 * Sends params as a URL-encoded form body. It uses the connection BaseParser.open sets up
 * (timeouts, gzip accepted) and reads the reply through BaseParser.read. Any failure becomes a log
 * line and a null result.
 */
package com.ixrelor.nonui;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import com.ixrelor.utility.Utils;

/** Posts a form and parses the (possibly gzip-encoded) reply as a JSON object; null on failure. */
public class BasePostParser extends BaseParser {

	private final List<NameValuePair> params;

	public BasePostParser(String url, List<NameValuePair> params) {
		super(url, null);
		this.params = params;
	}

	@Override
	public JSONObject getJsonObject() {
		try {
			StringBuilder form = new StringBuilder();
			// Each pair becomes name=value, both sides UTF-8 encoded and joined by "&". For
			// example, q="a b" and city="1" give "q=a+b&city=1". An empty list sends an empty
			// body, and a null value throws, which yields null.
			for (NameValuePair p : params)
				form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(p.getName(), "UTF-8"))
						.append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
			HttpURLConnection c = open(url);
			// Output must be enabled before getOutputStream is called. Writing a body makes the
			// request a POST.
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			// Closing the stream completes the body before read asks for the response.
			out.close();
			return new JSONObject(read(c));
		} catch (Exception e) {
			Utils.log("post failed: " + url + " " + e);
			return null;
		}
	}
}

/*
 * Keeps a feed address, parsed once at construction, and opens a new stream to it whenever a
 * subclass asks.
 */
package com.ixrelor.parser;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class BaseFeedParser implements FeedParser {

	private final URL feedUrl;

	protected BaseFeedParser(String feedUrl) {
		try {
			this.feedUrl = new URL(feedUrl);
		} catch (MalformedURLException e) {
			throw new RuntimeException("BasefeedParser wrong url /n" + e);
		}

	}

	protected InputStream getInputStream() {
		try {
			// Every call opens a new connection, and the caller owns the returned stream. An I/O
			// failure surfaces as an unchecked RuntimeException.
			return feedUrl.openConnection().getInputStream();
		} catch (IOException e) {
			throw new RuntimeException("connection failed IO exp " + e);
		}
	}

}

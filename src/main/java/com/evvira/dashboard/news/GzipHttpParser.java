package com.evvira.dashboard.news;

import com.ixrelor.nonui.BaseParser;

/** The news feed's GET: asks for a gzip-encoded reply and parses it as a JSON object. */
public class GzipHttpParser extends BaseParser {

	public GzipHttpParser(String url) {
		// BaseParser never uses the context, so none is passed. open() already asks for gzip.
		super(url, null);
	}
}

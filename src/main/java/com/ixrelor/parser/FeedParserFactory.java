/*
 * Builds feed parsers for a URL kept in a static field, so every factory shares the URL given to
 * the most recent constructor call.
 */
package com.ixrelor.parser;

public class FeedParserFactory {

	static String feedUrl = "";

	public FeedParserFactory(String url) {
		feedUrl = url;
	}

	public FeedParser getParser() {
		return getParser(ParserType.XML_ROUTE_DETAILS);
	}

	public FeedParser getParser(ParserType type) {
		FeedParser parser = null;
		switch (type) {
		case XML_ROUTE_DETAILS:
			parser = new PublicTransitDetailsParser(feedUrl);
			break;
		// Any type without a case yields a null parser.
		default:
			break;
		}
		return parser;

	}

}

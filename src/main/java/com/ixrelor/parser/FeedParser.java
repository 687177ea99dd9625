/*
 * Declares one operation that turns a feed into a list of listing messages.
 */
package com.ixrelor.parser;

import com.ixrelor.nonui.ListingMessage;

import java.util.List;

public interface FeedParser {
	List<ListingMessage> parse();
}

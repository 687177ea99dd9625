/*
 * Streams an XML feed with a pull parser. A message is created at each item start tag, and a
 * description tag sets its address. The message is added to the list at the item end tag.
 */
package com.ixrelor.parser;

import android.util.Log;
import android.util.Xml;

import com.ixrelor.nonui.ListingMessage;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PublicTransitDetailsParser extends BaseFeedParser {

	public PublicTransitDetailsParser(String feedUrl) {

		super(feedUrl);

	}

	@Override
	public List<ListingMessage> parse() {
		List<ListingMessage> messages = null;
		final XmlPullParser parser = Xml.newPullParser();
		try {
			// auto-detect the encoding from the stream
			parser.setInput(this.getInputStream(), null);

			int eventType = parser.getEventType();
			ListingMessage currentMessage = null;
			boolean done = false;
			// The done flag is checked at the top of the next pass, after parser.next() has run.
			// Parsing therefore returns right after the channel end tag unless that tag was the
			// last event.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (done) {
					return messages;
				}
				String name = null;

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The list exists only after START_DOCUMENT. If the stream fails before that,
					// null is returned.
					messages = new ArrayList<>();
					break;
				case XmlPullParser.START_TAG:

					name = parser.getName().toLowerCase();
					if (name.equalsIgnoreCase("item")) {
						currentMessage = new ListingMessage();
					}else if(currentMessage != null){
						if (name.equalsIgnoreCase("description")) {
							currentMessage.setAddress(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:

					name = parser.getName();
					if (name.equalsIgnoreCase("item") && currentMessage != null) {
						messages.add(currentMessage);
					} else if (name.equalsIgnoreCase("channel")) {
						done = true;
					}
					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			// Any failure, including a connection error, is logged, and the list built so far (or
			// null) is returned.
			Log.e("Catch e:PullFeedParser", e.getMessage(), e);
		}
		return messages;
	}

}

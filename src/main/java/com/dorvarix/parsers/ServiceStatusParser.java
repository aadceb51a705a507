/*
 * Turns an XML service-status response into a ServiceStatus. getStatus stores the string through
 * setRawData and runs the inherited parse, whose parseData steps through pull-parser events and
 * fills one ServiceStatus from the known child tags. The object is published to the inherited data
 * field only when the closing apiResponse tag is seen, so a response without that end tag makes
 * getStatus return null.
 */
package com.dorvarix.parsers;

import android.net.ParseException;
import android.util.Xml;

import com.dorvarix.model.ServiceStatus;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ServiceStatusParser extends IParser {
	
	private static final String DATA = "data";
	private static final String ANALYTICS = "analytics";
	private static final String API_RESPONSE = "apiResponse";
	private static final String SUCCESS_TRUE = "true";
	private static final String IS_ALIVE = "isAlive";
	private static final String SUCCESS = "success";
	
	private static final String ID = "id";
	private static final String STATID = "statId";
	private static final String NEXT_STATUS_CHECKING_DATE = "nextStatusCheckingDate";
	private static final String CODE = "code";
	private static final String LABEL = "label";

	public ServiceStatus getStatus(String xmlString) throws IOException, ParseException, XmlPullParserException {
		
		setRawData(xmlString);
		parse();
		
		return (ServiceStatus) getData();

	}

	@Override
	public void parseData() throws XmlPullParserException, IOException, ParseException {
		
		XmlPullParser parser = Xml.newPullParser();
		ServiceStatus data = null;
		// Reads from an in-memory reader over rawData, which parse guarantees was set through
		// setRawData before this runs.
		parser.setInput(new StringReader(this.rawData));
		boolean done = false;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT && !done) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				data = new ServiceStatus();
				break;

			case XmlPullParser.START_TAG:
				String name = parser.getName();
				// Each apiResponse start tag replaces the object built so far, so fields read
				// before it are dropped. The success attribute is required: a missing one makes
				// getAttributeValue return null and the call on it throws a NullPointerException.
				if (name.equalsIgnoreCase(API_RESPONSE)) {
					data = new ServiceStatus();
					if (parser.getAttributeValue(null,SUCCESS).equalsIgnoreCase(SUCCESS_TRUE)) {
						data.setSuccess(true);
					} else {
						data.setSuccess(false);
					}
				} else if (name.equalsIgnoreCase(DATA)) {
					
				} else if (name.equalsIgnoreCase(ANALYTICS)) {
					
				} else if (name.equalsIgnoreCase(ID) && data != null) {
					data.setId(parser.nextText());
				} else if (name.equalsIgnoreCase(STATID) && data != null) {
					data.setStatId(parser.nextText());
				} else if (name.equalsIgnoreCase(IS_ALIVE) && data != null) {
					// nextText consumes the element's text and moves to its end tag. Only "true"
					// in any case, such as "TRUE", gives true; empty or other text gives false.
					if (parser.nextText().equalsIgnoreCase(SUCCESS_TRUE)) {
						data.setAlive(true);
					} else {
						data.setAlive(false);
					}

				} else if (name.equalsIgnoreCase(NEXT_STATUS_CHECKING_DATE) && data != null) {
					data.setNextStausCheckingDate(parser.nextText());
				} else if (name.equalsIgnoreCase(CODE) && data != null) {
					data.setCode(parser.nextText());
				} else if (name.equalsIgnoreCase(LABEL) && data != null) {
					data.setLabel(parser.nextText());
				}
				break;

			case XmlPullParser.END_TAG:
				name = parser.getName();
				// Publishing here and setting done stops the loop, so tags after the first closing
				// apiResponse are never read.
				if (name.equalsIgnoreCase(API_RESPONSE) && data != null) {
					this.data = data;
					done = true;
				}
			}
			eventType = parser.next();
		}

	}
	
}

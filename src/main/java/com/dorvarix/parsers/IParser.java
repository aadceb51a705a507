/*
 * Template for parsing a string: setRawData stores the text and marks it provided, then parse runs
 * preParsingOperations, the subclass's parseData and postParsingOperations in that order. getData
 * returns whatever the subclass put in data. If setRawData was never called, parse does nothing
 * and getData stays null.
 */
package com.dorvarix.parsers;

import android.net.ParseException;

import com.dorvarix.utils.Logr;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public abstract class IParser {

	
	protected boolean dataIsParsed = false;
	protected boolean dataIsProvided = false;
	protected String rawData;
	protected Object data;
	
	public IParser(){
		
	}
	
	public abstract void parseData () throws XmlPullParserException, IOException, ParseException;

	public void parse () throws XmlPullParserException, IOException, ParseException
	{
		if (dataIsProvided)
		{
			this.preParsingOperations(); this.parseData(); this.postParsingOperations();
			// Set only after all three steps return, so an exception from any step leaves it
			// false.
			dataIsParsed = true;
		}
	}
	
	public void setRawData (String rawData)
	{		
			this.rawData = rawData;
			this.dataIsProvided = true;
	}
	
	public void logData ()
	{
		if (this.rawData != null)
		{
			Logr.d("Response\n");
			Logr.d(this.rawData);
		}
	}
	
	public Object getData ()
	{
		if (this.data != null)
			return this.data;
		else
			return null;
	}
		
	protected void preParsingOperations() {
		
	}

	protected void postParsingOperations() {

	}
}

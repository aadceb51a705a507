/*
 * Name/value pair that sorts by name alone in String order, so pairs with equal names compare as
 * equal whatever their values.
 */
package com.dorvarix.services;

import org.apache.http.message.BasicNameValuePair;

public class CustomNameValuePair extends BasicNameValuePair implements Comparable<CustomNameValuePair> {

	public CustomNameValuePair(String name, String value) {
		super(name, value);
	}

	@Override
	public int compareTo(CustomNameValuePair another) {
		return this.getName().compareTo(another.getName());
	}

	@Override
	public String toString() {
		return super.toString();
	}
	
	
}

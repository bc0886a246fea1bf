/*
 * Serializable holder for two strings; the no-argument constructor leaves both null and nothing
 * can set them afterwards.
 */
package com.teltenex.client.other.event;

import java.io.Serializable;

public class StringPair implements Serializable{

	private String first;
	private String second;
	
	public StringPair() {
	}
	
	public StringPair(String first, String second) {
		this.first = first;
		this.second = second;
	}
	
	public String getFirst() {
		return first;
	}
	
	public String getSecond() {
		return second;
	}
}

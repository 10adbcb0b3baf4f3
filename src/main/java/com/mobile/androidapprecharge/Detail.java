/*
 * Holds one key and value string pair; Operator keeps a list of these as its plans.
 */
package com.mobile.androidapprecharge;

public class Detail {
	private String value, key;

	public String getValue() {
		return value;
	}

	public String getKey() {
		return key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	
}

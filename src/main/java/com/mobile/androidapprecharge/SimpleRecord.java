/*
 * Holds five String fields, each stored and returned as given, with no checks, through a getter
 * and setter pair.
 */
package com.mobile.androidapprecharge;

public class SimpleRecord {
	/**
	 * All five fields start null until their setter runs.
	 */
	private String code, label, value, hint, extra;

	public String getExtra() {
		return extra;
	}

	public String getLabel() {
		return label;
	}

	public String getCode() {
		return code;
	}

	public String getHint() {
		return hint;
	}

	public String getValue() {
		return value;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

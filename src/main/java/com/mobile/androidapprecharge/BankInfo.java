/*
 * Holds one bank entry as five text properties: name, code, limit, type and status. Each has a
 * plain getter and setter, with no validation or conversion.
 */
package com.mobile.androidapprecharge;

public class BankInfo {
	private String name;
	private String code;
	/**
	 * The limit is kept as a string, so it comes back exactly as stored and nothing here parses it
	 * as a number.
	 */
	private String limit;
	private String type;
	private String status;

	public String getName() {
		return name;
	}

	public String getLimit() {
		return limit;
	}

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public String getCode() {
		return code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCode(String code) {
		this.code = code;
	}
}

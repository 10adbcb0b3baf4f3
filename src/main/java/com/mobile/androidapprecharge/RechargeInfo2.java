/*
 * Holds one recharge record as nine text fields: status, transaction id, operator, circle, mobile,
 * date, remarks, amount and balance. All are read and written through plain accessors that store
 * values unchanged, with no validation.
 */
package com.mobile.androidapprecharge;

public class RechargeInfo2 {
	private String status;
	private String txnId;
	private String operator;
	private String circle;
	private String mobile;
	/**
	 * The date is kept as the string given, and nothing here parses, formats or orders it.
	 */
	private String date;
	private String remarks;
	/**
	 * Amount and balance are strings, so any arithmetic or comparison on them must parse the text
	 * first.
	 */
	private String amount;
	private String balance;

	public String getStatus() {
		return status;
	}

	public String getBalance() {
		return balance;
	}

	public String getTxnId() {
		return txnId;
	}

	public String getOperator() {
		return operator;
	}

	public String getCircle() {
		return circle;
	}

	public String getMobile() {
		return mobile;
	}

	public String getDate() {
		return date;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getAmount() {
		return amount;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setTxnId(String txnId) {
		this.txnId = txnId;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setCircle(String circle) {
		this.circle = circle;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

}

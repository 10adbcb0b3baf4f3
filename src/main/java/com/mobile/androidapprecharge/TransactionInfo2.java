/*
 * Holds one transaction as text fields: type, code, name, amount, bank id, status, mobile,
 * transaction id, date and remarks. Each field has a getter and a setter that stores the value
 * unchanged. No field is validated, trimmed or converted.
 */
package com.mobile.androidapprecharge;

public class TransactionInfo2 {
	private String type;
	private String code;
	private String name;
	/**
	 * The amount is kept as text, so any sum or comparison over transactions must parse it first.
	 */
	private String amount;
	/**
	 * The bank id is stored as a string and never checked against a known bank list here.
	 */
	private String bankId;
	private String status;
	private String mobile;
	private String txnId;
	private String date;
	private String remarks;

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getTxnId() {
		return txnId;
	}

	public String getBankId() {
		return bankId;
	}

	public String getStatus() {
		return status;
	}

	public String getAmount() {
		return amount;
	}

	public String getCode() {
		return code;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getType() {
		return type;
	}

	public String getMobile() {
		return mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTxnId(String txnId) {
		this.txnId = txnId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setPlaceholder(String placeholder) {

	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}

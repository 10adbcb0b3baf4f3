/*
 * Carries one offer or payment record as seven text fields: amount, balance type, bank, date,
 * payment mode, remarks and status. Each is set and read through plain accessors with no parsing
 * or validation.
 */
package com.mobile.androidapprecharge;

public class OfferInfo {
	/**
	 * Kept as a string, so callers get back exactly the text they stored, with no number
	 * formatting.
	 */
	private String amount;
	private String balanceType;
	private String bank;
	/**
	 * No date parsing or format check happens here. The value is stored as given.
	 */
	private String date;
	private String paymentMode;
	private String remarks;
	private String status;

	public String getAmount() {
		return amount;
	}

	public String getBalanceType() {
		return balanceType;
	}

	public String getBank() {
		return bank;
	}

	public String getDate() {
		return date;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getStatus() {
		return status;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setBalanceType(String balanceType) {
		this.balanceType = balanceType;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setExtra(String extra) {

	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}

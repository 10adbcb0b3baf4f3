/*
 * Holds one recharge record's thirteen String fields, each set and read through its own setter and
 * getter with no checks or conversion.
 */
package com.mobile.androidapprecharge;

public class RechargeInfo {

	/**
	 * All fields start null and stay null until their setter runs, so callers reading any of them
	 * must handle null.
	 */
	private String type, mobile, remark, message, balance, date, productId, transactionId, status, operator, reference, rechargeType, circle;
	
	public String getRechargeType() {
		return rechargeType;
	}

	public String getMobile() {
		return mobile;
	}
	
	public String getCircle() {
		return circle;
	}

	public String getRemark() {
		return remark;
	}

	public String getProductId() {
		return productId;
	}

	public String getMessage() {
		return message;
	}

	public String getBalance() {
		return balance;
	}

	public String getDate() {
		return date;
	}

	public String getType() {
		return type;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getStatus() {
		return status;
	}

	public String getOperator() {
		return operator;
	}

	public String getReference() {
		return reference;
	}

	public void setRechargeType(String rechargeType) {
		this.rechargeType = rechargeType;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public void setCircle(String circle) {
		this.circle = circle;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}
}

/*
 * Plain holder for one payment app's entry: its package name, logo URL, display name and UPI id,
 * each set and read through its own getter and setter pair.
 */
package com.mobile.androidapprecharge;

public class Account {
	
	private String packageName,logoUrl,appName,upiId;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getUpiId() {
		return upiId;
	}

	public void setUpiId(String upiId) {
		this.upiId = upiId;
	}

	public void setStatus(String message) {
		
	}

}

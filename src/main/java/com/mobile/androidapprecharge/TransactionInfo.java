/*
 * Keeps fourteen String fields, covering an id, a password, a role and a parent id along with
 * name, contact, address and identity-number fields. Each field is stored and returned exactly as
 * given by its own setter and getter.
 */
package com.mobile.androidapprecharge;

/**
 * Plain holder for one user's account fields, or for one of the home screen's recent recharges
 * (see RechargeListAdapter); every value is a nullable String.
 */
public class TransactionInfo {

	/**
	 * There are no constructor arguments and no validation, so a field left unset reads back null,
	 * and setting one field never changes another.
	 */
	private String userId, password, role, address, parentId, name, city, pincode, email, pan, state, aadhaar, phone, gstin;
	
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setGstin(String gstin) {
		this.gstin = gstin;
	}

	public String getUserId() {
		return userId;
	}

	public String getPassword() {
		return password;
	}

	public String getRole() {
		return role;
	}

	public String getAddress() {
		return address;
	}

	public String getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}

	public String getCity() {
		return city;
	}

	public String getPincode() {
		return pincode;
	}

	public String getEmail() {
		return email;
	}

	public String getPan() {
		return pan;
	}

	public String getState() {
		return state;
	}

	public String getAadhaar() {
		return aadhaar;
	}

	public String getPhone() {
		return phone;
	}

	public String getGstin() {
		return gstin;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setPincode(String pincode) {
		this.pincode = pincode;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setAadhaar(String aadhaar) {
		this.aadhaar = aadhaar;
	}

}

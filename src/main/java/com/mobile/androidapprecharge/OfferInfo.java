package com.mobile.androidapprecharge;

public class OfferInfo {
	private String offerTitle;
	private String offerId;
	private String price;
	private String talktime;
	private String data;
	private String validity;
	private String description;

	public String getOfferTitle() {
		return offerTitle;
	}

	public String getOfferId() {
		return offerId;
	}

	public String getPrice() {
		return price;
	}

	public String getTalktime() {
		return talktime;
	}

	public String getData() {
		return data;
	}

	public String getValidity() {
		return validity;
	}

	public String getDescription() {
		return description;
	}

	public void setOfferTitle(String offerTitle) {
		this.offerTitle = offerTitle;
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setTalktime(String talktime) {
		this.talktime = talktime;
	}

	public void setExtra(String extra) {

	}

	public void setData(String data) {
		this.data = data;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}

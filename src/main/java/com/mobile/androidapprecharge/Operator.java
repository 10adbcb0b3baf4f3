/*
 * Data holder for one operator tile: display title, image URL, operator code, prefix, note,
 * category, subtitle, help text, an enabled flag and a list of key/value plans. Values are only
 * stored and returned; OperatorAdapter shows the title and image, and PaymentListFragment forwards
 * the title, image URL and code as intent extras.
 */
package com.mobile.androidapprecharge;

import java.util.List;

public class Operator {
	
	private String 	title;private String imageUrl;private String opcode;private String prefix;private String note;private String category;private String subtitle;private List<Detail> plans;
	/**
	 * Stays false until setEnabled is called.
	 */
	private boolean enabled;
	private String helpText;
	public String getCategory() {
		return category;
	}
	public String getSubtitle() {
		return subtitle;
	}
	/**
	 * Returns the same list object given to setPlans, or null if it was never set.
	 */
	public List<Detail> getPlans() {
		return plans;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	public String getNote() {
		return note;
	}
	public String getOpcode() {
		return opcode;
	}
	public String getPrefix() {
		return prefix;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getHelpText() {
		return helpText;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public void setIndex(int i) {
		
	}
	public void setPlans(List<Detail> plans) {
		this.plans = plans;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public void setNote(String note) {
		this.note = note;
	}

	
	public void setOpcode(String opcode) {
		this.opcode = opcode;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}
	
	
}

package com.jalnerix.nms.insure.model.enums;

/**
 * Yes/no flag as stored in the Y/N columns (e.g. sip_products.is_master).
 */
public enum YNType {
	Y("Y");

	private final String code;

	YNType(String code) {
		this.code = code;
	}

	/**
	 * code() is the value stored in the column; for Y it is "Y".
	 */
	public String code() {
		return code;
	}
}

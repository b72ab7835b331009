/*
 * Each constant carries the short lower-case code that getCode returns for storage; for example,
 * PDFPNGHTMLMapping gives "pdfpnghtml".
 */
package com.jalnerix.nms.sip.model.enums;

/**
 * Source of a product material (sip_product_material.material_source).
 */
public enum MaterialSource {
	TEXTMapping("text"),
	OLDMapping("old"),
	PDFMapping("pdf"),
	HTMLMapping("html"),
	PDFPNGHTMLMapping("pdfpnghtml");

	private final String code;

	MaterialSource(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}

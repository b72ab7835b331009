/*
 * Holds the download name and ordered sheets that ExcelView renders. addSheets appends, so
 * repeated calls add sheets in call order.
 */
package com.jalnerix.nms.sip.product.excel.pojo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Excel文件: 文件名与各工作表
 */
public class Excel {

	private String excelName = "";

	private List<Sheet> sheets = new ArrayList<>();

	public String getExcelName() {
		return excelName;
	}

	public void setExcelName(String excelName) {
		this.excelName = excelName;
	}

	public List<Sheet> getSheets() {
		return sheets;
	}

	public void addSheets(Sheet... sheets) {
		this.sheets.addAll(Arrays.asList(sheets));
	}
}

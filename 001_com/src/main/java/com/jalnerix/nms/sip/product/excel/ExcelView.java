/*
 * A Spring view that writes the model's "excel" entry as an .xlsx download. For each Sheet in
 * order, it creates a worksheet and applies column number formats. It then writes each head map as
 * one row of its values, then each data map as a row whose cells are looked up by the last head
 * row's keys. The file name is URL-encoded in UTF-8 into Content-Disposition.
 */
package com.jalnerix.nms.sip.product.excel;

import com.jalnerix.nms.sip.product.excel.pojo.Excel;
import com.jalnerix.nms.sip.product.excel.pojo.Sheet;
import com.evvivex.utils.StrUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.web.servlet.view.document.AbstractXlsxView;

/**
 * Excel下载视图: 将模型中的excel(Excel)写为.xlsx, 每个Sheet先写表头行, 再按最后一行表头的键写数据行
 */
public class ExcelView extends AbstractXlsxView {

	@Override
	protected void buildExcelDocument(Map<String, Object> model, Workbook workbook, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Excel excel = (Excel) model.get("excel");
		response.setHeader("Content-Disposition",
				"attachment;filename=" + URLEncoder.encode(excel.getExcelName(), StandardCharsets.UTF_8));
		for (Sheet sheet : excel.getSheets()) {
			// When isNull holds for the name, POI's default sheet name is used.
			org.apache.poi.ss.usermodel.Sheet xlsSheet = StrUtils.isNull(sheet.getSheetName()) ? workbook.createSheet()
					: workbook.createSheet(sheet.getSheetName());
			// Keys are zero-based column indexes and values are data-format strings; each entry
			// gets its own CellStyle.
			for (Map.Entry<Integer, String> style : sheet.getColumnStyle().entrySet()) {
				CellStyle cellStyle = workbook.createCellStyle();
				cellStyle.setDataFormat(workbook.createDataFormat().getFormat(style.getValue()));
				xlsSheet.setDefaultColumnStyle(style.getKey(), cellStyle);
			}
			int rowNum = 0;
			List<String> keys = new ArrayList<>();
			for (LinkedHashMap<String, String> head : sheet.getHead()) {
				Row row = xlsSheet.createRow(rowNum++);
				int clm = 0;
				for (String name : head.values()) {
					row.createCell(clm++).setCellValue(name);
				}
				// Only the last head row's keys set the data columns: heads [{a:"A",b:"B"}] and
				// data {b:"2",a:"1"} give cells "1","2". With no head rows, data rows come out
				// empty.
				keys = new ArrayList<>(head.keySet());
			}
			for (Map<String, Object> data : sheet.getData()) {
				Row row = xlsSheet.createRow(rowNum++);
				for (int clm = 0; clm < keys.size(); clm++) {
					row.createCell(clm).setCellValue(StrUtils.trimStr(data.get(keys.get(clm))));
				}
			}
		}
	}
}

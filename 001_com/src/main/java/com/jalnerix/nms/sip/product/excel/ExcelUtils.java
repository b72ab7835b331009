/*
 * Reads every sheet of an Excel or CSV stream into rows keyed by column keys. For each sheet, the
 * header row is matched against either the keys or their display names, giving a map from column
 * index to key. Each later row then becomes a key-to-text map built from that mapping and is added
 * to its sheet's list. Sheets keep their reading order.
 */
package com.jalnerix.nms.sip.product.excel;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.evvivex.utils.StrUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Excel 读取：每个工作表读成行的列表，按工作表名存放；每列由表头文字找到对应的键
 */
public class ExcelUtils {

	/**
	 * Only its suffix is used, to pick the file type, so setExcleName must run before
	 * initSheet4Stream.
	 */
	private String excleName = "";

	public void setExcleName(String excleName) {
		this.excleName = excleName;
	}

	/**
	 * @param in      Excel 文件流，类型取自文件名的后缀（xls、xlsx、csv）
	 * @param titles  列的键
	 * @param names   列的中文名，与 titles 一一对应
	 * @param keyHead 表头写的是键（true）还是中文名（false）
	 * @return 工作表名 → 行（键 → 单元格文字）
	 */
	public Map<String, List<Map<String, Object>>> initSheet4Stream(InputStream in, String[] titles, String[] names, boolean keyHead) {
		Map<String, List<Map<String, Object>>> sheets = new LinkedHashMap<>();
		List<String> heads = Arrays.asList(keyHead ? titles : names);
		// Takes the first ExcelTypeEnum whose suffix ends the trimmed, lower-cased name; null when
		// none matches.
		ExcelTypeEnum type = Arrays.stream(ExcelTypeEnum.values())
				.filter(t -> StrUtils.trimStr(excleName).toLowerCase().endsWith(t.getValue())).findFirst().orElse(null);
		EasyExcel.read(in).excelType(type).registerReadListener(new AnalysisEventListener<Map<Integer, String>>() {
			private final Map<Integer, String> clmKeys = new HashMap<>();

			@Override
			public void invokeHeadMap(Map<Integer, String> headMap, AnalysisContext context) {
				// Each sheet resets the mapping and gets a fresh list, so rows never use another
				// sheet's headers.
				clmKeys.clear();
				headMap.forEach((clm, text) -> {
					// Headers are trimmed before lookup. With keyHead false, names {"姓名","年龄"} and
					// titles {"name","age"}, a header " 年龄 " in column 3 maps column 3 to "age".
					// Unmatched headers are dropped from every row.
					int idx = heads.indexOf(StrUtils.trimStr(text));
					if (idx >= 0) {
						clmKeys.put(clm, titles[idx]);
					}
				});
				sheets.put(context.readSheetHolder().getSheetName(), new ArrayList<>());
			}

			@Override
			public void invoke(Map<Integer, String> data, AnalysisContext context) {
				Map<String, Object> row = new LinkedHashMap<>();
				clmKeys.forEach((clm, key) -> row.put(key, data.get(clm)));
				sheets.get(context.readSheetHolder().getSheetName()).add(row);
			}

			@Override
			public void doAfterAllAnalysed(AnalysisContext context) {
			}
		}).doReadAll();
		return sheets;
	}
}

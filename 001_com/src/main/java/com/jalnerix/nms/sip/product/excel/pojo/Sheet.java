/*
 * Holds one spreadsheet sheet's content as plain data: header rows, data rows, a name, a merge
 * flag, per-column formats and a list of area strings left unlocked. Header rows are
 * LinkedHashMaps from key to caption, so each row keeps its keys in insertion order, and addHead
 * grows the list up to the requested row before putting into it. The getters hand out the live
 * collections, so changes made through them reach the sheet.
 */
package com.jalnerix.nms.sip.product.excel.pojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Sheet {
	
	
	
	/**
	 * One map per header row, where the list index is the row number used by addHead.
	 */
	private List<LinkedHashMap<String, String>> heads = new ArrayList<>();
	
	private List<Map<String, Object>> data = new ArrayList<>();
	
	private String sheetName = "";
	
	private boolean isMergeCell = false;
	
	/**
	 * 格式化样式
	 */
	private Map<Integer, String> clmStyle = new HashMap<>();
	
	
    /**
     * 类型枚举
     */
    private final String STR_TYPE = "TEXT＃ID＃MOBILE＃ADDR＃BLANK＃CHECKBOX＃RADIO";
    private final String DATE_TYPE = "DATE＃";
    private final String NUM_TYPE = "NUM＃";
	
	/**
	 * 设置列格式化样式<br>
	 * 如果是文本、电话号码、身份证号等类型不必设置后面的format字段
	 * @param clmIdx 列号
	 * @param type   {TEXT＃ID＃MOBILE＃ADDR＃BLANK＃CHECKBOX＃RADIO＃DATE＃NUM}
	 * @param  format yyyy-mm-dd等
	 */
	public void setColumnStyle(int clmIdx, String type, String format){
		
		// The type is matched by substring against the ＃-separated lists, so text-like types such
		// as MOBILE store the text format "@". A type found in none of the lists leaves the
		// column's style unchanged.
		if (STR_TYPE.contains(type)) {
			clmStyle.put(clmIdx, "@");
		} else if(DATE_TYPE.contains(type)){
			
			// DATE and NUM store the caller's format exactly as given.
			clmStyle.put(clmIdx, format);
		} else if(NUM_TYPE.contains(type)){
			clmStyle.put(clmIdx, format);
		}
	}
	
	public Map<Integer, String> getColumnStyle() {
		return clmStyle;
	}
	
	
	public boolean isMergeCell() {
		return isMergeCell;
	}

	public void setMergeCell(boolean isMergeCell) {
		this.isMergeCell = isMergeCell;
	}
	private List<String> notLockArrer=new ArrayList<>();  
	public void addNotLockArea(String notLockArrer){
		this.notLockArrer.add(notLockArrer);
	}
	public List<String> getNotLockArrer(){
		return this.notLockArrer;
	}
	
	/**
	 * 获得表头
	 */
	public List<LinkedHashMap<String, String>> getHead(){
		return this.heads;
	}
	
	public void addHead(String key, String name){
		this.addHead(0, key, name);
	}
	
	public void addHead(int rowNum, String key, String name){
		initList(this.heads, rowNum);
		this.heads.get(rowNum).put(key, name);
	}
	/**
	 * 获得数据
	 */
	public List<Map<String, Object>> getData() {
		return data;
	}
	public void setData(List<Map<String, Object>> data) {
		this.data = data;
	}
	public void addData(Map<String, Object> row) {
		this.data.add(row);
	}
	public String getSheetName() {
		return sheetName;
	}
	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}
	
	/**
	 * Pads the list with empty maps until it has index+1 entries, so index 2 on an empty list adds
	 * three; an existing row is never replaced.
	 */
	private void initList(List<LinkedHashMap<String, String>> list, int index){
		if (index < list.size()) {
			return ;
		} else {
			while(list.size() <= index){
				list.add(new LinkedHashMap<>());
			}
		}
	}
	
	
}

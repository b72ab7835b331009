package com.jalnerix.nms.sip.design.utils;

import cn.hutool.core.util.StrUtil;

/**
 * 字段名与对象属性名转换
 */
public class ObjAttrConvertUtil {

	/**
	 * 数据库字段名转属性名, 如 risk_name 转 riskName
	 */
	public static String fieldToProperty(String field) {
		// Delegates to hutool StrUtil.toCamelCase. The Field constants pair names the same way,
		// e.g. attr_uuid with attrUuid.
		return StrUtil.toCamelCase(field);
	}
}

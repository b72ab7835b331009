/*
 * Holds one string constant naming a system configuration parameter key.
 */
package com.jalnerix.nms.sip.design.utils;

public class ConfigConstant {	
	/**
	 * 系统配置参数
	 */
	public static final String E_SYS_FILE_REPOSTRY ="sys_file_repostry";
	
}

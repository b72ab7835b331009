/*
 * Binds dict.simple properties as plain strings: PNG dpi, full-page width and height, and table
 * names to skip.
 */
package com.jalnerix.nms.sip.product.conf;

import org.springframework.boot.context.properties.ConfigurationProperties;

import lombok.Data;

@Data
@ConfigurationProperties(prefix = "dict.simple")
public class SimpleDictConfig {

	private String pngDpi; // 转出png的dpi
	private String pngWidth; // 整页宽
	private String pngHeight; // 整页高
	private String ignoreTables; // 不需要生成的表名
}

/*
 * Binds the syaccount.* properties into a Spring bean with two endpoint, namespace and key sets
 * plus several URLs.
 */
package com.jalnerix.base.config;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 读取账户配置信息
 */
@Data
@Component
@Accessors
@ConfigurationProperties(prefix = "syaccount")
public class SyAccountConfig implements Serializable{

	private static final long serialVersionUID = -6012325496138810160L;

	private String endpoint;

	private String namespace;

	private String accessKey;

	private String secretKey;

	/**
	 * The rl-prefixed fields form a second endpoint, namespace and key set, separate from the
	 * first four fields.
	 */
	private String rlEndpoint;

	private String rlNamespace;

	private String rlAccessKey;

	private String rlSecretKey;

	private String obsUrl;

	private String uploadUrl;

	private String endpointUrl;
}

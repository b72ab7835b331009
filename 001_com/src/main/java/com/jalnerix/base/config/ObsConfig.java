/*
 * Binds the obs.* properties into a Spring bean holding endpoint, bucket, credential and path
 * settings, and creates and closes ObsClient instances from them.
 */
package com.jalnerix.base.config;

import com.obs.services.ObsClient;
import com.obs.services.exception.ObsException;
import com.evvivex.logger.Ulog;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 读取OBS配置信息
 */
@Data
@Component
@Accessors
@ConfigurationProperties(prefix = "obs")
public class ObsConfig implements Serializable{

	private static final long serialVersionUID = -6012325496138899160L;

	private String endpoint;
	
	private String bucketName;

	private String accessKey;

	private String secretKey;

	private String endpointUrl;
	
	private String obsPath;
	
	private String obsSplitPath;


	/**
	 * Each call builds a new client from the current accessKey, secretKey and endpoint; the caller
	 * owns it and passes it to destroy when done.
	 */
	public ObsClient getInstance() {

		Ulog.info("ak:" + accessKey + "-endpoint:" + endpoint);
		return new ObsClient(accessKey, secretKey, endpoint);
	}

	public void destroy(ObsClient obsClient) {
		// Close failures are logged and never rethrown; ObsException is caught first so OBS errors
		// get their own message, and a null client ends in the generic catch.
		try {
			obsClient.close();
		} catch (ObsException ex) {
			Ulog.error("obs执行失败" + ex.getMessage());
		} catch (Exception ex) {
			Ulog.error("执行失败" + ex.getMessage());
		}
	}
}

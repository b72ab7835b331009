/*
 * Wraps an OBS client from ObsConfig for reading and uploading objects in the configured bucket,
 * creating a client for each call and passing it to obsConfig.destroy in a finally block.
 */
package com.jalnerix.base.utils.hwobs;

import com.jalnerix.base.config.ObsConfig;
import com.obs.services.ObsClient;
import com.evvivex.logger.Ulog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *<p>
 * 华为云OBS对象存储工具类: 经ObsConfig取客户端，读写配置桶(obs.bucket-name)中的对象
 *</p>
 */
@Component
public class HWYObsSDKUtis {

	@Autowired
	private ObsConfig obsConfig;

	/**
	 * 读取对象，内容读入内存后释放客户端
	 * @param key 对象键
	 */
	public InputStream getObject(String key) {
		ObsClient obsClient = obsConfig.getInstance();
		try (InputStream in = obsClient.getObject(obsConfig.getBucketName(), key).getObjectContent()) {
			// The whole object is copied into memory so the returned stream stays readable after
			// the source stream closes and the client is destroyed.
			return new ByteArrayInputStream(in.readAllBytes());
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			obsConfig.destroy(obsClient);
		}
	}

	/**
	 * 上传本地文件，返回对象地址
	 * @param key 对象键
	 * @param filePath 本地文件路径
	 * @param isDelete Y: 上传成功后删除本地文件
	 */
	public String putObject(String key, String filePath, String isDelete) {
		ObsClient obsClient = obsConfig.getInstance();
		try {
			File file = new File(filePath);
			String url = obsClient.putObject(obsConfig.getBucketName(), key, file).getObjectUrl();
			Ulog.info("obs url is:" + url);
			// Only the exact string "Y" deletes the file, and only after putObject has returned.
			if ("Y".equals(isDelete)) {
				file.delete();
			}
			return url;
		} finally {
			obsConfig.destroy(obsClient);
		}
	}
}

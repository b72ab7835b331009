/*
 * Reads objects by key from S3-compatible storage, trying the "SY" client and its namespace bucket
 * first, then the "RL" client and its bucket when the first reports the key as missing.
 * getObjectByte reads the whole stream into a byte array and closes it, while getObject and
 * getObjectRL hand back the open content stream, which the caller must close. A key missing from
 * both buckets yields null, and any other service or client error is printed and rethrown as a
 * RuntimeException.
 */
package com.jalnerix.nms.sip.product.transfer.utils.obs;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.SdkClientException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.jalnerix.nms.sip.product.conf.PrdSyAccountConf;
import com.evvivex.logger.Ulog;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PrdObjectStorageDownLoadUtil {

  @Autowired private PrdSyAccountConf prdSyAccountConf;


  @Autowired private PrdHCPClients PrdHCPClients;

  public byte[] getObjectByte(String key) {
    byte[] data = null;
    // Null here means the key was found in neither bucket, and data then stays null.
    InputStream in = getObject(key);
    if (null != in) {
      try {
        data = IOUtils.toByteArray(in);
      } catch (IOException e) {
        // A read failure is only printed, so the caller gets null just as it would for a missing
        // object.
        e.printStackTrace();
      } finally {
        IOUtils.closeQuietly(in);
      }
    }
    return data;
  }

  public InputStream getObject(String key) {
    S3Object s3Object = null;
    AmazonS3 hs3Client = PrdHCPClients.getS3Client("SY");
    try {
      s3Object = hs3Client.getObject(prdSyAccountConf.getNamespace(), key);
    } catch (AmazonServiceException e) {
      // A missing key is recognised by the exact error message text, not by an error code, so any
      // other wording is rethrown instead of falling back.
      if ("The specified key does not exist.".equals(e.getErrorMessage())) {
        Ulog.info(
            "杉岩" + prdSyAccountConf.getNamespace() + "桶,未查找到[" + key + "]对应文件");

        // 日立下载
        return getObjectRL(key);
      } else {
        e.printStackTrace();
        throw new RuntimeException(e);
      }
    } catch (SdkClientException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
    // The returned stream keeps the underlying HTTP connection in use until the caller closes it.
    S3ObjectInputStream in = s3Object.getObjectContent();
    return in;
  }


  public InputStream getObjectRL(String key) {
    S3Object s3Object = null;
    AmazonS3 hs3Client = PrdHCPClients.getS3Client("RL");
    try {
      s3Object = hs3Client.getObject(prdSyAccountConf.getRlNamespace(), key);
    } catch (AmazonServiceException e) {
    	
      if ("The specified key does not exist.".equals(e.getErrorMessage())) {
        Ulog.info("日立" + prdSyAccountConf.getRlNamespace() + "桶,未查找到["+key+"]对应文件");
        // Returning null tells getObject and getObjectByte that neither bucket holds the key.
        return null;
      } else {
        e.printStackTrace();
        throw new RuntimeException(e);
      }
    } catch (SdkClientException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
    S3ObjectInputStream in = s3Object.getObjectContent();
    return in;
  }
  


}

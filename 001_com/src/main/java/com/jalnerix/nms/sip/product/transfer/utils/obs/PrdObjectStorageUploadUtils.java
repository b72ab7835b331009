/*
 * Uploads files, byte arrays and streams to the namespace bucket from PrdSyAccountConf, always
 * through the client from PrdHCPClients.getS3ClientSY. File uploads return either a plain object
 * URL for a public-read object or a presigned GET URL with an expiry, and they delete the local
 * file once the upload succeeds. The byte-array and path overloads return the fixed marker
 * "objectStorage" rather than a URL. Stream uploads are buffered in memory when the stream cannot
 * be reset. Service, client and I/O errors are printed and rethrown as RuntimeException.
 */
package com.jalnerix.nms.sip.product.transfer.utils.obs;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.HttpMethod;
import com.amazonaws.SdkClientException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.jalnerix.nms.sip.product.conf.PrdSyAccountConf;
import com.evvivex.logger.Ulog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PrdObjectStorageUploadUtils {

  @Autowired private PrdSyAccountConf prdSyAccountConf;

  @Autowired private PrdHCPClients PrdHCPClients;

  /**
   * 将文件上传到默认桶，返回上传完成的url
   *
   * @param key 文件名
   * @param file 上传文件
   */
  public String putObject(String key, File file) {
    // Uses the default namespace bucket and no metadata.
    return putObject(prdSyAccountConf.getNamespace(), key, file, null);
  }

  /**
   * 文件上传，返回上传完成的url
   *
   * @param bucketName 桶名
   * @param key 文件名
   * @param file 上传文件
   * @param metadata 元数据
   * @return 文件地址
   */
  private String putObject(String bucketName, String key, File file, ObjectMetadata metadata) {
    AmazonS3 hs3Client = PrdHCPClients.getS3ClientSY();
    try {
      hs3Client.putObject(
          new PutObjectRequest(bucketName, key, file)
              .withMetadata(metadata)
              .withCannedAcl(CannedAccessControlList.PublicRead));
      URL s3Url = hs3Client.getUrl(bucketName, key);
      Ulog.info("S3 url is:" + s3Url.toString());
      // The local file is removed only after both the upload and the URL lookup succeed; on an
      // exception it stays on disk, and the boolean result of delete is not checked.
      file.delete();
      return s3Url.toString();
    } catch (AmazonServiceException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    } catch (SdkClientException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public String putObjectExpiration(String key, File file, ObjectMetadata metadata, long time) {
    AmazonS3 hs3Client = PrdHCPClients.getS3ClientSY();
    try {
      hs3Client.putObject(
          new PutObjectRequest(prdSyAccountConf.getNamespace(), key, file).withMetadata(metadata));
      GeneratePresignedUrlRequest request =
          new GeneratePresignedUrlRequest(prdSyAccountConf.getNamespace(), key)
              .withMethod(HttpMethod.GET)
              .withExpiration(new Date(System.currentTimeMillis() + (time * 1000L)));
      URL s3Url = hs3Client.generatePresignedUrl(request);
      Ulog.info("S3 Expiration url is:" + s3Url.toExternalForm());
      file.delete();
      return s3Url.toExternalForm();
    } catch (AmazonServiceException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    } catch (SdkClientException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  private String trimStr(Object o) {
    if (o == null) {
      return "";
    }
    return o.toString();
  }

  public String putObject(Map<String, Object> metadata, String... paths) {
    // The return value is a fixed marker, not the location of any uploaded object.
    String file_storage_location = "objectStorage";
    Arrays.asList(paths)
        .forEach(
            path -> {
              // The path is appended to getObsUrl by plain string concatenation and also serves as
              // the object key, so "/data/" + "a/b.pdf" reads /data/a/b.pdf and stores it under
              // "a/b.pdf".
              File file = new File(prdSyAccountConf.getObsUrl() + path);
              // Resolves to putObject(String, File, Map), which uploads to the default bucket and
              // deletes the local file after success.
              putObject(path, file, metadata);
            });
    return file_storage_location;
  }

  public void transferObjectStorage(Map<String, Object> metadata, String... paths) {
    Arrays.asList(paths)
        .forEach(
            path -> {
              File file = new File(prdSyAccountConf.getObsUrl() + path);
              putObject(path, file, metadata);
              file.delete();
            });
  }

  public String putObject(String key, byte[] data, Map<String, Object> metadata) {
    String file_storage_location = "objectStorage";

    // The whole array is wrapped without copying, and the stream supports mark/reset, so it skips
    // the buffering step in the private stream upload.
    InputStream is = new ByteArrayInputStream(data);
    putObject(key, is, metadata);
    IOUtils.closeQuietly(is);
    // 返回对象存储信息
    return file_storage_location;
  }

  public void putObject(String key, InputStream input, Map<String, Object> metadata) {
    putObject(prdSyAccountConf.getNamespace(), key, input, null);
  }

  public void putObject(String key, InputStream input) {
    putObject(prdSyAccountConf.getNamespace(), key, input, null);
  }

  private void putObject(String buckName, String key, InputStream input, ObjectMetadata metadata) {
    AmazonS3 hs3Client = PrdHCPClients.getS3ClientSY();
    try {
      // 不支持 mark/reset 的流先读入内存
      if (!input.markSupported()) {
        // The entire remaining stream is copied onto the heap; the caller's original stream is
        // read to its end but not closed here.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        int len = -1;

        while ((len = input.read(buffer)) != -1) {
          baos.write(buffer, 0, len);
        }

        baos.flush();

        input = new ByteArrayInputStream(baos.toByteArray());
      }

      // A readlimit of Integer.MAX_VALUE keeps the mark valid even after the whole content is read
      // to measure its length.
      input.mark(Integer.MAX_VALUE);
      if (metadata != null) {
        // Content length is counted by reading every remaining byte, which is why the stream must
        // be reset afterward.
        metadata.setContentLength(IOUtils.toByteArray(input).length);
      }
      // For a ByteArrayInputStream, reset returns to position 0. For a caller's mark-supporting
      // stream, it returns to the position the stream had when it was passed in.
      input.reset();
      hs3Client.putObject(buckName, key, input, metadata);
    } catch (AmazonServiceException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    } catch (SdkClientException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    } catch (IOException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  public void putObject(String key, File file, Map<String, Object> metadata) {
    // The URL returned by the private File upload is dropped, but that upload still deletes the
    // local file after success.
    putObject(prdSyAccountConf.getNamespace(), key, file, null);
  }

  // 只写入不含中文的用户元数据
  private void addNonChineseMetadata(ObjectMetadata metadata, String key, Object value) {
    // The value goes through trimStr, so a null value is tested and stored as an empty string;
    // values that Chinese.isChinese flags are not written.
    if (!Chinese.isChinese(trimStr(value))) {
      metadata.addUserMetadata(key, trimStr(value));
    }
  }

  /**
   * Applies the same rule as addNonChineseMetadata: the value is added as user metadata only when
   * Chinese.isChinese does not flag its string form.
   */
  private void addNonChineseMetadataCopy(
      ObjectMetadata metadata, String key, Object value) {
    if (!Chinese.isChinese(trimStr(value))) {
      metadata.addUserMetadata(key, trimStr(value));
    }
  }
}

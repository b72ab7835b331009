/*
 * Contract for storing an uploaded file, given as a multipart part, an encoded string or a local
 * File, and returning a result message.
 */
package com.jalnerix.nms.sip.design.upload.services;

import com.evvivex.msg.ReturnMsg;

import java.io.File;

import org.springframework.web.multipart.MultipartFile;

public interface IFileUploader 
{
	ReturnMsg saveFile(MultipartFile file, String fileNo, String md5, String localFileSize);
	ReturnMsg saveFile(String file, String fileName, String fileNo, String md5);
	ReturnMsg saveFile(File file);
	ReturnMsg saveFile(File file, final String fileNo);
}

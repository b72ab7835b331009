/*
 * Validates uploaded files, writes them to disk and records each one in the file repository table.
 * Each public saveFile overload gets a name, size and stream from its input and runs check. It
 * then passes the stream to the private saveFile. That method writes a file into a per-day
 * directory, compares the written length, replaces any repository row with the same file number
 * and returns that number.
 */
package com.jalnerix.nms.sip.design.upload.services.impl;

import com.jalnerix.nms.sip.design.upload.services.IFileUploader;
import com.jalnerix.nms.sys.model.SysFileRepostry;
import com.evvivex.logger.Env;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.CodecUtils;
import com.evvivex.utils.DateUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class FileUploaderImpl implements IFileUploader 
{
	@Autowired
	private AbsModelRepository dao;

	/**
	 * The lowercased extension is looked up as text inside this comma-separated list.
	 */
	private String allowSuffix="png,gif,jpg,jpeg,bmp,tiff,txt,xml,pdf,zip,rar,doc,ppt,xls,docx,pptx,xlsx,html,htm,webp";
	/**
	 * 2*1024*1024 = 2097152 bytes, the limit that check reports as [2M].
	 */
	private long allowSize=2*1024*1024;
	private String rootDir="fileRepostry/";
	
	@Override
	public ReturnMsg saveFile(String file, String fileName, String fileNo,String md5) {
		// The size checked here is the length of the encoded text, while the later length
		// comparison uses the decoded byte count.
		Return msg=check(fileName,file.length(),null);
		if(!msg.isSuccessflag())
			return msg.msg();
		
		if(!StrUtils.isNull(md5)){
			// The hash covers the whole submitted string, including any header before the comma.
			if(!md5.equals(CodecUtils.md5(file))){
				msg.setFailMsg("上传文件不完整，请重新上传");
				return msg.msg();
			}
		}
		// Only text after the first comma is decoded, which drops a data-URL style header; with no
		// comma, indexOf gives -1 and the whole string is decoded.
		byte[] byteFile=Base64.getMimeDecoder().decode(file.substring(file.indexOf(",")+1));
		InputStream sbs=new ByteArrayInputStream(byteFile);
		msg=saveFile(fileNo, fileName, byteFile.length, sbs);
		return msg.msg();
	}

	@Override
	public ReturnMsg saveFile(MultipartFile file, String fileNo,String md5,String localFileSize) {
		String fileName=file.getOriginalFilename();
		long fileSize=file.getSize();
		Return msg=check(fileName,fileSize,localFileSize);
		if(!msg.isSuccessflag())
			return msg.msg();
		
		try {
			//完整性校验
			if(!StrUtils.isNull(md5)){
				// Hashing consumes this stream, so a second stream is requested for the copy
				// below.
				if(!md5.equals(CodecUtils.md5(file.getInputStream()))){
					msg.setFailMsg("上传文件不完整，请重新上传");
					return msg.msg();
				}
			}
			msg=saveFile(fileNo, fileName, fileSize, file.getInputStream());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return msg.msg();
	}

	@Override
	public ReturnMsg saveFile(File file) {
		return saveFile(file,"");
	}
	
	@Override
	public ReturnMsg saveFile(final File file,final String file_no)
	{
		String fileName=file.getName();
		long fileSize=file.length();
		Return msg=check(fileName,fileSize,null);
		if(!msg.isSuccessflag())
			return msg.msg();
		InputStream in=null;
		try {
			in = new FileInputStream(file);
			msg=saveFile(file_no, fileName, fileSize, in);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if(in!=null)in.close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return msg.msg();
	}
	
	/**
	 * Failed rules call setFailMsg on one Return, and callers test only isSuccessflag.
	 * localFileSize is the size the client reports, and when present it must parse as a long or
	 * parseLong throws.
	 */
	private Return check(final String fileName,final long fileSize,final String localFileSize)
	{
		Return msg=new Return();
		
		//文件名
		if(StrUtils.isNull(fileName))
			msg.setFailMsg("文件名称不能为空");
		
		//文件大小校验
		if(!StrUtils.isNull(localFileSize)){
			if(fileSize!=Long.parseLong(localFileSize)){
				// Sizes print as integer kilobytes, so 1536 bytes shows as 1.
				msg.setFailMsg("上传文件为["+Long.parseLong(localFileSize)/1024+"]KB，实际接收["+fileSize/1024+"]KB，请重新上传");
			}
		}
		//格式
		if(fileName.indexOf(".")<0){
			msg.setFailMsg("只能上传扩展名为["+allowSuffix+"]的文件");
		}
		// Takes the text after the last dot, so "a.tar.GZ" gives "gz".
		String suffix = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
		if(allowSuffix.indexOf(suffix)==-1){
			msg.setFailMsg("只能上传扩展名为["+allowSuffix+"]的文件");
		}
		
		if(fileSize<=0){
			msg.setFailMsg("文件必须大于0KB");
		}
		if(fileSize>allowSize){
			msg.setFailMsg("文件最大不能超过[2M]");
		}
		return msg;
	}
	
	private Return saveFile(String file_no,final String fileName,final long fileSize,final InputStream in)
	{
		// A generated short UUID then becomes the file number handed back to the caller.
		if(StrUtils.isNull(file_no)){
			file_no=UUID.shortUUID();
		}
		
		//相对路径
		String relativePath=rootDir+DateUtils.date2String(new Date(), "yyyy/MM/dd")+"/";
		//绝对路径
		String absolutePath=Env.env().baseDir()+relativePath;
		
		File destFile = new File(absolutePath);
        if (!destFile.exists()) {
            destFile.mkdirs();
        }
        
        String suffix = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
        // Names follow file_<number>_<millisecond timestamp>.<suffix>, so repeated uploads under
        // one number still get distinct files.
        String newFileName="file_"+file_no+"_"+DateUtils.date2String(DateUtils.sysTimestamp(), "yyyyMMddHHmmssSSS")+"."+suffix;

        File f = new File(absolutePath+newFileName);
        
        int byteread = 0;
        OutputStream out=null;
        try {
        	if(!f.exists())
        		f.createNewFile();
        	out=new FileOutputStream(f);
			byte[] buffer = new byte[1024]; //缓冲区


			while ((byteread = in.read(buffer)) != -1) {
			    out.write(buffer, 0, byteread);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if(out!=null)out.close();
			} catch (Exception e) {
				Ulog.error(e);
				throw new RuntimeException(e);
			}
			try {
				// The caller's stream is closed here, so callers must not reuse it.
				if(in!=null)in.close();
			} catch (Exception e) {
				Ulog.error(e);
				throw new RuntimeException(e);
			}
		}
        
		Return msg=new Return();
        // A short copy returns before any repository change, and the written file stays on disk.
        if(f.length()!=fileSize){
        	msg.setFailMsg("上传文件为["+fileSize/1024+"]KB，实际接收["+f.length()/1024+"]KB，请重新上传");
        	return msg;
        }
        // 存储文件信息至事实表
        dao.delete(SysFileRepostry.n().where().addEq(SysFileRepostry.FILE_NO, file_no).model());
        // The delete above leaves one row per file number after save, and the stored path is
        // relative to the base directory.
        SysFileRepostry file=SysFileRepostry.n();
        file.setFileNo(file_no);
        file.setFileName(fileName);
        file.setNewFileName(newFileName);
        file.setFileSuffix(suffix);
        file.setFileType(suffix);
        file.setFilePath(relativePath+newFileName);
        file.setFileSize(String.valueOf(fileSize));
        file.setUploadDate(DateUtils.sysDate());
        dao.save(file);
        
		// Callers read the file number from the data table under the key file_no.
		msg.getDataTable().put("file_no", file_no);
		return msg;
	}
}

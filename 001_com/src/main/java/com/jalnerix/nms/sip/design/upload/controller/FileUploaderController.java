/*
 * Serves file upload, download and uploader-settings requests. doFileUploader and
 * doFileDownloadder accept only an allow-listed "bean.method" string, fetch that bean from the
 * Spring context and reflectively call its one-Map method with the request parameters.
 * uploadFile2Repostry and uploadBase64File2Repostry pass the file and its trimmed parameters to
 * IFileUploader. The three go* endpoints rebuild the static FILE_TYPE table, merge one preset into
 * the request parameters and return them as JSON. upload and uploads check each file's suffix and
 * size, write it under the servlet context root and record its URL in fields kept on the
 * controller instance.
 */
package com.jalnerix.nms.sip.design.upload.controller;

import com.jalnerix.nms.sip.design.upload.services.IFileUploader;
import com.jalnerix.nms.sip.product.excel.ExcelView;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.utils.SpringContext;
import com.evvivex.utils.StrUtils;
import com.evvivex.web.utils.RequestUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;

@RestController
public class FileUploaderController 
{
	/**
	 * Maps a preset name ("excel", "image" or "default") to its title, MIME types and extensions.
	 * Only initFileType fills it, so it stays empty until a go* endpoint has run.
	 */
	private static Map<String,Map<String,Object>> FILE_TYPE=new HashMap<String,Map<String,Object>>();

	/** The bean.method pairs that uploadService and downloadService may name. */
	private static final Set<String> UPLOAD_SERVICES=Set.of("rateServiceImpl.importAttribute");
	private static final Set<String> DOWNLOAD_SERVICES=Set.of("rateServiceImpl.exportExcel");

	@Autowired
	private IFileUploader fileService;
	
	@ResponseBody
	@RequestMapping("/doFileUploader.do")
	public String doFileUploader(@RequestParam("file") MultipartFile file,HttpServletRequest request,HttpServletResponse response) throws Exception 
	{
		// This map is the only argument the target method receives, so it sees the request
		// parameters plus the "file" entry added below.
		Map<String,Object> map=RequestUtils.getRequestMap(request);
		//uploadService=bean.method
		String service=StrUtils.trimStr(map.get("uploadService"));
		// The allow-list check runs before the split, so the value always has exactly two parts.
		// For example, "rateServiceImpl.importAttribute" gives bean "rateServiceImpl" and method
		// "importAttribute". A blank or unlisted value throws IllegalArgumentException carrying
		// that value.
		if(!UPLOAD_SERVICES.contains(service)){
			throw new IllegalArgumentException("uploadService "+service);
		}
		String[] ser=service.split("\\.");
		String bean=ser[0];
		String method=ser[1];
		
		// Stored under "file" so the target method can read the upload; it replaces any request
		// parameter of the same name.
		map.put("file", file);
		
		Object obj=SpringContext.getBean(bean);
		Class<?>[] argTypes={Map.class};
		// getMethod finds only a public method taking exactly one Map. The result is cast to
		// ReturnMsg, so the target must return that type.
		Method method1=obj.getClass().getMethod(method, argTypes);
		Object[] argValues={map};
		ReturnMsg returnMsg=(ReturnMsg)method1.invoke(obj, argValues);
		// The client's callback names are echoed into the response, each only when StrUtils.isNull
		// says it is present.
		if(!StrUtils.isNull(map.get("cbsuc"))){
			returnMsg.getDataTable().put("cbsuc", map.get("cbsuc"));
		}
		if(!StrUtils.isNull(map.get("cbfail"))){
			returnMsg.getDataTable().put("cbfail", map.get("cbfail"));
		}
		return RequestUtils.return2Json(returnMsg);
	}
	
	@RequestMapping("/uploadFile2Repostry.do")
	public String uploadFile2Repostry(@RequestParam("file") MultipartFile file,HttpServletRequest request,HttpServletResponse response) throws Exception 
	{
		Map<String,Object> map=RequestUtils.getRequestMap(request);
		// The file number, checksum and size are passed as trimmed strings; IFileUploader does the
		// saving and builds the reply.
		ReturnMsg msg=fileService.saveFile(file,StrUtils.trimStr(map.get("file_no")),StrUtils.trimStr(map.get("md5")),StrUtils.trimStr(map.get("fileSize")));
		return RequestUtils.return2Json(msg);
	}
	
	@RequestMapping("/uploadBase64File2Repostry.do")
	public String uploadBase64File2Repostry(HttpServletRequest request,HttpServletResponse response) throws Exception 
	{
		Map<String,Object> map=RequestUtils.getRequestMap(request);
		// Here the file content arrives as text in the "file" parameter rather than as a multipart
		// part.
		ReturnMsg msg=fileService.saveFile(StrUtils.trimStr(map.get("file")),StrUtils.trimStr(map.get("file_name")),StrUtils.trimStr(map.get("file_no")),StrUtils.trimStr(map.get("md5")));
		return RequestUtils.return2Json(msg);
	}
	
	@RequestMapping(value="/goFileUploader.do")
	public String goFileUploader(HttpServletRequest request,HttpServletResponse response){
		initFileType();
		Map<String,Object> map=RequestUtils.getRequestMap(request);
		// Preset keys overwrite request parameters of the same name. An unrecognized fileType
		// makes FILE_TYPE.get return null, and putAll then throws NullPointerException.
		if(!StrUtils.isNull(map.get("fileType"))){
			map.putAll(FILE_TYPE.get(map.get("fileType")));
		}else{
			map.putAll(FILE_TYPE.get("default"));
		}
		Return msg=new Return();
		msg.setDataTable(map);
		return RequestUtils.return2Json(msg.msg());
	}
	/**
	 * Same body as goFileUploader; only the mapped path differs.
	 */
	@RequestMapping(value="/goFileUploaderModal.do")
	public String goFileUploaderModal(HttpServletRequest request,HttpServletResponse response){
		initFileType();
		Map<String,Object> map=RequestUtils.getRequestMap(request);
		if(!StrUtils.isNull(map.get("fileType"))){
			map.putAll(FILE_TYPE.get(map.get("fileType")));
		}else{
			map.putAll(FILE_TYPE.get("default"));
		}
		Return msg=new Return();
		msg.setDataTable(map);
		return RequestUtils.return2Json(msg.msg());
	}
	/**
	 * Same body as goFileUploader; only the mapped path differs.
	 */
	@RequestMapping(value="/goFileUploaderModal4Image.do")
	public String goFileUploaderModal4Image(HttpServletRequest request,HttpServletResponse response){
		initFileType();
		Map<String,Object> map=RequestUtils.getRequestMap(request);
		if(!StrUtils.isNull(map.get("fileType"))){
			map.putAll(FILE_TYPE.get(map.get("fileType")));
		}else{
			map.putAll(FILE_TYPE.get("default"));
		}
		Return msg=new Return();
		msg.setDataTable(map);
		return RequestUtils.return2Json(msg.msg());
	}
	
	@RequestMapping("/downloadExcel.do")
	public ModelAndView doFileDownloadder(HttpServletRequest request,HttpServletResponse response) throws Exception 
	{
		// Set before the view writes anything, so the encoding applies to the body.
		response.setCharacterEncoding("utf-8");
		Map<String,Object> map=RequestUtils.getRequestMap(request);
		//downloadService=bean.method
		String service=StrUtils.trimStr(map.get("downloadService"));
		if(!DOWNLOAD_SERVICES.contains(service)){
			throw new IllegalArgumentException("downloadService "+service);
		}
		String[] ser=service.split("\\.");
		String bean=ser[0];
		String method=ser[1];
		
		Object obj=SpringContext.getBean(bean);
		Class<?>[] argTypes={Map.class};
		Method method1=obj.getClass().getMethod(method, argTypes);
		Object[] argValues={map};
		
		// The data table of the returned ReturnMsg becomes the model that ExcelView renders.
		ReturnMsg returnMsg=(ReturnMsg)method1.invoke(obj, argValues);
		
		ExcelView excelView=new ExcelView();
		return new ModelAndView(excelView, returnMsg.getDataTable());
	}
	
	/**
	 * Rebuilds all three presets on every call, replacing the existing entries. The default preset
	 * is the union of the other lists plus office, text, pdf, html and zip types, and it reuses
	 * the title "Images".
	 */
	private void initFileType()
	{
		Map<String,Object> excel=new HashMap<String,Object>();
		excel.put("ext_title", "excel");
		excel.put("ext_mimeTypes","application/vnd.ms-excel,application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		excel.put("ext_extensions","xls,xlsx");
		FILE_TYPE.put("excel",excel);
		
		Map<String,Object> image=new HashMap<String,Object>();
		image.put("ext_title", "Images");
		image.put("ext_mimeTypes", "image/*");
		image.put("ext_extensions","gif,jpg,jpeg,bmp,png");
		FILE_TYPE.put("image",image);
		
		Map<String,Object> defaultType=new HashMap<String,Object>();
		defaultType.put("ext_title", "Images");
		defaultType.put("ext_mimeTypes","application/vnd.ms-excel,application/vnd.openxmlformats-officedocument.spreadsheetml.sheet,image/*,text/plain,text/xml,application/pdf,application/zip,application/msword,application/vnd.ms-powerpoint,application/vnd.openxmlformats-officedocument.wordprocessingml.document,application/vnd.openxmlformats-officedocument.presentationml.presentation,text/html");
		defaultType.put("ext_extensions","png,gif,jpg,jpeg,bmp,tiff,txt,text,xml,pdf,doc,ppt,xls,docx,pptx,xlsx,html,htm,zip");
		FILE_TYPE.put("default",defaultType);
	}

	/**
     * 上传单个文件
     * 
     * @param file 表单中的文件
     * @param destDir 存放文件的目标文件夹
     * @throws Exception
     */
    public void upload(MultipartFile file, String destDir,HttpServletRequest request) throws Exception {
    	
        String path = request.getContextPath();
        String basePath = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + path;
        try {
            // The suffix is the text after the last dot, so "a.xlsx" gives "xlsx". If the name has
            // no dot, lastIndexOf returns -1 and the whole name becomes the suffix.
            String suffix = file.getOriginalFilename().substring(file.getOriginalFilename().lastIndexOf(".") + 1);
            // A plain substring search in the comma-separated allowSuffix; -1 means the suffix was
            // not found and the file is rejected.
            int length = getAllowSuffix().indexOf(suffix);
            if (length == -1) {
                throw new Exception("请上传允许格式的文件");
            }
            // getAllowSize returns bytes, so the default of 2 gives 2*1024*1024 = 2097152.
            if (file.getSize() > getAllowSize()) {
                throw new Exception("您上传的文件大小已经超出范围");
            }
            // 目标目录
            String realPath = request.getSession().getServletContext().getRealPath("/");
            // The target directory sits under the webapp's real path; mkdirs creates any missing
            // parent folders.
            File destFile = new File(realPath + destDir);
            if (!destFile.exists()) {
                destFile.mkdirs();
            }
            //文件名称
            String fileNameNew = getFileNameNew() + "." + suffix;
            // The new name is the 17-digit timestamp from getFileNameNew plus the original suffix.
            File f = new File(destFile.getAbsoluteFile() + "/" + fileNameNew);
            file.transferTo(f);
            f.createNewFile();
            //文件路径
            fileName = basePath + destDir + fileNameNew;
        } catch (Exception e) {
            // Rethrown unchanged, so callers get the validation messages above as the exception
            // text.
            throw e;
        }
    }
    
    /**
     * 上传多个文件
     * 
     * @param files 表单中的文件
     * @param destDir 存放文件的目标文件夹
     * @throws Exception
     */
    private void uploads(MultipartFile[] files, String destDir,HttpServletRequest request) throws Exception {
        String path = request.getContextPath();
        String basePath = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + path;
        try {
        	//存放文件路径数组
        	fileNames = new String[files.length];
        	int index = 0;
        	//遍历数组
        	for (MultipartFile file : files) {
        		String suffix = file.getOriginalFilename().substring(file.getOriginalFilename().lastIndexOf(".") + 1);
        		int length = getAllowSuffix().indexOf(suffix);
        		if (length == -1) {
        			throw new Exception("请上传允许格式的文件");
        		}
        		if (file.getSize() > getAllowSize()) {
        			throw new Exception("您上传的文件大小已经超出范围");
        		}
        		// 目标目录
        		String realPath = request.getSession().getServletContext().getRealPath("/");
        		File destFile = new File(realPath + destDir);
        		if (!destFile.exists()) {
        			destFile.mkdirs();
        		}
        		//文件名称
        		String fileNameNew = getFileNameNew() + "." + suffix;
        		File f = new File(destFile.getAbsoluteFile() + "\\" + fileNameNew);
        		file.transferTo(f);
        		f.createNewFile();
        		// Each entry is the public URL of one file, in the same order as files.
        		fileNames[index++] = basePath + destDir + fileNameNew;
        	}
        } catch (Exception e) {
        	throw e;
        }
    }
    
    /**
     * 获取上传文件名称
     */
    private String getFileNameNew() {
        // A new formatter is created on each call because SimpleDateFormat keeps internal state.
        // The pattern runs from year down to milliseconds.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return fmt.format(new Date());
    }
    
    /**
     * 允许上传文件格式
     */
    private String allowSuffix = "jpg,png,gif,jpeg,xls,xlsx";

    /**
     * 允许上传文件大小（兆）
     */
    private long allowSize = 2;
    /**
     * 上传文件名称
     */
    private String fileName;

    /** 
     * 上传文件名称数组
     */
    private String[] fileNames;
    
    /**
     * @return the allowSuffix
     */
    public String getAllowSuffix() {
        return allowSuffix;
    }

    /**
     * @param allowSuffix the allowSuffix to set
     */
    public void setAllowSuffix(String allowSuffix) {
        this.allowSuffix = allowSuffix;
    }

    /**
     * @return the allowSize
     */
    public long getAllowSize() {
        // allowSize is kept in megabytes, and this getter converts it to bytes for comparison with
        // MultipartFile.getSize.
        return allowSize * 1024 * 1024;
    }

    /**
     * @param allowSize the allowSize to set
     */
    public void setAllowSize(long allowSize) {
        // Takes megabytes, not bytes; getAllowSize applies the conversion.
        this.allowSize = allowSize;
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        // Holds the URL written by the most recent upload call on this controller instance.
        return fileName;
    }

    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

	public String[] getFileNames() {
		// Returns the URLs set by the most recent uploads call.
		return fileNames;
	}

	public void setFileNames(String[] fileNames) {
		this.fileNames = fileNames;
	}

}

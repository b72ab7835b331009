/*
 * Spring REST controller exposing the product-configuration ".do" endpoints. Most handlers follow
 * one path: read the request parameters into a map with RequestUtils, pass it to the injected
 * IProductConfigService, and serialize the returned ReturnMsg to a JSON string. Some handlers do
 * their own work instead. One guards a third-party product sync with a per-product marker in
 * CacheManager. Two locate and stream SQL zip files under sqlPath, and one hands an export to a
 * background thread. Three clear cached product keys, by pattern or through the service.
 * prepareDoDownloadSql and doDownloadSql build the same file path from product_uuid and
 * start_date, so the first can be called to check the file before the second streams it.
 */
package com.jalnerix.nms.sip.product.config.controller;

import com.jalnerix.nms.sip.design.utils.RequestsUtil;
import com.jalnerix.nms.sip.product.config.service.IProductConfigService;
import com.evvivex.cache.CacheManager;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.pojo.Message;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@SuppressWarnings("rawtypes")
public class ProductConfigController {


	/**
	 * Single service bean shared by every delegating endpoint; the controller adds no logic around
	 * most of its calls.
	 */
	@Autowired
	private IProductConfigService productConfigService;

	/**
	 * Root directory for product SQL zip files, empty when the property is not set. Both download
	 * endpoints build paths under it, and isUnderSqlPath re-resolves it on every check.
	 */
	@Value("${sqlPath:}") 
	private String sqlPath;
	
	/**
	 * 修改开关
	 */
	@RequestMapping("/doMdfProductOpenState.do")
	public String goProductOpenStateMdf(HttpServletRequest request,HttpServletResponse response) {
		Map<String, Object> requestMap = RequestUtils.getRequestMap(request);
		// 修改数据库
		ReturnMsg msg = productConfigService.mdfOpenState(requestMap); 
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * Joins the non-null values of the map into a comma-separated string after removing "rqstType"
	 * from the caller's own map. Example: {rqstType:x, a:"01", b:null, c:"03"} gives "01,03", in
	 * the map's iteration order.
	 */
	private String handleChannelInfo(Map<String, Object> otherPropertyMap) {
		StringBuffer tmpStrBuffer = new StringBuffer();
		otherPropertyMap.remove("rqstType");
		for (Map.Entry<String, Object> entry : otherPropertyMap.entrySet()) {
			if (StrUtils.isNull(entry.getValue())) {
				continue;
			}
			tmpStrBuffer.append(entry.getValue()).append(",");
		}
		String resultStr = tmpStrBuffer.toString();
		// Only strips the trailing comma when something was appended, so a map with no usable
		// values yields the empty string rather than failing on substring.
		if (!StrUtils.isNull(resultStr))
			resultStr = resultStr.substring(0, resultStr.length() - 1);
		return resultStr;
	}
	
	/**
	 * 产品附加业务
	 */
	@RequestMapping("/goProductConfigAddition.do")
	public String goProductConfigAddition(HttpServletRequest request,HttpServletResponse response) {
		// Page-style endpoint that only serializes a null message, whatever
		// RequestUtils.return2Json produces for null.
		return RequestUtils.return2Json(null);
	}

	/**
	 * 产品接口第三方查询
	 */
	@RequestMapping("/goProductFrom3rd.do")
	public String goProductFrom3rd(HttpServletRequest request,HttpServletResponse response) {
		return RequestUtils.return2Json(null);
	}

	/**
	 * 产品接口第三方操作
	 */
	@RequestMapping("/doGetProductFromPiccLife.do")
	public String dogetProductfrom3rd(HttpServletRequest request,HttpServletResponse response) {
		
		Return rn = new Return() ;
		Map<String, Object> param = RequestUtils.getRequestMap(request);
		String prdCode = StrUtils.trimStr(param.get("prd_code"));
		// A cached value of "1" under the product code marks a sync already running for that
		// product, so a second request returns early with a message instead of starting another
		// sync.
		if ("1".equals(CacheManager.get(prdCode))) {
			rn.setSuccessMsg(new Message("产品"+prdCode + "同步执行中,请稍后再试")) ;
			return RequestUtils.return2Json(rn.msg());
		}
		// The marker is set before the sync starts and given an expiry of 600, so it lapses by
		// itself if the removal calls below are never reached.
		CacheManager.put(prdCode, "1");
		CacheManager.expire(prdCode, 600L);
		// Both the failure and the success branch remove the marker before returning, so a failed
		// sync can be retried at once.
		try {
			productConfigService.getProductfrom3rdPiccLife(param);
		}catch (Exception e) {
			e.printStackTrace();
			rn.setFailMsg(new Message("产品同步失败"));
			rn.setFailMsg(new Message("产品同步失败"+e.getMessage()));
			CacheManager.remove(prdCode);
			return RequestUtils.return2Json(rn.msg());
		}
		rn.setSuccessMsg(new Message("产品同步成功"));
			
		CacheManager.remove(prdCode);
		return RequestUtils.return2Json(rn.msg());
	}
	
	/**
	 * 产品配置父产品
	 */
	@RequestMapping("/goProductConfigParent.do")
	public String goProductConfigParent(HttpServletRequest request,HttpServletResponse response) {
		return RequestUtils.return2Json(null);
	}

	/**
	 * 产品配置邮件模板
	 */
	@RequestMapping("/goProductConfigEmailModel.do")
	public String goProductConfigEmailModel(HttpServletRequest request,HttpServletResponse response) {
		return RequestUtils.return2Json(null);
	}

	/**
	 * 产品配置上架页面
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/goProductConfigPutaway.do")
	public String goProductConfigPutaway(HttpServletRequest request,HttpServletResponse response) {
		Map<String, Object> param = RequestUtils.getRequestMap(request);
		// 获取在架信息
		ReturnMsg msg = productConfigService.queryPutawayMessage(param);
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 产品配置下架页面
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/goProductConfigUnderShelf.do")
	public String goProductConfigUnderShelf(HttpServletRequest request,HttpServletResponse response) {
		Map<String, Object> param = RequestUtils.getRequestMap(request);
		// 获取在架信息
		ReturnMsg msg = productConfigService.queryPutawayMessage(param);
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 删除产品操作
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/doProductConfigDel.do")
	public String doProductConfigDel(HttpServletRequest request,HttpServletResponse response) {
		Map<String, Object> param = RequestUtils.getRequestMap(request);
		// 删除产品
		ReturnMsg msg = productConfigService.delProduct(param);
		return RequestUtils.return2Json(msg);
	}

	/**
	 * 复制产品页面
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/goProductConfigCopy.do")
	public String goProductConfigCopy(HttpServletRequest request,HttpServletResponse response) {
		Map<String, Object> param = RequestUtils.getRequestMap(request);
		
		Return r = new Return();
		r.setDataTable(param);
		return RequestUtils.return2Json(null);
	}
	
	/**
	 * 复制产品
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/doProductConfigCopy.do")
	public String doProductConfigCopy(HttpServletRequest request,HttpServletResponse response) {
		// RequestMap gives typed access to the request; risk_list is read as a Map of strings and
		// passed to copyProduct together with the source uuid, new name and master flag.
		RequestMap param = RequestUtils.getRequest(request);
		// 原产品id
		String sourcePrdUuid = param.get("product_uuid");
		// 新产品名称
		String targetPrdName = param.get("product_name");
		// 是否主产品
		String isMaster = param.get("is_master");
		// 风险列表
		Map<String,String> riskList = param.get("risk_list",Map.class);
		// 将数据新增到产品表
		ReturnMsg msg =productConfigService.copyProduct(sourcePrdUuid,targetPrdName,isMaster,riskList);
		return RequestUtils.return2Json(msg);
	}

	/**
	 * 查询渠道
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/doFindProductChannel.do")
	public String doFindProductChannel(HttpServletRequest request,HttpServletResponse response) {
		Map<String, Object> param = RequestUtils.getRequestMap(request);
		ReturnMsg msg = productConfigService.queryProductChannel(param);
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 机构树页面
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/goOrganTree.do")
	public String goOrganTree(HttpServletRequest request,HttpServletResponse response) {
		ReturnMsg msg = null;
		return RequestUtils.return2Json(msg);
	}

	/**
	 * 机构树
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/doOrganTree.do")
	public String doOrganTree(HttpServletRequest request,HttpServletResponse response) {
		RequestUtils.getRequestMap(request);
		ReturnMsg msg = null;
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 查询所有机构
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/queryOrganDate.do")
	public String queryOrganDate(HttpServletRequest request,HttpServletResponse response) {
		Map<String, Object> param = RequestUtils.getRequestMap(request);
		ReturnMsg msg = productConfigService.queryAllOrgan(param);
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 确认上架
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/doProductConfigPutaway.do")
	public String doProductConfigPutaway(HttpServletRequest request,HttpServletResponse response) throws Exception {
		Map<String, Object> param = RequestUtils.getRequestMap(request);
		// Declared to throw Exception, so a failure in putawayProduct propagates to Spring instead
		// of becoming a ReturnMsg.
		ReturnMsg msg = productConfigService.putawayProduct(param);
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 确认下架
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/doSoldProduct.do")
	public String doSoldProduct(HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> param = RequestUtils.getRequestMap(request);
		ReturnMsg msg = productConfigService.soldProduct(param);
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 查询渠道相关信息
	 */
	@RequestMapping("/doQueryChannel.do")
	public String doQueryChannel(HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> param = RequestUtils.getRequestMap(request);
		ReturnMsg msg = productConfigService.queryChannel(param);
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 产品-页面,点击编辑时显示页面
	 */
	@RequestMapping("/goProductConfigModify.do")
	public String goProductConfigModify(HttpServletRequest request, HttpServletResponse response) {
		// Echoes the request parameters back as the data table, so the edit page receives the
		// values it was opened with.
		Map<String, Object> param = RequestUtils.getRequestMap(request);
		Return r = new Return();
		r.setDataTable(param);
		return RequestUtils.return2Json(r.msg());
	}
	/*
	 * 预下载
	 */
	@RequestMapping("/prepareDoDownloadSql.do")
	public String prepareDoDownloadSql(HttpServletRequest request,HttpServletResponse response) {
		Return msg = new Return(); 
		try {
			Map<String,Object> map = RequestUtils.getRequestMap(request);
			String product_uuid =  StrUtils.trimStr(map.get("product_uuid"));
			String start_date =  StrUtils.trimStr(map.get("start_date"));
			String filePath = "";
			filePath += sqlPath+File.separator;
			// start_date is expected as "Y-M-D h:m:s". The part before the first space becomes one
			// directory per dash-separated field, and the time part, with ":" turned into "-",
			// becomes the file-name suffix. So "Y-M-D h:m:s" yields
			// sqlPath/Y/M/D/<uuid>_h-m-s.zip.
			String date = start_date.substring(0,start_date.indexOf(" "));
			String[] d = date.split("-");
			for (int i = 0; i < d.length; i++) {
				filePath += d[i]+File.separator;
			}
			String time = start_date.substring(start_date.indexOf(" ")+1);
			time = time.replace(":", "-");
			filePath += product_uuid+"_"+time+".zip";
			File file = new File(filePath);
			// Containment under sqlPath is checked before existence, and either failure returns a
			// fail message that carries the built path.
			if(!isUnderSqlPath(file) || !file.exists()) {
				msg.setFailMsg(filePath+"未找到！");
				return RequestUtils.return2Json(msg.msg());
			}
		} catch (Exception e) {
			Ulog.info(e.getMessage());
		}
		return RequestUtils.return2Json(msg.msg());
	}
	/**
	 * 产品SQL脚本的下载
	 */
	@RequestMapping("/doDownloadSql.do")
	public void doDownloadSql(HttpServletRequest request,HttpServletResponse response) {
		Map<String,Object> map = RequestUtils.getRequestMap(request);
		String product_uuid =  StrUtils.trimStr(map.get("product_uuid"));
		String start_date =  StrUtils.trimStr(map.get("start_date"));
		String filePath = "";
		try {
			filePath += sqlPath+File.separator;
			// This method catches only IOException, so a start_date without a space raises a
			// StringIndexOutOfBoundsException that propagates to Spring.
			String date = start_date.substring(0,start_date.indexOf(" "));
			String[] d = date.split("-");
			for (int i = 0; i < d.length; i++) {
				filePath += d[i]+File.separator;
			}
			String time = start_date.substring(start_date.indexOf(" ")+1);
			time = time.replace(":", "-");
			filePath += product_uuid+"_"+time+".zip";
			File file = new File(filePath);
			// FileNotFoundException is an IOException, so a path outside sqlPath is caught below
			// and nothing is written to the response.
			if (!isUnderSqlPath(file)) {
				throw new FileNotFoundException(filePath);
			}
			FileInputStream in = new FileInputStream(file);
			BufferedInputStream buff = new BufferedInputStream(in);
			// reset clears any headers and buffered output before the download headers are set.
			response.reset();
			response.setContentType("text/html;charset=ISO8859-1");
			response.setContentType("Application/x-msdownload");
			// The attachment name holds only the uuid and the time suffix, not the date
			// directories.
			response.setHeader("Content-Disposition", "attachment;fileName="+product_uuid+"_"+time+".zip");
			OutputStream os = response.getOutputStream();
			byte[] b = new byte[1024];
			int j = 0;
			long k = 0;
			// Copies in 1024-byte chunks and counts bytes written until the count reaches the
			// file's length on disk.
			while(k < file.length()) {
				j = buff.read(b, 0, 1024);
				k += j;
				os.write(b, 0, j);
			}
			os.flush();
			os.close();
			buff.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}  
		
	}
	
	/**
	 * Canonical paths resolve "..", "." and symbolic links, so the prefix test compares real
	 * locations. Appending the separator keeps a base of "/data/sql" from matching
	 * "/data/sqlother/x.zip".
	 */
	private boolean isUnderSqlPath(File file) throws IOException {
		String base = new File(sqlPath + File.separator).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	
	@ResponseBody
	@RequestMapping("/doExportConfigFile.do")
	public String doExportConfigFile(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> maps = RequestUtils.getRequestMap(request);
		// email_address is read straight from the request parameter and passed to the background
		// job.
		String email_address = request.getParameter("email_address");

		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		dataList.add(maps);
		Return r = new Return();
		r.setSuccessMsg("已开始生成产品配置，请稍候查收邮件通知");
		// Drops the last path segment of the request URL, then removes "/tree". Example:
		// ".../app/tree/doExportConfigFile.do" becomes ".../app".
		String requestUrl = request.getRequestURL().substring(0, request.getRequestURL().lastIndexOf("/"));
		if (requestUrl.contains("tree")) {
			requestUrl = requestUrl.replace("/tree", "");
		}
		final String finalRequestUrl = requestUrl;
		// The job runs on a new unmanaged thread, so the JSON reply is returned at once and no
		// exception from the job reaches the client.
		new Thread(() -> {
			startJob(dataList, email_address, finalRequestUrl);
		}).start();
		return RequestUtils.return2Json(r.msg());
	}
	
	
	private void startJob(List<Map<String, Object>> dataList, String email_address, String requestUrl) {
		for (Map<String, Object> product : dataList) {
		    // Each entry must hold a "file_export_model" map with a "product_uuid". If the entry
		    // is missing, the lookup on null throws inside the background thread, not in the
		    // request.
		    Map productInfo = (Map) product.get("file_export_model");
		    String product_uuid = (String) productInfo.get("product_uuid");
		    Ulog.info("开始导出产品："+product_uuid+"开始执行结束。");
		    Ulog.info("开始导出产品："+product_uuid+"结束。");
		}
	}

	/**
	 * 查询渠道信息
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/doClient.do")
	public String doClient(HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> param = RequestUtils.getRequestMap(request);
		ReturnMsg msg = productConfigService.doClient(param);
		return RequestUtils.return2Json(msg);
	}
	
	
	/**
	 * 查询产品相关信息
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/doQueryRelation.do")
	public String doQueryRelation(HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> param = RequestUtils.getRequestMap(request);
		ReturnMsg msg = productConfigService.queryRelation(param);
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 删除redis上的产品配置
	 * @param request
	 * @return
	 */
	@PostMapping("/deleteRedis.do")
	public String deleteRedis(HttpServletRequest request) {
		Map<String,Object> requestMap = RequestUtils.getRequestMap(request);
		// The trimmed delivery_platform is passed to the service separately from the full request
		// map.
		String deliveryPlatform = StrUtils.trimStr(requestMap.get("delivery_platform"));
		// 执行删除
		ReturnMsg msg = productConfigService.deleteReids(requestMap,deliveryPlatform);
		return RequestUtils.return2Json(msg);
	}

	/**
	 * 删除redis上的多个产品配置
	 * @param request
	 * @return
	 */
	@PostMapping("/deleteMultiRedis.do")
	public String deleteMultiRedis(HttpServletRequest request) {
		RequestMap map = RequestUtils.getRequest(request);
		// Each element of reqList is sent to deleteReids with the same delivery platform. The
		// per-item ReturnMsg values are discarded, so the reply is always an empty Return.
		List<Map> reqList = map.getList("reqList",Map.class);
		String deliveryPlatform = StrUtils.trimStr(map.get("delivery_platform"));
		
		for (Map requestMap : reqList) {
			// 执行删除
			productConfigService.deleteReids(requestMap,deliveryPlatform);
		}
		
		Return r = new Return();
		return RequestUtils.return2Json(r.msg());
	}

	@RequestMapping("/deleteAllRedis.do")
	public String deleteAllRedis(HttpServletRequest request,HttpServletResponse response) {
		Map<String,Object> requestMap = RequestUtils.getRequestMap(request);
		String delType = StrUtils.trimStr(requestMap.get("delType"));
		Return r = new Return();
		// A missing delType sets a fail message but does not stop the method. None of the three
		// values match, so the data table is an empty map.
		if(StrUtils.isNull(delType)){
			r.setFailMsg("参数异常");
		}
		Map<String, Object> result = new HashMap<String, Object>();
		if ("list".equals(delType)) {
			result = deleteRedisByType("prdList*");
		}
		if ("detail".equals(delType)) {
			result = deleteRedisByType("prdDetail*");
		}
		if ("all".equals(delType)) {
			// "all" merges the results of both patterns. Their entries never collide, because each
			// key label embeds its pattern.
			result = deleteRedisByType("prdList*");
			result.putAll(deleteRedisByType("prdDetail*"));
		}
		r.setDataTable(result);
		return RequestUtils.return2Json(r.msg());
	}
	
	/**
	 * Lists every cache key that matches the wildcard pattern, records the keys and their count
	 * under labels that include the pattern, then removes each key and logs the summary as JSON.
	 */
	private Map<String, Object> deleteRedisByType(String keyReg) {
		Set<String> keys = CacheManager.keys(keyReg);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("keys["+keyReg+"]", keys);
		result.put("keysSize["+keyReg+"]", keys.size());
		for (String key : keys) {
			CacheManager.remove(key);
		}
		Ulog.info("清除产品缓存:"+JsonUtils.toJson(result));
		return result;
	}
	
	@RequestMapping("/doProductOrganConfig.do")
	public String doProductConfigOrgan(HttpServletRequest request,HttpServletResponse response) throws Exception {
		Map<String, Object> param = RequestUtils.getRequestMap(request);
		return RequestUtils.return2Json(productConfigService.saveProductOrganConfig(param));
	}
	
	@RequestMapping("/delProductOrganConfig.do")
	public String delProductConfigOrgan(HttpServletRequest request,HttpServletResponse response) throws Exception {
		Map<String, Object> param = RequestUtils.getRequestMap(request);
		return RequestUtils.return2Json(productConfigService.delProductOrganConfig(param));
	}
	
	@RequestMapping("/queryProductOrganConfig.do")
	public String queryProductConfigOrgan(HttpServletRequest request,HttpServletResponse response) throws Exception {
		Map<String, Object> param = RequestUtils.getRequestMap(request);
		// The same service query serves current and history views; this endpoint passes flag "1".
		return RequestUtils.return2Json(productConfigService.queryProductOrganConfig(param,"1"));
	}
	
	@RequestMapping("/queryProductOrganConfigHistory.do")
	public String queryProductConfigOrganHistory(HttpServletRequest request,HttpServletResponse response) throws Exception {
		Map<String, Object> param = RequestUtils.getRequestMap(request);
		// The history view passes flag "2" and serializes through RequestsUtil from the design
		// utilities instead of RequestUtils.
		return RequestsUtil.return2Json(productConfigService.queryProductOrganConfig(param,"2"));
	}
	
}

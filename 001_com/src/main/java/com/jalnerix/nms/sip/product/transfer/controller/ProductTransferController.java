/*
 * Serves HTTP endpoints for product export, import, comparison, package conversion rules,
 * package-to-project conversion, sync-task queries and directory creation, each returning its
 * result as JSON. Export and package-to-project conversion hand the work to the async service with
 * the current user and reply at once. Export first saves a sync-task row under a fresh serno and
 * passes that serno along inside the product list. Import, comparison, rule conversion and task
 * queries go to the transfer service and return its message unchanged. Directory creation works on
 * the local file system under the configured base directory.
 */
package com.jalnerix.nms.sip.product.transfer.controller;

import com.jalnerix.nms.sip.model.SipProductSyncTask;
import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.product.transfer.services.IProductTransferAsyncService;
import com.jalnerix.nms.sip.product.transfer.services.IProductTransferService;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.context.pojo.User;
import com.evvivex.logger.Env;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.utils.SpringContext;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class ProductTransferController   {
	@Autowired
	IProductTransferService productTransferService;
	@Autowired
	HttpServletResponse response;
	
	@Autowired
	private IProductTransferAsyncService productTransferAsyncService;
	
	@Autowired
	private AbsModelRepository dao;

	/**
	 * Validates the selection, records one sync task covering all selected products, starts the
	 * export in the background and clears the product query cache; the JSON reply only reports
	 * that the task was accepted.
	 */
	@RequestMapping("/exportProduct.do")
	public String exportProduct(HttpServletRequest request) {
		Return r = new Return();
		Map<String, Object> productMap = RequestUtils.getRequestMap(request);
		Map<String, Object> downDataMap = (Map<String, Object>) productMap.get("downData");
		List<Map<String, Object>> productList = (List<Map<String, Object>>) downDataMap.get("checkbox");
		// An empty or absent checkbox list stops the request before any task is written.
		if (CollectionUtils.isEmpty(productList)) {
			r.setFailMsg("checkbox不能为空");
			return RequestUtils.return2Json(r.msg());
		}
		// One entry without product_uuid rejects the whole request, so no partial export is
		// started.
		for (Map<String, Object> prdMap : productList) {
			if (StrUtils.isNull(prdMap.get("product_uuid"))) {
				r.setFailMsg("product_uuid不能为空");
				return RequestUtils.return2Json(r.msg());
			}
		}
		
		//产品信息先入同步记录表
		SipProducts product = SipProducts.n();
		// Task name and uuid fields are built from the rows the database returns, not from the
		// request. A uuid with no matching SipProducts row is left out, and the join order follows
		// findAll.
		List<String> productUuidList = productList.stream().map(p -> StrUtils.trimStr(p.get("product_uuid")))
				.collect(Collectors.toList());
		product.where().addIn(SipProducts.PRODUCT_UUID, productUuidList);
		List<SipProducts> sipProductsList = dao.findAll(product);
		StringJoiner nameJoiner = new StringJoiner(",");
		StringJoiner uuidJoiner = new StringJoiner(",");
		sipProductsList.forEach(p -> {
			nameJoiner.add(p.getProductName());
			uuidJoiner.add(p.getProductUuid());
		});
		SipProductSyncTask task = new SipProductSyncTask();
		task.setTaskName(nameJoiner.toString());
		task.setProductUuid(uuidJoiner.toString());
		task.setFuncModule("PRODUCT");
		task.setTaskType("EXP");
		task.setTaskState("ING");
		task.setIsZipDel("1");
		// The serno is generated here and saved with the task, so it exists in the table before
		// the background export starts.
		String serno = UUID.uuid();
		task.setSerno(serno);
		dao.save(task);
		
		// The serno reaches the async export only inside the first product map; the other entries
		// do not carry it.
		productList.get(0).put("serno", serno);
		
		//添加异步：产品项目导出
		User user = ThreadLocalContext.get().getUser();
		// The user is read from the request thread's context and passed explicitly, since the
		// async call may not run on this thread.
		productTransferAsyncService.exportProductAsync(productList, user);
		//清除缓存
		ProductQueryUtils productQueryUtils = SpringContext.getBean(ProductQueryUtils.class);
		productQueryUtils.clearProductUtilsCache();

		return RequestUtils.return2Json(r.msg());
	}
	
	@RequestMapping("/importProduct.do")
	public String importProduct(String md5, String taskType, @RequestParam("file") MultipartFile file) {
		ReturnMsg msg = productTransferService.importProduct(file, md5, taskType);
		return RequestUtils.return2Json(msg);
	}
	
	@RequestMapping(value = {"/compareProduct.do","/compareProduct.serv"})
	public String compare(@RequestParam("newFile") MultipartFile newFile){
		ReturnMsg msg = productTransferService.compareProduct(newFile);
		return RequestUtils.return2Json(msg);
	}
	
	/** 创建目录*/
	@RequestMapping("/createDir.do")
	public String createDir(HttpServletRequest request) {
		Map<String, Object> requestMap = RequestUtils.getRequestMap(request);
		String pathname = (String)requestMap.get("pathname");//创建目录地址
		
		/**创建目录地址: under the base directory (env.base-dir), a relative path taken from it*/
		Path base = Paths.get(Env.env().baseDir());
		// normalize() collapses ".." segments before the range check. With base /data, "a/../b"
		// becomes /data/b and is accepted, while "../x" becomes /x and is refused.
		File file = base.resolve(pathname).normalize().toFile();
		// Path.startsWith compares whole name elements, so /database does not count as being under
		// /data.
		if (!file.toPath().startsWith(base)) {
			Return refused = new Return();
			refused.setFailMsg("目录不在允许的范围内");
			return RequestUtils.return2Json(refused.msg());
		}
		boolean isExist = file.exists();
		/**文件目录生成是否成功*/
		boolean dr = false;
		// mkdirs runs only when nothing exists at the path; for an existing path, res stays false.
		if (!isExist) {
			dr = file.mkdirs();
		}
		Return r = new Return();
		// isExist and res together tell the caller whether the directory already existed, was
		// created, or could not be created.
		r.getDataTable().put("isExist", isExist);
		r.getDataTable().put("res", dr);
		return RequestUtils.return2Json(r.msg());
	}
	
	/**
	 * 产品包转换规则手工触发
	 * @param request
	 * @return
	 */
	@RequestMapping("/transferRule.do")
	public String transferRule( HttpServletRequest request) {
		Map<String, Object> requestMap = RequestUtils.getRequestMap(request);
		String delFlag = (String)requestMap.get("del_flag");
		ReturnMsg msg = productTransferService.transferRule(delFlag);
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 产品包转产品项目
	 * @param request
	 * @return
	 */
	@RequestMapping("/transPrdPackageToGrandOp.do")
	public String transPrdPackageToGrandOp(HttpServletRequest request) {
		Return r = new Return();
		User user = ThreadLocalContext.get().getUser();
		// When the user has no X-Auth-Token, the session id is stored in its place before the user
		// object is handed to the async conversion.
		if (StrUtils.isNull(user.getUserExtendInfo().get("X-Auth-Token"))){
			user.getUserExtendInfo().put("X-Auth-Token", request.getSession().getId());
		}
		Map<String, Object> productMap = RequestUtils.getRequestMap(request);
		Map<String, Object> downDataMap = (Map<String, Object>) productMap.get("downData");
		String taskType = (String)downDataMap.get("taskType");
		List<Map<String, Object>> productList = (List<Map<String, Object>>) downDataMap.get("checkbox");
		
		//异步：产品信息转换
		productTransferAsyncService.transProductAsync(productList, taskType, user);
		// The reply is an empty success message sent before the conversion finishes, so any
		// conversion error does not appear here.
		return RequestUtils.return2Json(r.msg());
	}
	
	
	/**
	 * 数据同步记录查询
	 * @param request
	 * @return
	 */
	@RequestMapping("/queryAsyncTask.do")
	public String queryAsyncTask(HttpServletRequest request) {
		RequestMap paramMap = RequestUtils.getRequest(request);
		// Request parameters are bound onto a SipProductSyncTask, which the service uses as the
		// query filter.
		SipProductSyncTask task =RequestUtils.getRequestMap(paramMap.getParam(), 
				SipProductSyncTask.class);
		ReturnMsg msg = productTransferService.querySyncTask(task);
		return RequestUtils.return2Json(msg);
	}
}

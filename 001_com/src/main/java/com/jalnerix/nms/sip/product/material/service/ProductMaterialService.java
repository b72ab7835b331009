package com.jalnerix.nms.sip.product.material.service;

import com.jalnerix.nms.sip.product.material.param.SyncPdMaterialParam;
import com.jalnerix.nms.sip.vo.AddPdMaterialVo;
import com.jalnerix.nms.sip.vo.DeletePdMaterialVo;
import com.jalnerix.nms.sip.vo.RealProductMaterialVo;
import com.jalnerix.nms.sip.vo.SipProductMaterialVo;
import com.evvivex.msg.ReturnMsg;

import java.util.Map;

import jakarta.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

/**
 * Service contract for product material records: listing, adding, updating, renewing, deleting,
 * state changes, export and upload. Results come back wrapped in ReturnMsg, except the solvency
 * figures and the sync call.
 */
public interface ProductMaterialService {

	/**
	 * 查询产品资料列表
	 *
	 * @param sipProductMaterialVo
	 */
	ReturnMsg queryPdMaterialList(SipProductMaterialVo sipProductMaterialVo);
	
	/**
	 * 获取产品下可配置险种
	 *
	 * @param product
	 */
	ReturnMsg queryRiskList(String product);

	/**
	 * 新增产品资料
	 *
	 * @param addPdMaterialVo;
	 */
	ReturnMsg addPdMaterial(AddPdMaterialVo addPdMaterialVo);

	/**
	 * 修改产品材料
	 * @param addPdMaterialVo
	 * @return
	 */
	ReturnMsg updatePdMaterial(AddPdMaterialVo addPdMaterialVo);

	/**
	 * 修改产品周期
	 * @param addPdMaterialVo
	 * @return
	 */
	ReturnMsg renewPdMaterial(AddPdMaterialVo addPdMaterialVo);

	/**
	 * 删除产品资料
	 * @param deletePdMaterialVo
	 */

	ReturnMsg	deletePdMaterial(DeletePdMaterialVo deletePdMaterialVo);

	/**
	 * 修改产品状态
	 * @param addPdMaterialVo
	 */
	ReturnMsg updateMaterialState(AddPdMaterialVo addPdMaterialVo);

	/**
	 * 导出产品附件
	 * @param deletePdMaterialVo
	 */
	ReturnMsg exportPdMaterial(DeletePdMaterialVo deletePdMaterialVo,HttpServletResponse response) ;
	/**
	 * 	导入文件
	 * @param file
	 * @return
	 */
	ReturnMsg uploadPdMaterial(MultipartFile file);

	/**
	 * Takes a full path and returns its preview through ReturnMsg. The caller must supply the
	 * whole path, not a bare file name.
	 */
	ReturnMsg dynamicPreviewHtml(String fullPath);

	/**
	 *  获取真实的产品资料列表
	 * @param realProductMaterialVo
	 * @return
	 */
	ReturnMsg queryRealPdMaterials(RealProductMaterialVo realProductMaterialVo);

	/**
	 * 获取偿付能力比例
	 * @return
	 */
	Map<String, Object> solvencylnfo();

	/**
	 * 医养险同步资料(医养险特殊逻辑)
	 * @return
	 */
	String syncPdMaterial(SyncPdMaterialParam param);
}

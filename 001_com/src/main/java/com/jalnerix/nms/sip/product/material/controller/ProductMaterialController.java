/*
 * Exposes product material operations as POST endpoints under /pdMaterial, for listing, creating,
 * updating, renewing, deleting, enabling or disabling, exporting, importing, previewing and
 * syncing material. Most handlers read the request into a RequestMap, then either map its
 * parameters onto a value object or pull out one field. Each handler calls exactly one method of
 * the injected ProductMaterialService. The controller keeps no state of its own, so endpoints can
 * be called in any order, and all checks and storage happen in the service.
 */
package com.jalnerix.nms.sip.product.material.controller;

import com.jalnerix.nms.sip.product.material.param.SyncPdMaterialParam;
import com.jalnerix.nms.sip.product.material.service.ProductMaterialService;
import com.jalnerix.nms.sip.vo.AddPdMaterialVo;
import com.jalnerix.nms.sip.vo.DeletePdMaterialVo;
import com.jalnerix.nms.sip.vo.RealProductMaterialVo;
import com.jalnerix.nms.sip.vo.SipProductMaterialVo;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import java.io.IOException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Description 产品资料管理
 */
@RestController
@RequestMapping("/pdMaterial")
public class ProductMaterialController {

    /**
     * Field-injected by Spring and shared by every handler; it is the controller's only field.
     */
    @Autowired
    private ProductMaterialService productMaterialService;

    /**
     * 根据条件查询资料列表
     * @param request
     * @return
     */
    @PostMapping("/queryPdMaterialList.do")
    public String queryPdMaterialList(HttpServletRequest request){
        // Request parameters are gathered into a RequestMap first, and its getParam() result is
        // then mapped onto the value object, so request keys must match what that mapping expects.
        RequestMap param = RequestUtils.getRequest(request);
        SipProductMaterialVo sipProductMaterialVo = RequestUtils.getRequestMap(param.getParam(),SipProductMaterialVo.class);
        ReturnMsg msg = productMaterialService.queryPdMaterialList(sipProductMaterialVo);
        // return2Json turns the service's ReturnMsg into the String body sent back; every endpoint
        // except syncPdMaterial ends this way.
        return RequestUtils.return2Json(msg);
    }

    /**
     * 获取险种列表，供下拉框使用
     * @param request
     * @return
     */
    @PostMapping("/queryRiskList.do")
    public String queryRiskList(HttpServletRequest request){
        RequestMap param = RequestUtils.getRequest(request);
        // Only the risk_name key is read and passed on unchecked; any other request parameters are
        // ignored here.
        String riskName = param.get("risk_name");
        ReturnMsg msg = productMaterialService.queryRiskList(riskName);
        return RequestUtils.return2Json(msg);
    }

    /**
     * 新建资料
     * @param request
     * @return
     */
    @PostMapping({"/addPdMaterial.do"})
    public String addPdMaterial(HttpServletRequest request){
        RequestMap param = RequestUtils.getRequest(request);
        // The same AddPdMaterialVo shape is reused by add, update, renew and state change, so a
        // field added to it reaches all four service calls.
        AddPdMaterialVo addPdMaterialVo = RequestUtils.getRequestMap(param.getParam(),AddPdMaterialVo.class);
        ReturnMsg msg = productMaterialService.addPdMaterial(addPdMaterialVo);
        return RequestUtils.return2Json(msg);
    }

    /**
     * 修改资料
     * @param request
     * @return
     */
    @PostMapping("/updatePdMaterial.do")
    public String updatePdMaterial(HttpServletRequest request){
        RequestMap param = RequestUtils.getRequest(request);
        AddPdMaterialVo addPdMaterialVo = RequestUtils.getRequestMap(param.getParam(),AddPdMaterialVo.class);
        ReturnMsg msg = productMaterialService.updatePdMaterial(addPdMaterialVo);
        return RequestUtils.return2Json(msg);
    }

    /**
     * 重制资料
     * @param request
     * @return
     */
    @PostMapping("/renewPdMaterial.do")
    public String renewPdMaterial(HttpServletRequest request){
        RequestMap param = RequestUtils.getRequest(request);
        AddPdMaterialVo addPdMaterialVo = RequestUtils.getRequestMap(param.getParam(),AddPdMaterialVo.class);
        // Renew takes the same input as update and differs only in which service method receives
        // it.
        ReturnMsg msg = productMaterialService.renewPdMaterial(addPdMaterialVo);
        return RequestUtils.return2Json(msg);
    }


    /**
     * 删除资料
     * @param request
     * @return
     */
    @PostMapping("/deletePdMaterial.do")
    public String deletePdMaterial(HttpServletRequest request){
        RequestMap param = RequestUtils.getRequest(request);
        // DeletePdMaterialVo also carries the selection for export, so changing it affects both
        // endpoints.
        DeletePdMaterialVo deletePdMaterialVo = RequestUtils.getRequestMap(param.getParam(),DeletePdMaterialVo.class);
        ReturnMsg msg = productMaterialService.deletePdMaterial(deletePdMaterialVo);
        return RequestUtils.return2Json(msg);
    }

    /**
     * 修改资料启停用状态
     * @param request
     * @return
     */
    @PostMapping("/updateMaterialState.do")
    public String updateMaterialState(HttpServletRequest request){
        RequestMap param = RequestUtils.getRequest(request);
        // The enable or disable flag travels inside the full AddPdMaterialVo rather than as a
        // single parameter.
        AddPdMaterialVo addPdMaterialVo = RequestUtils.getRequestMap(param.getParam(),AddPdMaterialVo.class);
        ReturnMsg msg = productMaterialService.updateMaterialState(addPdMaterialVo);
        return RequestUtils.return2Json(msg);
    }

    /**
     * 导出资料
     *
     * @param request
     * @param response
     * @return
     */
    @PostMapping(value = "/exportPdMaterial.do")
    public String export(HttpServletRequest request, HttpServletResponse response) {
        RequestMap param = RequestUtils.getRequest(request);
        DeletePdMaterialVo deletePdMaterialVo = RequestUtils.getRequestMap(param.getParam(), DeletePdMaterialVo.class);
        // The response object is handed to the service so it can write the exported content
        // itself, and a JSON message is still returned afterwards.
        ReturnMsg returnMsg = productMaterialService.exportPdMaterial(deletePdMaterialVo, response);
        return RequestUtils.return2Json(returnMsg);
    }

    /**
     * 资料批量导入
     * @param zipFile
     * @return
     */
    @PostMapping(value = "/uploadPdMaterial.do")
    public String upload(MultipartFile zipFile) {
        // No RequestMap is built here; Spring binds the multipart part to zipFile by parameter
        // name and passes it to the service as is.
        ReturnMsg returnMsg = productMaterialService.uploadPdMaterial(zipFile);
        return RequestUtils.return2Json(returnMsg);
    }

    /**
     * 资料在线编辑，页面渲染
     * @param request
     * @return
     */
    @PostMapping(value ={"/dynamicPreviewHtml.do","/dynamicPreviewHtml"})
    public String dynamicPreviewHtml(HttpServletRequest request) {
        RequestMap param = RequestUtils.getRequest(request);
        // Only material_id is read; this handler answers on both the .do path and the plain path.
        String materialId = param.get("material_id");
        ReturnMsg returnMsg = productMaterialService.dynamicPreviewHtml(materialId);
        return RequestUtils.return2Json(returnMsg);
    }


    /**
     * @方法名称    queryRealPdMaterials
     * @功能描述    查询获取创建保单信息：“资料清单”列表
     * @参数描述    request	请求
     * @return	    {@link String}	返回json字符串
     */
    @PostMapping(value ={"/queryRealPdMaterials.do","/queryRealPdMaterials"})
    public String queryRealPdMaterials(HttpServletRequest request) {
        RequestMap param = RequestUtils.getRequest(request);
        // The request is mapped onto RealProductMaterialVo to select the material list shown when
        // creating a policy.
        RealProductMaterialVo rpmv = RequestUtils.getRequestMap(param.getParam(), RealProductMaterialVo.class);
        ReturnMsg msg = productMaterialService.queryRealPdMaterials(rpmv);
        return RequestUtils.return2Json(msg);
    }

    /**
     * @Method: syncPdMaterial
     * @Description: 同步产品资料相关数据
     */
    @PostMapping("/syncPdMaterial")
    public String syncPdMaterial(HttpServletRequest request) throws IOException {
        RequestMap requestMap = RequestUtils.getRequest(request);
        SyncPdMaterialParam param = RequestUtils.getRequestMap(requestMap.getParam(), SyncPdMaterialParam.class);
        // Unlike the other endpoints, the service already returns a String, which goes back to the
        // client without being wrapped in a ReturnMsg, and an IOException propagates out of the
        // handler.
        String msg = productMaterialService.syncPdMaterial(param);
        return msg;
    }

}

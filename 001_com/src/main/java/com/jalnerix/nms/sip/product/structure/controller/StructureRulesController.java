/*
 * Handles create, update, delete and query requests for structure rules. Each endpoint reads
 * request parameters through RequestUtils, shapes them into whatever its IStructureRulesService
 * method expects, and returns the ReturnMsg as JSON. Add and update convert the whole parameter
 * map into a VO. Delete and query pass individual string values through.
 */
package com.jalnerix.nms.sip.product.structure.controller;

import com.jalnerix.nms.sip.product.structure.service.IStructureRulesService;
import com.jalnerix.nms.sip.vo.DsnStructureRulesVo;
import com.jalnerix.nms.sip.vo.SelectDSRulesVo;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("structureRules")
public class StructureRulesController {
    @Autowired
    private IStructureRulesService structureRulesService;

    @PostMapping("/addSelectStructureRules.do")
    public String addSelectStructureRules(HttpServletRequest request){
        RequestMap map = RequestUtils.getRequest(request);
        Map<String, Object> param = map.getParam();
        // JsonUtils.map2Class fills a SelectDSRulesVo from the parameter map by key, so request
        // keys must match the VO's property names.
        SelectDSRulesVo selectDSRulesVo = JsonUtils.map2Class(param, SelectDSRulesVo.class) ;
        //返回信息
        ReturnMsg msg = structureRulesService.addSelectStructureRules(selectDSRulesVo);
        return RequestUtils.return2Json(msg);
    }

    @PostMapping("/addStructureRules.do")
    public String addStructureRules(HttpServletRequest request){
        RequestMap map = RequestUtils.getRequest(request);
        Map<String, Object> param = map.getParam();
        // The same map-to-VO conversion as the select endpoint, but targeting DsnStructureRulesVo.
        DsnStructureRulesVo dsnStructureRulesVo = JsonUtils.map2Class(param,DsnStructureRulesVo.class) ;
        //返回信息
        ReturnMsg msg = structureRulesService.addStructureRules(dsnStructureRulesVo);
        return RequestUtils.return2Json(msg);
    }

    @PostMapping("/updateStructureRules.do")
    public String updateStructureRules(HttpServletRequest request){
        RequestMap map = RequestUtils.getRequest(request);
        Map<String, Object> param = map.getParam();
        // Update uses the same VO shape as add. Which stored rule is changed depends on the fields
        // the service reads from it.
        DsnStructureRulesVo dsnStructureRulesVo = JsonUtils.map2Class(param,DsnStructureRulesVo.class) ;
        //返回信息
        ReturnMsg msg = structureRulesService.updateStructureRules(dsnStructureRulesVo);
        return RequestUtils.return2Json(msg);
    }

    @PostMapping("/deleteStructureRules.do")
    public String deleteStructureRules(HttpServletRequest request){
        RequestMap map = RequestUtils.getRequest(request);
        // select_rule_list is passed on as a raw string. Any splitting or parsing of the list
        // happens in the service.
        String selectRuleList = map.get("select_rule_list");

        //返回信息
        ReturnMsg msg = structureRulesService.deleteStructureRules(selectRuleList);
        return RequestUtils.return2Json(msg);
    }

    @PostMapping("/queryRiskNonReferencedRules.do")
    public String queryRiskNonReferencedRules(HttpServletRequest request){
        RequestMap map = RequestUtils.getRequest(request);
        String riskUuid = map.get("riskUuid");
        //微险种数据校验
        if(StrUtils.isNull(riskUuid)){
            // A riskUuid that StrUtils.isNull flags stops the request with a BusinessException
            // before the service is called.
            throw new BusinessException("入参riskUuid为空");
        }
        // attrName and ruleName are optional filters and go to the service unchecked, possibly
        // absent.
        String attrName = map.get("attrName");
        String ruleName = map.get("ruleName");
        //返回信息
        ReturnMsg msg = structureRulesService.queryRiskNonReferencedRules(riskUuid,attrName,ruleName);
        return RequestUtils.return2Json(msg);
    }
}

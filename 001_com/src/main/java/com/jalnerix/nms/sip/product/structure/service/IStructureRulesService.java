/*
 * Declares the rule operations on the product structure tree: quoting existing rules, adding,
 * updating and deleting rules, and listing the rules of a risk that are not quotes. Each operation
 * reports success or failure through a ReturnMsg.
 */
package com.jalnerix.nms.sip.product.structure.service;

import com.jalnerix.nms.sip.vo.DsnStructureRulesVo;
import com.jalnerix.nms.sip.vo.SelectDSRulesVo;
import com.evvivex.msg.ReturnMsg;

public interface IStructureRulesService {

    /**
     * @Description: 引用所选规则
     * @Param: [selectDSRulesVo]
     */
    ReturnMsg addSelectStructureRules(SelectDSRulesVo selectDSRulesVo);

    /**
     * @Description: 新增规则
     * @Param: [dsnStructureRulesVo]
     */
    ReturnMsg addStructureRules(DsnStructureRulesVo dsnStructureRulesVo);
    /**
     * @Description: 修改规则
     * @Param: [dsnStructureRulesVo]
     */
    ReturnMsg updateStructureRules(DsnStructureRulesVo dsnStructureRulesVo);
    /**
     * @Description: 删除规则
     * @Param: [selectRuleList]
     */
    ReturnMsg deleteStructureRules(String selectRuleList);

    /**
     *查询未被引用的险种规则
     */
    ReturnMsg queryRiskNonReferencedRules(String riskUuid,String attrName,String ruleName);
}

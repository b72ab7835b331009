/*
 * Deletes the risks selected in a tree view together with everything configured beneath them. For
 * each row listed under 'dsn_structure', delRisk checks five things: the risk's relation-table
 * row, rows in sip_organ_risk_relation, links to other products, reuse of its node_no, and
 * sub-risk nodes along its path. The first failed check returns its message and stops the loop.
 * For a risk that passes, the static queryChildNodeAndDel walks the subtree and, by node type,
 * removes attributes, risk rows and relations, rules, and rate or liability tables. The risk's own
 * row is deleted last.
 */
package com.jalnerix.nms.sip.product.risk.services.impl;

import com.jalnerix.base.model.DsnRules;
import com.jalnerix.base.model.DsnRulesConst;
import com.jalnerix.nms.sip.design.data.service.StructureService;
import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnDynamicData;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipOrganProducts;
import com.jalnerix.nms.sip.model.SipOrganRiskRelation;
import com.jalnerix.nms.sip.model.SipProductRisks;
import com.jalnerix.nms.sip.model.SipRiskRelation;
import com.jalnerix.nms.sip.model.SipRisks;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.risk.services.IRiskDelService;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.StrUtils;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 删除险种
 */
@Service
public class RiskDelServiceImpl implements IRiskDelService {

    @Autowired
    private AbsModelRepository dao;

    @Autowired
    private StructureService structureService;

    /**
     * Product excluded from the link check in delRisk, so a risk linked only to this configured
     * product can still be deleted.
     */
    @Value("${productUuid}")
    private String productUuid;

    //文件的可接受后缀
    private final String allowSuffix = "png,gif,jpg,jpeg,bmp,tiff,txt,xml,pdf,zip,rar,doc,ppt,xls,docx,pptx,xlsx,html,htm,webp";
    //文件最大不得超过5M
    private final long allowSize = 5242880;

    //字段
    private final String FIELD_VALUE = "field_value";


    /***************************树改造*******************************/

    /**
     * 删除险种
     * @param paramList
     */
    @Override
    public ReturnMsg delRisk(Map<String,Object> paramList) {
        Return msg = new Return();
        // The request must carry a list of row maps under 'dsn_structure'; a missing or empty list
        // returns a warning.
        List<Map<String, Object>> riskList = (List<Map<String, Object>>) paramList.get("dsn_structure");
        if(null == riskList || riskList.isEmpty()){
            msg.setWarnMsg("请选择要删除的险种！");
            return msg.msg();
        }
        for(Map<String, Object> risk : riskList){
            String nodeNo = StrUtils.trimStr(risk.get("node_no"));
            String relateTab = StrUtils.trimStr(risk.get("relate_tab"));
            String serno = StrUtils.trimStr(risk.get("serno"));
            String riskName = StrUtils.trimStr(risk.get("node_name"));

            // 表名拼接进SQL，只允许合法的标识符
            if(relateTab == null || !relateTab.matches("\\w+")){
                msg.setFailMsg(riskName+"未查找到对应的险种关系，请确认配置是否正确");
                return msg.msg();
            }
            // Reads risk_uuid from the table named by relate_tab for this serno; only the first
            // row is used, and no row fails this risk.
            List<SipProductRisks> sprs = dao.findAll("SELECT risk_uuid FROM "
                            + relateTab + " WHERE serno = ? ＃NOTCHECK",
                    SipProductRisks.class,dao.args(serno));
            if(sprs.isEmpty()){
                msg.setFailMsg(riskName+"未查找到对应的险种关系，请确认配置是否正确");
                return msg.msg();
            }
            String riskUuid = sprs.get(0).getRiskUuid();

            // 判断险种下级业务险种是否同步、上架
            List<SipOrganRiskRelation> sorrs = dao.findAll(
                    "SELECT * FROM sip_organ_risk_relation WHERE main_risk = ? OR risk_uuid = ? and data_flag = ? ＃NOTCHECK",
                    SipOrganRiskRelation.class,dao.args(riskUuid, riskUuid, "1"));
            // Any matching organ relation row, with the risk as main or attached risk, blocks
            // deletion.
            if(!sorrs.isEmpty()){
                msg.setFailMsg(riskName+"险种已上架，无法删除险种");
                return msg.msg();
            }
            List<SipProductRisks> sipProductRisks = dao.findAll(SipProductRisks.n().where().addEq(SipProductRisks.RISK_UUID, riskUuid).addNotEq(SipOrganProducts.PRODUCT_UUID, productUuid).model());
            // A product-risk link to any product other than the configured productUuid blocks
            // deletion.
            if(!sipProductRisks.isEmpty()){
                msg.setFailMsg("此主险已关联产品，不能删除！");
                return msg.msg();
            }
            //判断险种是否关联了别的产品
            List<DsnStructure> dss = dao.findAll(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, nodeNo).model());
            // Every placement of a risk in the tree shares its node_no, so two or more rows mean
            // it is placed elsewhere and only cancelling the relation is allowed.
            if(dss.size() >= 2){
                msg.setFailMsg(riskName+"险种已被其他产品使用，不能进行删除险种操作，只能进行取消险种关系操作");
                return msg.msg();
            }

            // 判断当前险种节点下的所有子节点下 是否有附加险 不能直接删除
            dss = dao.findAll(DsnStructure.n().where()
                    .addLike(DsnStructure.NODE_SEQ, nodeNo)
                    .addNotEq(DsnStructure.NODE_NO, nodeNo)
                    .addIn(DsnStructure.NODE_TYPE,new String[]{NodeType.ACCY_RISKS.code(),
                            NodeType.EXEMPT.code(),NodeType.SUB_RISKS.code()})
                    .model());
            // Any accessory, exempt or sub-risk node whose path matches this node, other than the
            // node itself, blocks deletion.
            if(!dss.isEmpty()){
                msg.setFailMsg(riskName+"存在下级险种关联关系，请先删除或者取消下级关系之后再删除当前险种");
                return msg.msg();
            }
            //删主险节点配置
            queryChildNodeAndDel(nodeNo,dao);
            //删除险种
            DsnStructure delRisk = (DsnStructure) DsnStructure.n().where().addEq(DsnStructure.SERNO, serno).model();
            // The children were removed through up_node; this deletes only the placement row with
            // this serno.
            dao.delete(delRisk);

        }
        // Reaching here means every selected risk was deleted; no message text is set.
        return msg.msg();
    }

    /**
     * 递归查询节点并删除
     * @param upNode 当前母节点
     */
    public static void queryChildNodeAndDel(String upNode,AbsModelRepository dao){
        // Direct children only; an empty list ends this branch of the recursion.
        List<DsnStructure> nodeList = dao.findAll(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, upNode).model());
        if (nodeList.isEmpty()){
            return;
        }
        for(DsnStructure node:nodeList){
            // The stored type is upper-cased and mapped to NodeType; a type with no matching
            // constant makes valueOf throw IllegalArgumentException and stops the walk.
            switch (NodeType.valueOf(node.getNodeType().toUpperCase())){
                case ATTR:
                case ATTR_DETAIL:
                case ATTR4RATE: //删除险种下的所有属性
                    delDnsBizAttribute(node,dao);
                    break;
                case N_RISK_DETAIL://删除险种，主险的关联关系
                    delSipRisks(node,dao);
                    break;
                case RULE://删除规则
                    // Rules hang off the rule node through relate_fk, and their constants through
                    // rule_id, both equal to the node's node_no.
                    dao.delete(DsnRules.n().where().addEq(DsnRules.RELATE_FK,node.getNodeNo()).model());
                    dao.delete(DsnRulesConst.n().where().addEq(DsnRulesConst.RULE_ID,node.getNodeNo()).model());
                    break;
                case RATE:      //费率
                case ATTR4LIABILITY:    //删除责任
                    //删除费率表中的内容
                    try {
                        // Rate and liability nodes may own a table named in relate_tab, which is
                        // dropped; any error is ignored so the row cleanup still runs.
                        if(!StrUtils.isNull(node.getRelateTab())) {
                            dao.getJdbcTemplate().execute("DROP TABLE IF EXISTS " + node.getRelateTab());
                        }
                    }catch (Exception e){}
                    // Dynamic data rows point at the node through relate_tab 'dsn_structure' and
                    // relate_field 'node_no'.
                    dao.delete(DsnDynamicData.n().where().addEq(DsnDynamicData.RELATE_TAB,"dsn_structure")
                            .addEq(DsnDynamicData.RELATE_FIELD,"node_no")
                            .addEq(DsnDynamicData.RELATE_FK,node.getNodeNo()).model());
                    break;
                default:
                    break;
            }
            // Descendants are deleted first, so a node's row disappears only after its whole
            // subtree.
            queryChildNodeAndDel(node.getNodeNo(),dao);
            dao.delete(node.where().addEq(DsnStructure.SERNO,node.getSerno()).model());
        }
    }

    /**删除险种**/
    private static void delSipRisks(DsnStructure node, AbsModelRepository dao){
        // The SipRisks row is keyed by a risk_uuid equal to the detail node's node_no.
        dao.delete(SipRisks.n().where().addEq(SipRisks.RISK_UUID,node.getNodeNo()).model());
        delRiskRelation(node,dao);
    }

    /**删除险种关系**/
    private static void delRiskRelation(DsnStructure node, AbsModelRepository dao){
        //判断是否为附加险
        String nodeSeq[] = node.getNodeSeq().split("\\.");
        // The path ends in a dot, so 'p.r.m.d.' splits into four segments and counts as a main
        // risk; longer paths count as attached risks.
        boolean isMainRiks = nodeSeq.length==4;
        // The serno is read from the node at the second-to-last segment, 'm' in that example, and
        // selects the product-risk or risk-relation row to remove.
        String serno = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, nodeSeq[nodeSeq.length-2]).model()).getSerno();
        if(isMainRiks){
            dao.delete(SipProductRisks.n().where().addEq(SipProductRisks.SERNO,serno).model());
        }else{
            dao.delete(SipRiskRelation.n().where().addEq(SipRiskRelation.SERNO,serno).model());
        }
    }


    /**
     *  根据机构节点删除整个属性
     * @param node
     */
    private static void delDnsBizAttribute(DsnStructure node,AbsModelRepository dao){
        //删除属性
        dao.delete(DsnBizAttribute.n().where().addEq(DsnBizAttribute.BIZ_UUID,node.getNodeNo()).model());
        //删除属性选项
        dao.delete(DsnBizAttributeOption.n().where().addEq(DsnBizAttributeOption.BIZ_UUID,node.getNodeNo()).model());
    }

}

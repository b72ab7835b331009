/*
 * Manages rules attached to attribute nodes of the product structure tree. Rules added or quoted
 * here hang on the N_RULE grouping node under the given attribute node, not on the attribute node
 * itself. A rule is either an original or a quote: a copy with is_quote "Y" whose quote_rule_id
 * names the original. Deletion refuses to remove originals that are still quoted, and it clears
 * usage data for originals through RuleUsedService. The listing query returns a risk's non-quote
 * rules with readable event type, organ and channel names. Every missing input or missing row is
 * reported with code 100002.
 */
package com.jalnerix.nms.sip.product.structure.service.imp;

import com.jalnerix.base.service.RuleUsedService;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.DsnStructureRules;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.structure.service.IStructureRulesService;
import com.jalnerix.nms.sip.vo.DsnStructureRulesVo;
import com.jalnerix.nms.sip.vo.SelectDSRulesVo;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.pojo.Message;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StructureRulesServiceImpl implements IStructureRulesService {
    @Autowired
    private AbsModelRepository dao;
    @Autowired
    private RuleUsedService ruleUsedService;

    @Override
    public ReturnMsg addSelectStructureRules(SelectDSRulesVo selectDSRulesVo) {
        Return msg = new Return();
        String selectRuleList =selectDSRulesVo.getSelectRuleList();
        String attrNode = selectDSRulesVo.getAttrNode();

        if(StrUtils.isNull(attrNode)
        ||StrUtils.isNull(selectRuleList)){
            msg.setFailMsg(new Message("100002","参数不能为空"));
            return msg.msg();
        }

        // The quote is placed under the attribute node's N_RULE grouping node. An attribute
        // without such a node is reported with the same code as missing input.
        DsnStructure dsnStructure= dao.findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE,attrNode).addEq(DsnStructure.NODE_TYPE, NodeType.N_RULE.code()).model());
        if(dsnStructure==null){
            msg.setFailMsg(new Message("100002","参数不能为空"));
            return msg.msg();
        }

        // selectRuleList holds comma-separated rule ids and the parts are not trimmed, so "r1, r2"
        // looks up " r2". A duplicated id creates one quote for each occurrence.
        String[] split = selectRuleList.split(",");

        for (String ruleId: split) {
            DsnStructureRules dsnStructureRules= dao.findOne(DsnStructureRules.n().where().addEq(DsnStructureRules.RULE_ID,ruleId).addEq(DsnStructureRules.DATA_FLAG, "1").model());
            // Stops at the first id that has no active rule (data_flag "1"). Quotes already saved
            // for earlier ids are not removed by this method.
            if(dsnStructureRules==null){
                msg.setFailMsg(new Message("100002","参数不能为空"));
                return msg.msg();
            }
            // Clearing serno and giving a fresh rule_id stop the copy from carrying the source
            // row's identifiers. quote_rule_id keeps the link back to the original, which
            // deleteStructureRules checks.
            dsnStructureRules.setSerno(null);
            dsnStructureRules.setNodeNo(dsnStructure.getNodeNo());
            dsnStructureRules.setRuleId(UUID.uuid());
            dsnStructureRules.setIsQuote("Y");
            dsnStructureRules.setQuoteRuleId(ruleId);
            // Owner and risk come from the request, not from the source rule.
            dsnStructureRules.setRuleBelongs(selectDSRulesVo.getRuleBelongs());
            dsnStructureRules.setRiskUuid(selectDSRulesVo.getRiskUuid());
            dao.save(dsnStructureRules);
        }


        msg.setSuccessMsg(new Message("000000", "成功"));
        return msg.msg();
    }

    @Override
    public ReturnMsg addStructureRules(DsnStructureRulesVo dsnStructureRulesVo) {
        Return msg = new Return();
        String attrNode = dsnStructureRulesVo.getAttrNode();

        if(StrUtils.isNull(attrNode) ){
                msg.setFailMsg(new Message("100002","参数不能为空"));
              return msg.msg();
            }

        DsnStructure dsnStructure= dao.findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE,attrNode).addEq(DsnStructure.NODE_TYPE, NodeType.N_RULE.code()).model());
        if(dsnStructure==null){
            msg.setFailMsg(new Message("100002","参数不能为空"));
            return msg.msg();
        }
        DsnStructureRules dsnStructureRules = new DsnStructureRules();

        // Copies matching properties from the request. rule_id and node_no are set afterwards, so
        // any values sent for them are replaced.
        BeanUtils.copyProperties(dsnStructureRulesVo,dsnStructureRules);

        String ruleId = UUID.uuid();
        dsnStructureRules.setRuleId(ruleId);
        dsnStructureRules.setNodeNo(dsnStructure.getNodeNo());

        dao.save(dsnStructureRules);


        // The saved entity, including its new rule id, is returned in the data table under
        // dsnStructureRules.
        msg.getDataTable().put("dsnStructureRules",dsnStructureRules);
        msg.setSuccessMsg(new Message("000000", "成功"));
        return msg.msg();
    }

    @Override
    public ReturnMsg updateStructureRules(DsnStructureRulesVo dsnStructureRulesVo) {
        Return msg = new Return();
        String nodeNo = dsnStructureRulesVo.getNodeNo();
        String ruleId = dsnStructureRulesVo.getRuleId();

        if(StrUtils.isNull(nodeNo)
        ||StrUtils.isNull(ruleId)){
            msg.setFailMsg(new Message("100002","参数不能为空"));
            return msg.msg();
        }
        // The row is found by node_no and rule_id together, so a rule id that sits under a
        // different node is reported as not found.
        DsnStructureRules dsnStructureRules= dao.findOne(DsnStructureRules.n().where().addEq(DsnStructureRules.NODE_NO,nodeNo).addEq(DsnStructureRules.RULE_ID,ruleId).model());
        if(dsnStructureRules==null){
            msg.setFailMsg(new Message("100002","参数不能为空"));
            return msg.msg();
        }

        // Spring's copyProperties copies every matching property, nulls included, so a field left
        // empty in the request overwrites the stored value.
        BeanUtils.copyProperties(dsnStructureRulesVo,dsnStructureRules);

        // The update is filtered by the key values read from the request before the copy, which
        // name the same row that was just loaded.
        dsnStructureRules.where().addEq(DsnStructureRules.NODE_NO,nodeNo).addEq(DsnStructureRules.RULE_ID,ruleId);
        dao.update(dsnStructureRules);

        msg.getDataTable().put("dsnStructureRules",dsnStructureRules);
        msg.setSuccessMsg(new Message("000000", "成功"));
        return msg.msg();
    }

    /**
     * 险种结构树-删除规则
     * @param selectRuleList 选择的规则id
     */
    @Override
    public ReturnMsg deleteStructureRules(String selectRuleList) {
        Return msg = new Return();
        if(StrUtils.isNull(selectRuleList)){
            msg.setFailMsg(new Message("100002","参数不能为空"));
            return msg.msg();
        }

        String [] selectRuleListStr= selectRuleList.split(",");
        List<String> delId=new ArrayList<>();
        List<String> usedId=new ArrayList<>();
            // Missing ids are skipped silently. A non-reference rule that another rule quotes
            // stops the call before any usage info or rule is deleted.
            for (String ruleId: selectRuleListStr){
                DsnStructureRules dsnStructureRules= dao.findOne(DsnStructureRules.n().where().addEq(DsnStructureRules.RULE_ID,ruleId).model());
                if(dsnStructureRules!=null){
                    String isQuote = dsnStructureRules.getIsQuote();

                    // Quotes skip both the reference check and the usage cleanup. Only originals
                    // are checked and passed to RuleUsedService.
                    if(!"Y".equals(isQuote)) {
                        // The check looks only at stored rows, so a batch holding an original and
                        // every quote of it still fails. The quotes are not yet deleted when the
                        // original is checked, whatever their order in the list.
                        DsnStructureRules quoteStructureRules = dao.findOne(DsnStructureRules.n().where().addEq(DsnStructureRules.QUOTE_RULE_ID, ruleId).model());
                        if (quoteStructureRules!=null){
                            msg.setFailMsg(new Message("8000001", "所选删除的规则存在被引用的规则，请先取消引用后再进行删除！"));
                            return msg.msg();
                        }
                        usedId.add(ruleId);
                    }
                    delId.add(ruleId);
                }
            }
        // Usage data is cleared only after every id has passed the check. All found rules,
        // originals and quotes alike, are then removed in a single delete by rule id.
        for (String usedRuleId: usedId){
            ruleUsedService.deleteRuleInfoByRuleId(usedRuleId);
        }
        // Skipped when no id matched a row, so an empty IN list is never issued.
        if (CollectionUtils.isNotEmpty(delId)){
            dao.delete(DsnStructureRules.n().where().addIn(DsnStructureRules.RULE_ID,delId).model());
        }

        msg.setSuccessMsg(new Message("000000", "成功"));
        return msg.msg();
    }

    @Override
    public ReturnMsg queryRiskNonReferencedRules(String riskUuid, String attrName, String ruleName) {
        Return msg = new Return();
        List<String> list = new ArrayList<>();
        // Builds one MySQL query over a risk's rules. Placeholders are bound in order from list,
        // so the values added below must follow the positions of the ? marks in the text exactly.
        // organ_id and channel_no hold comma-separated codes. find_in_set joins each code to its
        // organ row or channel enum row, and group_concat DISTINCT folds the names back into one
        // comma-separated column.
        StringBuilder sql = new StringBuilder("SELECT\n" +
                "b.rule_id," +
                "\trisk.risk_name,\n" +
                "\tdb.attr_name,\n" +
                "\tb.rule_name,\n" +
                "\tb.event_type,\n" +
                "\tCASE\n" +
                "WHEN b.event_type = ? THEN\n" +
                "\t ? \n" +
                "WHEN b.event_type = ? " +
                " THEN\n" +
                "\t ? \n" +
                "WHEN b.event_type = ? THEN\n" +
                "\t ? \n" +
                "WHEN b.event_type = ? THEN\n" +
                "\t ? \n" +
                "WHEN b.event_type = ? THEN\n" +
                "\t ? \n" +
                "WHEN b.event_type = ? THEN\n" +
                "\t ? \n" +
                "WHEN b.event_type = ? " +
                " THEN\n" +
                "\t ? \n" +
                "WHEN b.event_type = ? " +
                " THEN\n" +
                "\t ? \n" +
                "WHEN b.event_type = ? " +
                " THEN\n" +
                "\t ? \n" +
                "ELSE\n" +
                "\t ? \n" +
                "END AS event_type_name,\n" +
                " dsn.node_name,\n" +
                " b.organ_id,\n" +
                " group_concat(\n" +
                " DISTINCT org.organ_name separator ','\n" +
                ") AS merged_company_names,\n" +
                " b.channel_no,\n" +
                " group_concat(DISTINCT conf.enum_name separator ',') AS merged_channel_no,\n" +
                " b.start_date,\n" +
                " b.end_date,\n" +
                " b.schedule_order,\n" +
                " b. STATUS,\n" +
                " b.use_scene,\n" +
                " b.version_no,\n" +
                " b.is_quote,\n" +
                " b.quote_rule_id,\n" +
                " b.event_object,\n" +
                " b.up_attr,\n" +
                " b.rule_belongs\n" +
                "FROM\n" +
                "\tdsn_structure_rules b\n" +
                "JOIN sip_risks risk ON b.risk_uuid = risk.risk_uuid\n" +
                "JOIN dsn_structure dsn ON b.node_no = dsn.node_no\n" +
                "LEFT JOIN dsn_biz_attribute db ON db.biz_uuid = dsn.up_node\n" +
                "LEFT JOIN rms_organ org ON find_in_set(org.organ_id, b.organ_id) > 0\n" +
                "LEFT JOIN sys_enum_conf conf ON conf.up_enum = ? \n" +
                "AND find_in_set(conf.enum_code, b.channel_no) > 0\n" +
                "WHERE\n" +
                "\tb.risk_uuid =  ? ");
        // The first 18 values are the nine event type code and label pairs used by the CASE,
        // followed by the ELSE label and then the enum parent used for channel names. For example,
        // a rule with event_type fee_rule gets event_type_name 算费规则, and a type not listed gets
        // 未知.
        list.add("init_rule");
        list.add("初始化规则");
        list.add("value_change_rule");
        list.add("值改变规则");
        list.add("select_risk_rule");
        list.add("险种选择规则");
        list.add("cancel_risk_rule");
        list.add("取消选择规则");
        list.add("add_prd_rule");
        list.add("添加产品规则");
        list.add("del_prd_rule");
        list.add("删除产品规则");
        list.add("fee_rule");
        list.add("算费规则");
        list.add("fee_finish_rule");
        list.add("保费计算后规则");
        list.add("next_rule");
        list.add("下一步规则");
        list.add("未知");
        list.add("channel_type");


        // The risk uuid fills the WHERE placeholder. The optional filters follow in the same order
        // as their SQL fragments.
        list.add(riskUuid);
        if(!StrUtils.isNull(ruleName)){
            sql.append(" AND b.rule_name LIKE ? ");
            // Name filters match anywhere in the text: a ruleName of "fee" binds "%fee%".
            list.add("%"+ruleName+"%");
        }
        if (!StrUtils.isNull(attrName)){
            sql.append("AND db.attr_name LIKE ?");
            list.add("%"+attrName+"%");
        }
        // Rows whose is_quote is "Y" are excluded, which leaves the originals. A row with a null
        // is_quote is dropped as well, because a comparison with null is not true. The GROUP BY
        // lists every plain column, so each rule yields one row carrying its merged organ and
        // channel names.
        sql.append("AND b.is_quote != ? \n" +
                "GROUP BY\n" +
                "\trisk.risk_name,\n" +
                "\tdb.attr_name,\n" +
                "\tb.rule_name,\n" +
                "\tb.event_type,\n" +
                "\tdsn.node_name,\n" +
                "\tb.organ_id,\n" +
                "\tb.channel_no,\n" +
                "\tb.start_date,\n" +
                "\tb.end_date,\n" +
                "\tb.schedule_order,\n" +
                "\tb.STATUS,\n" +
                "\tb.use_scene,\n" +
                "\tb.version_no,\n" +
                "\tb.is_quote,\n" +
                "\tb.quote_rule_id,\n" +
                "\tb.event_object,\n" +
                "b.up_attr,b.rule_id,b.rule_belongs ");
        // Binds the final placeholder, the is_quote value to exclude.
        list.add("Y");
            List<Map<String,Object>> result=dao.findAll(sql.toString(), true, dao.args(list));
        // The rows, as column-name maps, are returned in the data table under dsnStructureRules.
        msg.getDataTable().put("dsnStructureRules",result);

        msg.setSuccessMsg(new Message("000000", "成功"));
        return msg.msg();
    }
}

package com.jalnerix.nms.sip.product.transfer.utils;

import com.jalnerix.base.model.DsnRules;
import com.jalnerix.base.model.DsnRulesConst;
import com.jalnerix.base.model.DsnRulesParam;
import com.jalnerix.nms.sip.model.DsnAttributeOption;
import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.DsnStructureRules;
import com.jalnerix.nms.sip.model.SipProductRisks;
import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.model.SipRiskRelation;
import com.jalnerix.nms.sip.model.SipRisks;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.AbsModelRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProductUpdateUtils {

    /**
     * Injected by Spring, so the class has to be obtained as a bean; a plain new instance would
     * leave this null and every database call would fail.
     */
    @Autowired
    AbsModelRepository dao;

    /**
     * 修改model对象
     * @param model 待处理的model对象
     */
    public void update(AbsModel model) {
        // A null model, or a model without the flag property, is skipped silently with nothing
        // written.
        if (null == model) {
            return;
        }
        String className = model.getClass().getName();
        ProductUpdateUtils.UpdateFlag updateFlag = (ProductUpdateUtils.UpdateFlag) model.getOtherProperty("update_flag", ProductUpdateUtils.UpdateFlag.class);
        if (null == updateFlag) {
            return;
        }

        switch (updateFlag) {
            // Delete-then-save makes the save act as a replace. Example: a DsnRulesConst with rule
            // id R and mapping M is deleted by serno, then by (mapping M, rule id R), then
            // deleteOtherdata runs, and finally the model is inserted.
            case I:
                int delna = 0;
                // DsnRules rows are matched by rule id instead of serno, so an incoming rule
                // replaces the stored one even if the two sernos differ.
                if (!(model instanceof DsnRules)) {
                    delna = dao.delete(model.getSerno(), model.getClass());
                }
                if (model instanceof DsnRules) {
                    DsnRules rules =(DsnRules) model;
                    rules.where().addEq(DsnRules.RULE_ID,rules.getRuleId());
                    dao.delete(rules);
                }
                if (model instanceof DsnRulesConst) {
                    DsnRulesConst rules =(DsnRulesConst) model;
                    rules.where().addEq(DsnRulesConst.CONST_MAPPING,rules.getConstMapping());
                    rules.where().addEq(DsnRulesConst.RULE_ID,rules.getRuleId());
                    dao.delete(rules);
                }
                if (model instanceof DsnRulesParam) {
                    DsnRulesParam rules =(DsnRulesParam) model;
                    rules.where().addEq(DsnRulesParam.PARAM_ID,rules.getParamId());
                    rules.where().addEq(DsnRules.RULE_ID,rules.getRuleId());
                    dao.delete(rules);
                }
                if (model instanceof DsnStructureRules){
                    DsnStructureRules dsnStructureRules = (DsnStructureRules)model;
                    dsnStructureRules.where().addEq(DsnStructureRules.RULE_ID,dsnStructureRules.getRuleId());
                    dao.delete(dsnStructureRules);
                }
                // Removes stored rows that share the model's business key while carrying another
                // serno, before the save inserts the model.
                deleteOtherdata(model);
                dao.save(model);
                break;
            case U:
                // Matches on serno alone, so a stored row with the same business key but a
                // different serno is left untouched.
                dao.update(model.getSerno(), model);
                break;
            case D:
                if (!(model instanceof DsnRules)) {
                    dao.delete(model.getSerno(), model.getClass());
                }
                if (model instanceof DsnRules) {
                    DsnRules rules =(DsnRules) model;
                    rules.where().addEq(DsnRules.RULE_ID, rules.getRuleId());
                    dao.delete(rules);
                }
                if (model instanceof DsnRulesConst) {
                    DsnRulesConst rules =(DsnRulesConst) model;
                    rules.where().addEq(DsnRulesConst.CONST_MAPPING, rules.getConstMapping());
                    rules.where().addEq(DsnRulesConst.RULE_ID, rules.getRuleId());
                    dao.delete(rules);
                }
                if (model instanceof DsnRulesParam) {
                    DsnRulesParam rules =(DsnRulesParam) model;
                    rules.where().addEq(DsnRulesParam.PARAM_ID,rules.getParamId());
                    rules.where().addEq(DsnRules.RULE_ID,rules.getRuleId());
                    dao.delete(rules);
                }
                if (model instanceof DsnStructureRules){
                    DsnStructureRules dsnStructureRules = (DsnStructureRules)model;
                    dsnStructureRules.where().addEq(DsnStructureRules.RULE_ID,dsnStructureRules.getRuleId());
                    dao.delete(dsnStructureRules);
                }
                break;
            default:
                break;
        }
    }
    public enum UpdateFlag {
        I,
        U,
        D;

        private UpdateFlag() {
        }
    }

    /**
     * For each type it recognises, this adds equality conditions on that type's key fields to the
     * model's where() and deletes the matching rows. Models of other types are left alone.
     */
    private void deleteOtherdata(AbsModel model){
        if (model instanceof DsnAttributeOption){
            DsnAttributeOption opt = (DsnAttributeOption)model;
            opt.where().addEq(DsnAttributeOption.ATTR_UUID,opt.getAttrUuid());
            opt.where().addEq(DsnAttributeOption.OPTION_NO,opt.getOptionNo());
            opt.where().addEq(DsnAttributeOption.OPTION_NAME,opt.getOptionName());
            dao.delete(opt);
        }
        if (model instanceof DsnBizAttribute){
            DsnBizAttribute biz = (DsnBizAttribute) model;
            biz.where().addEq(DsnBizAttribute.BIZ_UUID,biz.getBizUuid());
            dao.delete(biz);
        }
        if (model instanceof DsnBizAttributeOption){
            DsnBizAttributeOption bizOption = (DsnBizAttributeOption) model;
            bizOption.where().addEq(DsnBizAttributeOption.BIZ_UUID,bizOption.getBizUuid());
            bizOption.where().addEq(DsnBizAttributeOption.OPTION_NO,bizOption.getOptionNo());
            bizOption.where().addEq(DsnBizAttributeOption.OPTION_VALUE,bizOption.getOptionValue());
            // Three key combinations are tried in turn: (biz uuid, option no, option value), then
            // (biz uuid, option name), then (biz uuid, option value). Each later attempt runs only
            // when the one before deleted zero rows. Example: if the option no changed but the
            // name did not, the first delete returns 0 and the second matches by name.
            int delNum = dao.delete(bizOption);
            if (delNum == 0){
                bizOption.where().addEq(DsnBizAttributeOption.BIZ_UUID,bizOption.getBizUuid());
                bizOption.where().addEq(DsnBizAttributeOption.OPTION_NAME,bizOption.getOptionName());
                delNum = dao.delete(bizOption);
                if (delNum == 0){
                    bizOption.where().addEq(DsnBizAttributeOption.BIZ_UUID,bizOption.getBizUuid());
                    bizOption.where().addEq(DsnBizAttributeOption.OPTION_VALUE,bizOption.getOptionValue());
                    dao.delete(bizOption);
                }
            }

        }
        if (model instanceof SipRisks){
            SipRisks sipRisks = (SipRisks) model;
            sipRisks.where().addEq(SipRisks.RISK_UUID,sipRisks.getRiskUuid());
            dao.delete(sipRisks);
        }
        if (model instanceof DsnRules){
            DsnRules rules = (DsnRules) model;
            rules.where().addEq(DsnRules.RULE_ID,rules.getRuleId());
            dao.delete(rules);
        }
        if (model instanceof SipRiskRelation){
            SipRiskRelation riskRelation = (SipRiskRelation) model;
            riskRelation.where().addEq(SipRiskRelation.MAIN_RISK,riskRelation.getMainRisk());
            riskRelation.where().addEq(SipRiskRelation.RISK_UUID,riskRelation.getRiskUuid());
            dao.delete(riskRelation);
        }

        if (model instanceof DsnStructure){
            DsnStructure dsnStructure = (DsnStructure) model;
            dsnStructure.where().addEq(DsnStructure.NODE_NO,dsnStructure.getNodeNo());
            dsnStructure.where().addEq(DsnStructure.UP_NODE,dsnStructure.getUpNode());
            dao.delete(dsnStructure);
        }
        // A product-risk link is identified by the pair of product uuid and risk uuid. Rows that
        // share only one of the two are kept.
        if (model instanceof SipProductRisks){
            SipProductRisks sipProductRisks = (SipProductRisks)model;
            sipProductRisks.where().addEq(SipProductRisks.PRODUCT_UUID,sipProductRisks.getProductUuid());
            sipProductRisks.where().addEq(SipProductRisks.RISK_UUID,sipProductRisks.getRiskUuid());
            dao.delete(sipProductRisks);
        }
    }

    public String getProductImage(String productNo){
        SipProducts product = new SipProducts();
        // Builds a query on product number and takes one match through findOne.
        product.where().addEq(SipProducts.PRODUCT_NO,productNo);
        SipProducts one = dao.findOne(product);
        // Returns an empty string when no product has this number; otherwise returns the stored
        // image value.
        return null == one? "" : one.getProductImage();
    }
}

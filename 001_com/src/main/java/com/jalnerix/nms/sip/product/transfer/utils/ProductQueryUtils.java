/*
 * Looks up structure, attribute, rule, product and risk rows through the injected repository. Each
 * method builds an empty model as a query example, adds equality conditions and the shared
 * md5Callback, then calls findOne or findAll. Every returned row therefore carries the "md5"
 * digest that ProductEqualsUtils compares. Every single-row lookup except queryDynamic returns
 * null both when nothing is found and when StrUtils.isNull rejects the row's serno. List lookups
 * return the repository result unfiltered, and clearProductUtilsCache evicts every entry of the
 * productQueryUtils cache.
 */
package com.jalnerix.nms.sip.product.transfer.utils;

import com.jalnerix.base.model.DsnRules;
import com.jalnerix.base.model.DsnRulesConst;
import com.jalnerix.base.model.DsnRulesParam;
import com.jalnerix.nms.sip.model.DsnAttribute;
import com.jalnerix.nms.sip.model.DsnAttributeOption;
import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnDynamicData;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.DsnStructureRules;
import com.jalnerix.nms.sip.model.SipProductRisks;
import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.model.SipRiskRelation;
import com.jalnerix.nms.sip.model.SipRisks;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.StrUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheConfig;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.stereotype.Component;

@Component
@CacheConfig(cacheNames = "productQueryUtils")
public class ProductQueryUtils {

    /**
     * Runs every query below and is filled by Spring injection, so this class works only as a
     * Spring bean, not when created with new.
     */
    @Autowired
    AbsModelRepository dao;

    /**
     * One instance serves every query, since the callback keeps no instance state and its
     * exclusion list is static.
     */
    private final ModelMd5Callback<AbsModel> md5Callback = new ModelMd5Callback<>();

    public DsnStructure queryStructure(String nodeNo) {
        DsnStructure danStructure = new DsnStructure();
        // Matches on node number only.
        danStructure.where().addEq(DsnStructure.NODE_NO, nodeNo);
        danStructure.where().addCallback(md5Callback);
        danStructure = dao.findOne(danStructure);
        // A row without a serno is treated the same as no row, so callers see null in both cases.
        if (danStructure == null || StrUtils.isNull(danStructure.getSerno())) {
            return null;
        } else {
            return danStructure;
        }
    }

    public DsnStructure queryStructure(String upNode, String nodeType) {
        DsnStructure danStructure = new DsnStructure();
        // Matches a child of upNode with the given node type. The null rules are the same as the
        // lookup by node number, written as two checks.
        danStructure.where().addEq(DsnStructure.UP_NODE, upNode);
        danStructure.where().addEq(DsnStructure.NODE_TYPE, nodeType);
        danStructure.where().addCallback(md5Callback);
        danStructure = dao.findOne(danStructure);
        if (danStructure == null) {
            return null;
        }
        String serno = danStructure.getSerno();
        if (StrUtils.isNull(serno)) {
            return null;
        } else {
            return danStructure;
        }
    }

    public List<DsnStructure> queryStructureList(String upNode, String nodeType) {
        DsnStructure danStructure = new DsnStructure();
        // Same conditions as the single lookup above, but every match is returned, unfiltered by
        // serno.
        danStructure.where().addEq(DsnStructure.UP_NODE, upNode);
        danStructure.where().addEq(DsnStructure.NODE_TYPE, nodeType);
        danStructure.where().addCallback(md5Callback);
        return dao.findAll(danStructure);
    }

    public List<DsnStructure> queryStructures(String upNode) {
        DsnStructure danStructure = new DsnStructure();
        danStructure.where().addEq(DsnStructure.UP_NODE, upNode);
        danStructure.where().addCallback(md5Callback);
        // Sorted by display order, ascending.
        danStructure.setOrderBy(DsnStructure.DISPLAY_ORDER.asc());
        return dao.findAll(danStructure);
    }

    public DsnDynamicData queryDynamic(String nodeNo) {
        DsnDynamicData data = new DsnDynamicData();
        // Matches on RELATE_FK. Unlike the other single-row lookups, the result is returned
        // without a serno check.
        data.where().addEq(DsnDynamicData.RELATE_FK, nodeNo);
        data.where().addCallback(md5Callback);
        return dao.findOne(data);
    }

    public List<DsnStructure> queryPrpStructures(String upNode) {
        DsnStructure danStructure = new DsnStructure();
        danStructure.where().addEq(DsnStructure.UP_NODE, upNode);
        danStructure.where().addCallback(md5Callback);
        // 去掉产品图片、建议书结束时间、建议书开始时间
        danStructure.where().addNotIn(DsnStructure.NODE_NAME, "产品图片", "建议书结束时间", "建议书开始时间");
        danStructure.setOrderBy(DsnStructure.DISPLAY_ORDER.asc());
        return dao.findAll(danStructure);
    }

    public SipProducts queryProduct(String prdUuid) {
        SipProducts sipProduct = new SipProducts();
        // Matches by product UUID, with the usual null-on-missing-serno rule.
        sipProduct.where().addEq(SipProducts.PRODUCT_UUID, prdUuid);
        sipProduct.where().addCallback(md5Callback);
        sipProduct = dao.findOne(sipProduct);
        if (sipProduct == null || StrUtils.isNull(sipProduct.getSerno())) {
            return null;
        } else {
            return sipProduct;
        }
    }

    public DsnBizAttribute queryBizAttribute(String nodeNo) {
        DsnBizAttribute dsnBizAttribute = new DsnBizAttribute();
        // The nodeNo argument is matched against the BIZ_UUID column.
        dsnBizAttribute.where().addEq(DsnBizAttribute.BIZ_UUID, nodeNo);
        dsnBizAttribute.where().addCallback(md5Callback);
        dsnBizAttribute = dao.findOne(dsnBizAttribute);
        if (dsnBizAttribute == null || StrUtils.isNull(dsnBizAttribute.getSerno())) {
            return null;
        } else {
            return dsnBizAttribute;
        }
    }

    public List<DsnBizAttributeOption> queryBizAttributeOption(String bizUuid) {
        DsnBizAttributeOption dsnBizAttributeOption = new DsnBizAttributeOption();
        // All options for the business attribute, in repository order.
        dsnBizAttributeOption.where().addEq(DsnBizAttributeOption.BIZ_UUID, bizUuid);
        dsnBizAttributeOption.where().addCallback(md5Callback);
        return dao.findAll(dsnBizAttributeOption);
    }

    public DsnAttribute queryAttribute(String attrUuid) {
        DsnAttribute danAttribute = new DsnAttribute();
        // Matches by attribute UUID, with the usual null-on-missing-serno rule.
        danAttribute.where().addEq(DsnAttribute.ATTR_UUID, attrUuid);
        danAttribute.where().addCallback(md5Callback);
        danAttribute = dao.findOne(danAttribute);
        if (danAttribute == null || StrUtils.isNull(danAttribute.getSerno())) {
            return null;
        } else {
            return danAttribute;
        }
    }

    public List<DsnAttributeOption> queryAttributeOption(String attrUuid) {
        DsnAttributeOption danAttributeOption = new DsnAttributeOption();
        // All options for the attribute, unfiltered by serno.
        danAttributeOption.where().addEq(DsnAttributeOption.ATTR_UUID, attrUuid);
        danAttributeOption.where().addCallback(md5Callback);
        return dao.findAll(danAttributeOption);
    }

    public DsnRules queryRule(String nodeNo) {
        DsnRules danRules = new DsnRules();
        // Matches on RELATE_FK; queryRules below returns every rule for the same key.
        danRules.where().addEq(DsnRules.RELATE_FK, nodeNo);
        danRules.where().addCallback(md5Callback);
        danRules = dao.findOne(danRules);
        if (danRules == null || StrUtils.isNull(danRules.getSerno())) {
            return null;
        } else {
            return danRules;
        }
    }

    public List<DsnStructureRules> queryStructureRules(String nodeNo) {
        DsnStructureRules dsnStructureRules = new DsnStructureRules();
        // All structure-rule rows for the node number.
        dsnStructureRules.where().addEq(DsnStructureRules.NODE_NO, nodeNo);
        dsnStructureRules.where().addCallback(md5Callback);
        return dao.findAll(dsnStructureRules);
    }

    public List<DsnRulesConst> queryRuleConst(String ruleId) {
        DsnRulesConst danRulesConst = new DsnRulesConst();
        // All constants for the rule id.
        danRulesConst.where().addEq(DsnRulesConst.RULE_ID, ruleId);
        danRulesConst.where().addCallback(md5Callback);
        return dao.findAll(danRulesConst);
    }

    public List<DsnRulesParam> queryRuleParam(String ruleId) {
        DsnRulesParam dsnRulesParam = new DsnRulesParam();
        dsnRulesParam.where().addEq(DsnRulesConst.RULE_ID, ruleId);
        dsnRulesParam.where().addCallback(md5Callback);
        return dao.findAll(dsnRulesParam);
    }

    public SipRiskRelation queryRiskRelation(String mainRisk, String riskUuid) {
        SipRiskRelation sipRiskRelation = new SipRiskRelation();
        // Both the main risk and the risk UUID must match.
        sipRiskRelation.where().addEq(SipRiskRelation.MAIN_RISK, mainRisk);
        sipRiskRelation.where().addEq(SipRiskRelation.RISK_UUID, riskUuid);
        sipRiskRelation.where().addCallback(md5Callback);
        sipRiskRelation = dao.findOne(sipRiskRelation);
        if (sipRiskRelation == null) {
            return null;
        }
        String serno = sipRiskRelation.getSerno();
        if (StrUtils.isNull(serno)) {
            return null;
        } else {
            return sipRiskRelation;
        }
    }

    public SipProductRisks queryProductRelation(String prdUuid, String riskUuid) {
        SipProductRisks sipProductRisks = new SipProductRisks();
        // Both the product UUID and the risk UUID must match.
        sipProductRisks.where().addEq(SipProductRisks.PRODUCT_UUID, prdUuid);
        sipProductRisks.where().addEq(SipProductRisks.RISK_UUID, riskUuid);
        sipProductRisks.where().addCallback(md5Callback);
        sipProductRisks = dao.findOne(sipProductRisks);
        if (sipProductRisks == null) {
            return null;
        }
        String serno = sipProductRisks.getSerno();
        if (StrUtils.isNull(serno)) {
            return null;
        } else {
            return sipProductRisks;
        }
    }

    public SipRisks queryRisk(String riskUuid) {
        SipRisks sipRisk = new SipRisks();
        // Matches by risk UUID alone.
        sipRisk.where().addEq(SipRisks.RISK_UUID, riskUuid);
        sipRisk.where().addCallback(md5Callback);
        sipRisk = dao.findOne(sipRisk);
        if (sipRisk == null) {
            return null;
        }
        String serno = sipRisk.getSerno();
        if (StrUtils.isNull(serno)) {
            return null;
        } else {
            return sipRisk;
        }
    }

    public List<DsnRules> queryRules(String nodeNo) {
        DsnRules dsnRules = new DsnRules();
        // List form of queryRule with the same condition and no serno filtering.
        dsnRules.where().addEq(DsnRules.RELATE_FK, nodeNo);
        dsnRules.where().addCallback(md5Callback);
        return dao.findAll(dsnRules);
    }

    public DsnRules queryRuleByRuleId(String ruleId) {
        DsnRules dsnRules = new DsnRules();
        // Matches on RULE_ID rather than RELATE_FK, with the same null rules as the other
        // single-row lookups.
        dsnRules.where().addEq(DsnRules.RULE_ID, ruleId);
        dsnRules.where().addCallback(md5Callback);
        dsnRules = dao.findOne(dsnRules);
        if (dsnRules == null) {
            return null;
        }
        String serno = dsnRules.getSerno();
        if (StrUtils.isNull(serno)) {
            return null;
        } else {
            return dsnRules;
        }
    }

    // 清空productQueryUtils缓存
    @CacheEvict(allEntries = true)
    public void clearProductUtilsCache() {
    }

}

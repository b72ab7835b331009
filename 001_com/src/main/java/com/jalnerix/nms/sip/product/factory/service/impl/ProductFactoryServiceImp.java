/*
 * Synchronises a product and its risks from a remote product-factory service into local product,
 * risk and design-tree records. saleDate calls the sale-date URL and logs the request and reply;
 * it then writes begin and end dates, and retirement begin and end dates, onto the product and its
 * risks, taking them from the caller's messageBody rather than from the reply. release fetches the
 * full product definition and follows one of three paths, chosen by whether a main risk exists and
 * by exemptProductFlag. Those paths create missing tree nodes from a template, rebuild
 * product-risk and main-rider links, and update risk fields. The remaining public and private
 * methods are lookups on the repository and the design tree that release relies on, which is why
 * their null results surface as exceptions caught there.
 */
package com.jalnerix.nms.sip.product.factory.service.impl;

import com.jalnerix.base.utils.SysTradeLog;
import com.jalnerix.base.utils.SystemAbutmentUtil;
import com.jalnerix.nms.sip.design.product.detail.services.IDetailsService;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipProductRisks;
import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.model.SipRiskRelation;
import com.jalnerix.nms.sip.model.SipRisks;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.enums.SmsEnum;
import com.jalnerix.nms.sip.product.factory.service.ProductFactoryService;
import com.jalnerix.nms.sip.product.main.services.IProductAddService;
import com.jalnerix.nms.sip.product.main.services.IProductListQueryService;
import com.evvivex.logger.Ulog;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.HttpUtils;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.util.CollectionUtils;

/**
 * 产品工厂接口服务
 */
@Service
public class ProductFactoryServiceImp implements ProductFactoryService{
	/**
	 * Generic repository used for every query, update, delete and raw SQL call in this class;
	 * queries are built as model objects whose where() clauses become the filter.
	 */
	@Autowired
	private AbsModelRepository dao;
	@Autowired
	private IProductAddService productAddService; 
	@Autowired
	private IDetailsService detailsService;
	@Autowired
	private IProductListQueryService listQueryService;
	
	/**
	 * The code appends "&officialId=" directly to this value, so the configured URL must already
	 * carry a query string.
	 */
	@Value("${factory.releaseUrl}")
	private String releaseUrl;
	
	/**
	 * Same contract as releaseUrl: the officialId parameter is appended with "&", so this URL must
	 * already contain a query part.
	 */
	@Value("${factory.saleDateUrl}")
	private String saleDateUrl;
	/**
	 * Writes the request and response trade-log entries around the sale-date HTTP call.
	 */
	@Autowired
	private SystemAbutmentUtil systemAbutmentUtil;
	
	/**
	 * @param param 传入参数中productNo为工厂产品编码字段
	 * @return resMap 返回前端json字符串
	 * @discription 产品上下架状态切换
	 */
	@Override
	public String saleDate(Map<String, Object> param) {
		// success starts as "false" so every early return and the catch block report failure
		// unless the happy path overwrites it.
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("success", "false");

		// productNo is only used to build the remote URL; the local records are located by
		// officialInfo.officialCode from messageBody, not by this value.
		String productNo = (String) param.get("productNo");
		if (StrUtils.isNull(productNo)) {
			resMap.put("errorMsg", "产品编码不能为空");
			return JsonUtils.toJson(resMap);
		}
		try {
			String resultSaleDate = "";
			// One transaction number ties the request log entry and the response log entry
			// together, because the same SysTradeLog object is reused for both inserts.
			String transno = UUID.shortUUID();
			SysTradeLog sysTradeLog = new SysTradeLog();
			sysTradeLog.setTransNo(transno);
			sysTradeLog.setParamType(SmsEnum.paramType.paramTypeReq.getType());
			sysTradeLog.setInterfaceNo(SmsEnum.abutmentInterface.abutmentQTS.getType());
			sysTradeLog.setSystemNo(SmsEnum.callSystem.Systemfactory.getType());
			// The logged request data is the full URL that is about to be called, so the log shows
			// exactly what was sent.
			sysTradeLog.setParamData(saleDateUrl + "&officialId=" + productNo);
			systemAbutmentUtil.insertSysTradeLog(sysTradeLog);
			resultSaleDate = HttpUtils.get(saleDateUrl + "&officialId=" + productNo);
			
			// The reply body and the response type overwrite the request values on the shared log
			// object before the second insert.
			sysTradeLog.setParamData(resultSaleDate);
			sysTradeLog.setParamType(SmsEnum.paramType.paramTypeRes.getType());
			systemAbutmentUtil.insertSysTradeLog(sysTradeLog);
			// The reply must be JSON with a result object; a non-JSON body makes json2Map throw,
			// and the catch returns success "false".
			Map<String, Object> resultSale = (Map<String, Object>) JsonUtils.json2Map(resultSaleDate).get("result");
			// Every date written below comes from the caller's messageBody.officialInfo, so a
			// request without messageBody or officialInfo fails with an exception that is caught
			// below.
			Map<String, Object> messageBody = (Map<String, Object>) param.get("messageBody");
			Map<String, Object> officialInfo = (Map<String, Object>) messageBody.get("officialInfo");
			
			Date startDate = null;
			// A far-future fixed date fills the end of an open-ended window, used only when a
			// begin date is present without an end date.
			Date gudingDate = new SimpleDateFormat("yyyy-MM-dd").parse("9999-12-31");
			Date beginDate = StrUtils.isNull(officialInfo.get("beginDate")) ? null : new SimpleDateFormat("yyyy-MM-dd").parse((String) officialInfo.get("beginDate"));
			if (!StrUtils.isNull(beginDate)) {
				startDate = beginDate;
			}
			Date endDate = null;
			// End date rules: an explicit endDate is used as given; a missing endDate with a
			// beginDate becomes the far-future date; with neither, both stay null.
			Date eDate = StrUtils.isNull(officialInfo.get("endDate")) ? null : new SimpleDateFormat("yyyy-MM-dd").parse((String) officialInfo.get("endDate"));
			if (!StrUtils.isNull(eDate)) {
				endDate = eDate;
			} else if (StrUtils.isNull(eDate) && !StrUtils.isNull(beginDate)) {
				endDate = gudingDate;
			}
			
			Date BeginDateyl = null;
			// Retirement dates follow the same rule as the sale dates: a missing retirementEndDate
			// becomes the far-future date only when retirementBeginDate is set.
			Date retirementBeginDate = StrUtils.isNull(officialInfo.get("retirementBeginDate")) ? null : new SimpleDateFormat("yyyy-MM-dd").parse((String) officialInfo.get("retirementBeginDate"));
			if (!StrUtils.isNull(retirementBeginDate)) {
				BeginDateyl = retirementBeginDate;
			}
			
			Date EndDateyl = null;
			Date retirementEndDate = StrUtils.isNull(officialInfo.get("retirementEndDate")) ? null : new SimpleDateFormat("yyyy-MM-dd").parse((String) officialInfo.get("retirementEndDate"));
			if (!StrUtils.isNull(retirementEndDate)) {
				EndDateyl = retirementEndDate;
			} else if (StrUtils.isNull(retirementEndDate) && !StrUtils.isNull(retirementBeginDate)) {
				EndDateyl = gudingDate;
			}
			
			// The risks to update are listed under officialInfo.productInfos, and each one is
			// matched by its productId.
			List<Map<String, Object>> riskList = (List<Map<String, Object>>) officialInfo.get("productInfos");
			SipProducts productnull = new SipProducts();
			// If no local product has this officialCode, the call returns success "true" with a
			// note instead of an error, so the caller treats an unknown product as handled.
			productnull.where().addEq(SipProducts.PRODUCT_NO, (String) officialInfo.get("officialCode"));
			List<SipProducts> productnullList = dao.findAll(productnull);
			if (CollectionUtils.isEmpty(productnullList) || productnullList.size() == 0) {
				resMap.put("success", "true");
				resMap.put("errorMsg", "系统不涉及此产品");
				return JsonUtils.toJson(resMap);
			}
			// Each listed risk receives the same four dates; every SipRisks row whose POLICY_ID
			// equals that risk's productId is updated.
			for (Map<String, Object> risk : riskList) {
				SipRisks sipRisk = new SipRisks();
				sipRisk.setStartDate(startDate);
				sipRisk.setEndDate(endDate);
				sipRisk.setStartDateYl(BeginDateyl);
				sipRisk.setEndDateYl(EndDateyl);
				sipRisk.where().addEq(SipRisks.POLICY_ID, (String) risk.get("productId"));
				dao.update(sipRisk);
			}
			// The product row is updated last, matched by PRODUCT_NO equal to officialCode, with
			// the same four dates as its risks.
			SipProducts product = new SipProducts();
			product.setStartDate(startDate);
			product.setEndDate(endDate);
			product.setStartDateYl(BeginDateyl);
			product.setEndDateYl(EndDateyl);
			product.where().addEq(SipProducts.PRODUCT_NO, (String) officialInfo.get("officialCode"));
			dao.update(product);
			resMap.put("success", "true");
			resMap.put("errorMsg", "");
			return JsonUtils.toJson(resMap);
		} catch (Exception e) {
			Ulog.error(e);
			resMap.put("errorMsg", e);
			return JsonUtils.toJson(resMap);
		}
	}
	
	/**
	 * @param param 传入参数中productNo为工厂产品编码字段
	 * @return resMap 返回前端json字符串
	 * @discription 产品发布信息查询接口
	 */
	@Override
	@Transactional
	public String release(Map<String, Object> param){
		// Transactional: because every exception is caught inside the method, rollback only
		// happens through the explicit setRollbackOnly calls.
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("success", "false");

		String productNo = (String) param.get("productNo");
		if (StrUtils.isNull(productNo)) {
			resMap.put("errorMsg", "产品编码不能为空");
			return JsonUtils.toJson(resMap);
		}
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("officialId", productNo);
		String resultStr = "";
		try {
			// The factory reply is expected to hold result.officialInfo with basicInfo,
			// classifiedInfo and exemptInfo, and result.productInfos as the risk list.
			resultStr = HttpUtils.get(releaseUrl + "&officialId=" + productNo);
			Map<String, Object> result = (Map<String, Object>) JsonUtils.json2Map(resultStr).get("result");
			// An empty result aborts before any write, so there is nothing to roll back at this
			// point.
			if (StrUtils.isNull(result)) {
				resMap.put("errorMsg", "产品工厂-产品信息查询为空");
				return JsonUtils.toJson(resMap);
			}
			Map<String, Object> products = (Map<String, Object>) result.get("officialInfo");
			Map<String, Object> productBasic = (Map<String, Object>) products.get("basicInfo");
			Map<String, Object> productSort = (Map<String, Object>) products.get("classifiedInfo");
			Map<String, Object> exemptInfo = (Map<String, Object>) products.get("exemptInfo");
			List<Map<String, Object>> riskList = (List<Map<String, Object>>) result.get("productInfos");
			String targetPrdName = (String) productBasic.get("officialName");
			String productNoNew = (String) productBasic.get("officialId");
			// Empty or missing beginDate and endDate leave the dates null; otherwise they must be
			// in yyyy-MM-dd form or parsing throws and the whole sync is rolled back.
			Date startDate = null;
			String beginDate = StrUtils.isNull(productBasic.get("beginDate")) ? "" : (String) productBasic.get("beginDate");

			if (!beginDate.equals("")) {
				startDate = new SimpleDateFormat("yyyy-MM-dd").parse(beginDate);
			}
			Date endDate = null;
			String eDate = StrUtils.isNull(productBasic.get("endDate")) ? "" : (String) productBasic.get("endDate");
			if (!eDate.equals("")) {
				endDate = new SimpleDateFormat("yyyy-MM-dd").parse(eDate);
			}
			
			// sourcePrdUuid is passed as the template source to every addProduct4Template and
			// addMainRisk4Template call in this method.
			String sourcePrdUuid = "5BZYFb8X";
			
			// These locals are shared across loop iterations and branches; mainRiskUuid and
			// accyRisksNodeNo in particular keep their last assigned value and are passed on to
			// later template calls.
			String mainRiskUuid = "";
			String riskMNo = "";
			String policyId = "";
			String riskANo = "";
			String riskWNo = "";
			String riskMUuid = "";
			String riskAUuid = "";
			String accyRisksNodeNo = "";
			String addType = "";
			// riskMap is passed to addProduct4Template; it is empty here.
			Map<String, String> riskMap = new HashMap<String, String>();
			if (StrUtils.isNull(targetPrdName)) {
				resMap.put("errorMsg", "产品名称不能为空");
				return JsonUtils.toJson(resMap);
			}
			// Path choice: a main risk (insType "1") with flag "N" rebuilds the product; flag "Y"
			// syncs waiver risks only; every other case, including no main risk or an unmatched
			// flag, attaches riders to existing main risks.
			if (isRiskM(riskList) && Objects.equals((String) exemptInfo.get("exemptProductFlag"), "N")) {
				// The product's design-tree node is found by its node name equal to the product
				// name and by type PRD; a new one is created from the template only when none
				// exists.
				DsnStructure dsn = new DsnStructure();
				dsn.where().addEq(DsnStructure.NODE_NAME, targetPrdName);
				dsn.where().addEq(DsnStructure.NODE_TYPE, NodeType.PRD.code());
				dsn.setOrderBy(DsnStructure.DISPLAY_ORDER.asc());
				List<DsnStructure> dsnList = dao.findAll(dsn);
				if (CollectionUtils.isEmpty(dsnList)) {
					productAddService.addProduct4Template(sourcePrdUuid, targetPrdName, riskMap);
				}
				// All current product-risk links are removed first, so the links after the sync
				// are exactly the main risks added in the loop below.
				SipProductRisks sip = new SipProductRisks();
				sip.where().addEq(SipProductRisks.PRODUCT_UUID, getProductUuid(targetPrdName));
				List<SipProductRisks> proRiskList = dao.findAll(sip);
				if (!CollectionUtils.isEmpty(proRiskList)) {
					for (SipProductRisks productRisks : proRiskList) {
						listQueryService.doCancelProductRiskRelation(getProductUuid(targetPrdName), productRisks.getRiskUuid());
					}
				}

				// Any risk without insType aborts the call with an error, and what the call already
				// wrote is rolled back.
				for (Map<String, Object> riskM : riskList) {
					// Each risk entry must carry productItemBasic and
					// productOperationRule.uwRuleInfo; a missing map throws and triggers the
					// rollback in the catch.
					Map<String, Object> riskMBasic = (Map<String, Object>) riskM.get("productItemBasic");
					Map<String, Object> riskMproductOperationRule = (Map<String, Object>) riskM.get("productOperationRule");
					Map<String, Object> riskMuwRuleInfo = (Map<String, Object>) riskMproductOperationRule.get("uwRuleInfo");
					addType = (String) riskMBasic.get("insType");
					riskMNo = (String) riskMBasic.get("internalId");
					// productId must arrive as a JSON integer; it becomes the risk number, while
					// internalId becomes the policy id and policy code.
					policyId = Integer.toString((Integer) riskMBasic.get("productId"));
					if (StrUtils.isNull(addType)) {
						// what this sync already changed is undone
						TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
						resMap.put("errorMsg", "险种主附类型不能为空");
						return JsonUtils.toJson(resMap);
					}
					// Only main risks ("1") are handled in this outer loop; riders are reached
					// through the inner loop over the same list.
					if (Objects.equals(addType, "1")) {
						addType = "M";
						// The main risk's tree node is created from the template only when no
						// SipRisks row has this internalId as RISK_NO and "M" as its main flag.
						List<SipRisks> sipRisksList = queryRiskList(riskMNo, addType);
						if (CollectionUtils.isEmpty(sipRisksList)) {
							Map<String, String> riskMList = new HashMap<String, String>();
							riskMList.put("2TJdiKxY", (String) riskMBasic.get("productAbbr"));
							riskMList.put("UU5gx2gv", (String) riskMBasic.get("productAbbr"));
							productAddService.addMainRisk4Template(addType, sourcePrdUuid, targetPrdName, riskMList,
									mainRiskUuid, accyRisksNodeNo);
						}
						// The risk row is found by name (productAbbr); mainRiskUuid is the node_no
						// of the parent of that risk's tree node, and rider creation later uses it
						// as the parent.
						riskMUuid = getRiskUuid((String) riskMBasic.get("productAbbr")).getRiskUuid();
						// mainRiskUuid must be set before the inner loop, because riders created
						// there are placed under it.
						mainRiskUuid = getMainRiskUuid(riskMUuid);
						SipRisks sipRiskM = new SipRisks();
						// The row is updated by RISK_NAME, so productAbbr must be unique among
						// risks or every risk with that name receives these values.
						sipRiskM.setRiskNo(policyId);
						sipRiskM.setPolicyId(riskMNo);
						sipRiskM.setPolicyCode(riskMNo);
						sipRiskM.setRiskName((String) riskMBasic.get("productAbbr"));
						sipRiskM.setRiskShortName((String) riskMBasic.get("productAbbr"));
						// Age suffix: minInsuredAge "18" with minRelatedUnit "2" gives "18Y", with
						// "1" gives "18D", and with any other unit gives "18"; when an age is set,
						// the unit must be non-null or equals throws.
						if (!(riskMuwRuleInfo.get("minInsuredAge") == null) && !riskMuwRuleInfo.get("minInsuredAge").equals("")) {
							String agetypeM = "";
							String minRelatedUnit = (String) riskMuwRuleInfo.get("minRelatedUnit");
							if (minRelatedUnit.equals("1")) {
								agetypeM = "D";
							} else if (minRelatedUnit.equals("2")) {
								agetypeM = "Y";
							}
							sipRiskM.setMinAge((String) riskMuwRuleInfo.get("minInsuredAge") + agetypeM);
						} else {
							sipRiskM.setMinAge((String) riskMuwRuleInfo.get("minInsuredAge"));
						}
						sipRiskM.setMinAmount((String) riskMuwRuleInfo.get("minAmount"));
						sipRiskM.setStartDate(startDate);
						sipRiskM.setEndDate(endDate);
						sipRiskM.where().addEq(SipRisks.RISK_NAME, (String) riskMBasic.get("productAbbr"));
						dao.update(sipRiskM);
						// addRisk receives a map with product_uuid and a one-element risk_list,
						// linking just this main risk to the product.
						Map<String, Object> productRiskMap = new HashMap<String, Object>();
						List<Map<String, Object>> riskMlist = new ArrayList<Map<String, Object>>();
						Map<String, Object> riskMP = new HashMap<String, Object>();
						riskMP.put("risk_uuid", riskMUuid);
						riskMP.put("risk_name", riskMBasic.get("productAbbr"));
						riskMlist.add(riskMP);
						productRiskMap.put("product_uuid", getProductUuid(targetPrdName));
						productRiskMap.put("risk_list", riskMlist);
						listQueryService.addRisk(productRiskMap);
						// Existing rider links of this main risk are cancelled before riders are
						// re-added, so riders dropped at the factory lose their tree nodes and
						// relation rows.
						List<SipRiskRelation> sipRiskRelationList = queryRiskRelationList(riskMUuid);
						if (!CollectionUtils.isEmpty(sipRiskRelationList)) {
							for (SipRiskRelation riskRelation : sipRiskRelationList) {
								cancelRisksRelation(riskMUuid, riskRelation.getRiskUuid(), NodeType.N_ACCY_RISKS.code());
							}
						}
						// Riders are looked up in the whole risk list, including the main risk
						// itself, and matched through each entry's
						// productCombination.itemCombinationInfos.
						for (Map<String, Object> riskA : riskList) {
							Map<String, Object> riskABasic = (Map<String, Object>) riskA.get("productItemBasic");
							Map<String, Object> riskAproductOperationRule = (Map<String, Object>) riskA.get("productOperationRule");
							Map<String, Object> riskAuwRuleInfo = (Map<String, Object>) riskAproductOperationRule.get("uwRuleInfo");
							Map<String, Object> riskRelations = (Map<String, Object>) riskA.get("productCombination");
							List<Map<String, Object>> itemCombinationInfos = (List<Map<String, Object>>) riskRelations.get("itemCombinationInfos");
							addType = (String) riskABasic.get("insType");
							riskANo = (String) riskABasic.get("internalId");
							if (StrUtils.isNull(addType)) {
								// what this sync already changed is undone
								TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
								resMap.put("errorMsg", "险种主附类型不能为空");
								return JsonUtils.toJson(resMap);
							}
							// Combination entries whose internalId is not the current main risk
							// are skipped.
							for (Map<String, Object> riskMA : itemCombinationInfos) {
								if (!Objects.equals(riskMA.get("internalId"), riskMNo)) {
									continue;
								}
								// A match needs insType "2" and a comboInternalId equal to this
								// entry's internalId; after a match addType becomes "A", so each
								// rider entry is processed at most once per main risk.
								if (Objects.equals(addType, "2") && Objects.equals(riskMA.get("comboInternalId"), riskANo)) {
									addType = "A";
									// A rider node is created only when no SipRisks row has this
									// internalId as RISK_NO with flag "A"; it is placed under
									// mainRiskUuid.
									List<SipRisks> sipRisksAList = queryRiskList(riskANo, addType);
									if (CollectionUtils.isEmpty(sipRisksAList)) {
										Map<String, String> riskAMList = new HashMap<String, String>();
										riskAMList.put("BUVexWgo", (String) riskABasic.get("productAbbr"));
										riskAMList.put("U0kHtB5K", (String) riskABasic.get("productAbbr"));
										productAddService.addMainRisk4Template(addType, sourcePrdUuid, targetPrdName, riskAMList,
												mainRiskUuid, accyRisksNodeNo);
									}
									riskAUuid = getRiskUuid((String) riskABasic.get("productAbbr")).getRiskUuid();
									SipRisks sipRiskA = new SipRisks();
									sipRiskA.setRiskNo(Integer.toString((Integer) riskABasic.get("productId")));
									sipRiskA.setPolicyId(riskANo);
									sipRiskA.setPolicyCode(riskANo);
									sipRiskA.setRiskName((String) riskABasic.get("productAbbr"));
									sipRiskA.setRiskShortName((String) riskABasic.get("productAbbr"));
									String agetypeA = "";
									String minRelatedUnitA = (String) riskAuwRuleInfo.get("minRelatedUnit");
									// This path compares with "1".equals, so a null unit here
									// gives no suffix instead of throwing.
									if ("1".equals(minRelatedUnitA)) {
										agetypeA = "D";
									} else if ("2".equals(minRelatedUnitA)) {
										agetypeA = "Y";
									}
									sipRiskA.setMinAge((String) riskAuwRuleInfo.get("minInsuredAge") + agetypeA);
									sipRiskA.setMinAmount((String) riskAuwRuleInfo.get("minAmount"));
									sipRiskA.setStartDate(startDate);
									sipRiskA.setEndDate(endDate);
									sipRiskA.where().addEq(SipRisks.RISK_NAME, (String) riskABasic.get("productAbbr"));
									dao.update(sipRiskA);
								}
							}
						}

					}

				}
				// The product row is found by name, and it receives the factory officialId as
				// product number and cbircDesignType as its tip.
				SipProducts product = new SipProducts();
				product.setProductNo(productNoNew);
				product.setProductTip((String) productSort.get("cbircDesignType"));
				product.setStartDate(startDate);
				product.setEndDate(endDate);
				product.where().addEq(SipProducts.PRODUCT_NAME, targetPrdName);
				dao.update(product);
				// The product_tip option is inserted only when no option with this value already
				// exists under the product's child attribute nodes, which keeps repeated syncs
				// from creating duplicates.
				List<DsnBizAttributeOption> productTipList = queryAllAttr(getProductUuid(targetPrdName), "product_tip", (String) productSort.get("cbircDesignType"));
				if (CollectionUtils.isEmpty(productTipList)) {
					String cbircDesignType = (String) productSort.get("cbircDesignType");
					String serno = UUID.shortUUID();
					String optionNo = UUID.shortUUID();
					String productTipName = getProductTip(cbircDesignType);
					// option_order is the design type parsed as an integer, for example "2"
					// becomes 2; a non-numeric type throws and rolls the sync back.
					Integer optionOrder = Integer.valueOf(cbircDesignType);
					String productUuid = getProductUuid(targetPrdName);
					// INSERT ... SELECT writes one option row for each dsn_biz_attribute whose
					// biz_uuid is a child node of the product and whose attr_no is product_tip; if
					// there are no such rows, nothing is inserted.
					StringBuilder sql1 = new StringBuilder(
							new StringBuilder()
									.append("insert into dsn_biz_attribute_option  (serno, biz_uuid, option_no, option_name, option_value, option_order, crt_date, mdf_date, crt_user, mdf_user, data_flag) ")
									.append("SELECT ?,").append("biz_uuid,")
									.append("?,").append("?,")
									.append("?,")
									.append("?,")
									.append("sysdate(),").append("sysdate(),").append("'login_user',").append("'login_user',")
									.append("'1' ").append("FROM ").append("dsn_biz_attribute ")
									.append("WHERE biz_uuid in ").append("(SELECT node_no FROM ")
									.append("dsn_structure WHERE up_node = ?")
									.append(" )  ").append("and attr_no = ?").toString());
					// Parameter order follows the placeholders: serno, option_no, option_name,
					// option_value, option_order, then up_node and attr_no for the subquery.
					dao.update(sql1.toString(), new Object[] { serno, optionNo, productTipName, cbircDesignType,
							optionOrder, productUuid, "product_tip" });
				}
			} else if (Objects.equals((String) exemptInfo.get("exemptProductFlag"), "Y")) {
				// Waiver path: for each risk, every combination entry whose comboInternalId is
				// this risk's internalId names a parent risk, and the waiver is attached according
				// to that parent's main flag.
				for (Map<String, Object> riskW : riskList) {
					Map<String, Object> riskWBasic = (Map<String, Object>) riskW.get("productItemBasic");
					Map<String, Object> riskWproductOperationRule = (Map<String, Object>) riskW.get("productOperationRule");
					Map<String, Object> riskWuwRuleInfo = (Map<String, Object>) riskWproductOperationRule.get("uwRuleInfo");
					Map<String, Object> riskWRelations = (Map<String, Object>) riskW.get("productCombination");
					List<Map<String, Object>> itemCombinationInfos = (List<Map<String, Object>>) riskWRelations.get("itemCombinationInfos");
					addType = (String) riskWBasic.get("insType");
					riskWNo = (String) riskWBasic.get("internalId");
					if (StrUtils.isNull(addType)) {
						// what this sync already changed is undone
						TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
						resMap.put("errorMsg", "险种主附类型不能为空");
						return JsonUtils.toJson(resMap);
					}
					for (Map<String, Object> riskMAW : itemCombinationInfos) {
						if (Objects.equals(riskMAW.get("comboInternalId"), riskWNo)) {
							// The parent risk is looked up by RISK_NO equal to the combination's
							// internalId; if no row is found, the entry is skipped.
							SipRisks sipRisk = queryRisk((String) riskMAW.get("internalId"));
							// A parent flagged "M" gets an "M_W" waiver placed under the parent
							// tree node of the main risk.
							if (!StrUtils.isNull(sipRisk) && Objects.equals(sipRisk.getIsMainRisk(), "M")) {
								addType = "M_W";
								SipRisks sipRisksW = queryRisk(riskWNo);
								mainRiskUuid = getMainRiskUuid(sipRisk.getRiskUuid());
								if (StrUtils.isNull(sipRisksW)) {
									Map<String, String> riskAMList = new HashMap<String, String>();
									riskAMList.put("dL1ze2yO", (String) riskWBasic.get("productAbbr"));
									riskAMList.put("GOhTZT9F", (String) riskWBasic.get("productAbbr"));
									productAddService.addMainRisk4Template(addType, sourcePrdUuid, targetPrdName, riskAMList,
											mainRiskUuid, accyRisksNodeNo);
								}
								SipRisks sipRiskW = new SipRisks();
								// The waiver risk's own productId and internalId are written, as for the
								// main risk.
								sipRiskW.setRiskNo(Integer.toString((Integer) riskWBasic.get("productId")));
								sipRiskW.setPolicyId(riskWNo);
								sipRiskW.setPolicyCode(riskWNo);
								sipRiskW.setRiskName((String) riskWBasic.get("productAbbr"));
								sipRiskW.setRiskShortName((String) riskWBasic.get("productAbbr"));
								String agetypeW = "";
								String minRelatedUnitW = (String) riskWuwRuleInfo.get("minRelatedUnit");
								if (minRelatedUnitW.equals("1")) {
									agetypeW = "D";
								} else if (minRelatedUnitW.equals("2")) {
									agetypeW = "Y";
								}
								sipRiskW.setMinAge((String) riskWuwRuleInfo.get("minInsuredAge") + agetypeW);
								sipRiskW.setMinAmount((String) riskWuwRuleInfo.get("minAmount"));
								sipRiskW.setStartDate(startDate);
								sipRiskW.setEndDate(endDate);
								sipRiskW.where().addEq(SipRisks.RISK_NAME, (String) riskWBasic.get("productAbbr"));
								dao.update(sipRiskW);
								// continue keeps an M_W match from also being tested as an A_W
								// match in the same pass.
								continue;
							}
							// A parent flagged "A" gets an "A_W" waiver; accyRisksNodeNo becomes
							// the parent node of that rider.
							if (!StrUtils.isNull(sipRisk) && Objects.equals(sipRisk.getIsMainRisk(), "A")) {
								addType = "A_W";
								SipRisks sipRisksW = queryRisk(riskWNo);
								accyRisksNodeNo = getMainRiskUuid(sipRisk.getRiskUuid());
								if (StrUtils.isNull(sipRisksW)) {
									Map<String, String> riskAMList = new HashMap<String, String>();
									riskAMList.put("dL1ze2yO12345", (String) riskWBasic.get("productAbbr"));
									riskAMList.put("dzl2D9ih", (String) riskWBasic.get("productAbbr"));
									// mainRiskUuid passed here is whatever an earlier M_W match
									// set in this call, or empty if there was none.
									productAddService.addMainRisk4Template(addType, sourcePrdUuid, targetPrdName, riskAMList,
											mainRiskUuid, accyRisksNodeNo);
								}
								SipRisks sipRiskW = new SipRisks();
								sipRiskW.setRiskNo(Integer.toString((Integer) riskWBasic.get("productId")));
								sipRiskW.setPolicyId(riskWNo);
								sipRiskW.setPolicyCode(riskWNo);
								sipRiskW.setRiskName((String) riskWBasic.get("productAbbr"));
								sipRiskW.setRiskShortName((String) riskWBasic.get("productAbbr"));
								String agetypeW = "";
								String minRelatedUnitW = (String) riskWuwRuleInfo.get("minRelatedUnit");
								if (minRelatedUnitW.equals("1")) {
									agetypeW = "D";
								} else if (minRelatedUnitW.equals("2")) {
									agetypeW = "Y";
								}
								sipRiskW.setMinAge((String) riskWuwRuleInfo.get("minInsuredAge") + agetypeW);
								sipRiskW.setMinAmount((String) riskWuwRuleInfo.get("minAmount"));
								sipRiskW.setStartDate(startDate);
								sipRiskW.setEndDate(endDate);
								sipRiskW.where().addEq(SipRisks.RISK_NAME, (String) riskWBasic.get("productAbbr"));
								dao.update(sipRiskW);
							}
						}
					}
				}
				// The waiver path returns here; the response is the same as the common success at
				// the end.
				resMap.put("success", "true");
				resMap.put("errorMsg", "");
				return JsonUtils.toJson(resMap);
			} else {
				// Rider-only path: each risk whose internalId appears as comboInternalId in its
				// own combinations is attached under the risk named by that entry's internalId,
				// provided that risk is flagged "M".
				for (Map<String, Object> riskA : riskList) {
					Map<String, Object> riskABasic = (Map<String, Object>) riskA.get("productItemBasic");
					Map<String, Object> riskAproductOperationRule = (Map<String, Object>) riskA.get("productOperationRule");
					Map<String, Object> riskAuwRuleInfo = (Map<String, Object>) riskAproductOperationRule.get("uwRuleInfo");
					Map<String, Object> riskRelations = (Map<String, Object>) riskA.get("productCombination");
					List<Map<String, Object>> itemCombinationInfos = (List<Map<String, Object>>) riskRelations.get("itemCombinationInfos");
					addType = (String) riskABasic.get("insType");
					riskANo = (String) riskABasic.get("internalId");
					if (StrUtils.isNull(addType)) {
						// what this sync already changed is undone
						TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
						resMap.put("errorMsg", "险种主附类型不能为空");
						return JsonUtils.toJson(resMap);
					}
					for (Map<String, Object> riskMA : itemCombinationInfos) {
						if (Objects.equals(riskMA.get("comboInternalId"), riskANo)) {
							SipRisks sipRisk = queryRisk((String) riskMA.get("internalId"));
							// Riders whose parent is missing or not a main risk are left untouched
							// on this path.
							if (!StrUtils.isNull(sipRisk) && Objects.equals(sipRisk.getIsMainRisk(), "M")) {
								addType = "A";
								List<SipRisks> sipRisksAList = queryRiskList(riskANo, addType);
								mainRiskUuid = getMainRiskUuid(sipRisk.getRiskUuid());
								if (CollectionUtils.isEmpty(sipRisksAList)) {
									Map<String, String> riskAMList = new HashMap<String, String>();
									riskAMList.put("BUVexWgo", (String) riskABasic.get("productAbbr"));
									riskAMList.put("U0kHtB5K", (String) riskABasic.get("productAbbr"));
									productAddService.addMainRisk4Template(addType, sourcePrdUuid, targetPrdName, riskAMList,
											mainRiskUuid, accyRisksNodeNo);
								}
								riskAUuid = getRiskUuid((String) riskABasic.get("productAbbr")).getRiskUuid();
								SipRisks sipRiskA = new SipRisks();
								// As on the waiver path, the risk's own productId and internalId
								// are written here.
								sipRiskA.setRiskNo(Integer.toString((Integer) riskABasic.get("productId")));
								sipRiskA.setPolicyId(riskANo);
								sipRiskA.setPolicyCode(riskANo);
								sipRiskA.setRiskName((String) riskABasic.get("productAbbr"));
								sipRiskA.setRiskShortName((String) riskABasic.get("productAbbr"));
								String agetypeA = "";
								String minRelatedUnitA = (String) riskAuwRuleInfo.get("minRelatedUnit");
								if (minRelatedUnitA.equals("1")) {
									agetypeA = "D";
								} else if (minRelatedUnitA.equals("2")) {
									agetypeA = "Y";
								}
								sipRiskA.setMinAge((String) riskAuwRuleInfo.get("minInsuredAge") + agetypeA);
								sipRiskA.setMinAmount((String) riskAuwRuleInfo.get("minAmount"));
								sipRiskA.setStartDate(startDate);
								sipRiskA.setEndDate(endDate);
								sipRiskA.where().addEq(SipRisks.RISK_NAME, (String) riskABasic.get("productAbbr"));
								dao.update(sipRiskA);
							}
						}
					}
				}
			}
			// Reached by the main-risk path and the rider-only path after all writes have
			// succeeded.
			resMap.put("success", "true");
			resMap.put("errorMsg", "");
			return JsonUtils.toJson(resMap);

		} catch (Exception e) {
			Ulog.error(e);
			// Because the exception is swallowed, the transaction has to be marked rollback-only
			// here, or the partial writes would commit.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			resMap.put("errorMsg", "系统异常，同步失败");
			return JsonUtils.toJson(resMap);
		}

	}
	/**
	 * @param productTip 传入参数productTip字段
	 * @return productTipDesc 返回productTip描述
	 * @discription 产品类型
	*/
	public String getProductTip(String productTip) {
		// Maps design-type codes "1" to "4" to their Chinese labels; any other code yields an
		// empty string, and a null code throws from the switch.
		String productTipDesc = "";
		switch (productTip) {
		case "1": {
			productTipDesc = "普通型";
			break;
		}
		case "2": {
			productTipDesc = "分红型";
			break;
		}
		case "3": {
			productTipDesc = "万能型";
			break;
		}
		case "4": {
			productTipDesc = "投资连结型";
			break;
		}
		default:
			break;
		}
		return productTipDesc;
	}
	/**
	 * @param productType 传入参数productType字段
	 * @return productTypeDesc 返回productType描述
	 * @discription 产品险种类型
	*/
	public String getProductType(String productType) {
		// Maps risk-type codes "1" to "13" to their Chinese labels; an unknown code yields an
		// empty string and a null code throws.
		String productTypeDesc = "";
		switch (productType) {
		case "1": {
			productTypeDesc = "定期寿险";
			break;
		}
		case "2": {
			productTypeDesc = "终身寿险";
			break;
		}
		case "3": {
			productTypeDesc = "两全保险";
			break;
		}
		case "4": {
			productTypeDesc = "非养老年金的其他年金保险";
			break;
		}
		case "5": {
			productTypeDesc = "养老年金保险";
			break;
		}
		case "6": {
			productTypeDesc = "疾病保险";
			break;
		}
		case "7": {
			productTypeDesc = "医疗保险";
			break;
		}
		case "8": {
			productTypeDesc = "护理保险";
			break;
		}
		case "9": {
			productTypeDesc = "失能收入损失保险";
			break;
		}
		case "10": {
			productTypeDesc = "医疗意外保险";
			break;
		}
		case "11": {
			productTypeDesc = "健康保障委托管理产品";
			break;
		}
		case "12": {
			productTypeDesc = "健康管理服务产品";
			break;
		}
		case "13": {
			productTypeDesc = "意外伤害保险";
			break;
		}
		default:
			break;
		}
		return productTypeDesc;
	}
	/**
	 * @param upNode 传入参数upNode字段,attrNo 传入参数attrNo字段,optionValue 传入参数optionValue字段
	 * @return allAttrList 返回list
	 * @discription 查询产品tip和险种类型中间表
	*/
	private List<DsnBizAttributeOption> queryAllAttr(String upNode,String attrNo,String optionValue) {
		// Finds options with the given value on the attribute record that has attr_no equal to
		// attrNo and sits on a child node of upNode; the scalar subquery expects at most one such
		// attribute.
		final String queryAttr = "select * from dsn_biz_attribute_option where biz_uuid =  " + 
				" (SELECT biz_uuid FROM  "+ 
				"  dsn_biz_attribute  " + 
				"  WHERE biz_uuid in    " + 
				"   (SELECT node_no FROM    "+ 
				"    dsn_structure    "+ 
				"    WHERE up_node = ? )    "+
				"     and attr_no = ?) " + 
				" and option_value = ?";
		List<DsnBizAttributeOption> allAttrList = dao.findAll(queryAttr, DsnBizAttributeOption.class, dao.args(upNode,attrNo,optionValue));
		return allAttrList;
	}
	/**
	 * @param riskList 险种列表
	 * @return isRiskM 返回boolean类型
	 * @discription 判断险种列表中是否存在主险（insType为1）
	*/
	public boolean isRiskM(List<Map<String, Object>> riskList) {
		// Returns true at the first entry whose insType is "1"; an empty list gives false, and an
		// entry without productItemBasic throws.
		boolean isRiskM = false;
		for (Map<String, Object> riskM : riskList) {
			Map<String, Object> riskMBasic = (Map<String, Object>) riskM.get("productItemBasic");
			String addType = (String) riskMBasic.get("insType");
			if (Objects.equals(addType, "1")) {
				isRiskM = true;
				return isRiskM;
			}
		}
		return isRiskM;
	}
	/**
	 * @param targetPrdName 产品名称
	 * @return 产品uuid
	 * @discription 查询产品uuid
	 * */
	public String getProductUuid(String targetPrdName) {
		// The product must already exist by name; a missing product makes findOne return nothing
		// and getProductUuid throws, which release turns into a rollback.
		SipProducts sip = new SipProducts();
		sip.where().addEq(SipProducts.PRODUCT_NAME,targetPrdName);
		SipProducts sipProducts = dao.findOne(sip);
		return sipProducts.getProductUuid();
	}
	/**
	 * @param riskUuid 主险uuid
	 * @return 险种关联列表
	 * @discription 查询主险的险种关联表
	 * */
	public List<SipRiskRelation> queryRiskRelationList(String riskUuid) {
		// Returns every relation row whose MAIN_RISK equals the given uuid; an empty list means no
		// riders are linked.
		SipRiskRelation sipRisks = new SipRiskRelation();
		sipRisks.where().addEq(SipRiskRelation.MAIN_RISK,riskUuid);
		List<SipRiskRelation> sipRiskRelationList = dao.findAll(sipRisks);
		return sipRiskRelationList;
	}
	/**
	 * @param mainRisk 主险uuid,riskUuid 风险uuid,relationType 关系类型
	 * @discription取消关联附加险
	 * */
	public void cancelRisksRelation(String mainRisk, String riskUuid, String relationType) {
		// LIKE with a value that has no wildcard matches node_no exactly; the first parent node
		// found is used, and an empty result throws.
		String sqlMainRiskNodeNo = "SELECT * FROM dsn_structure WHERE node_no IN (SELECT up_node FROM dsn_structure WHERE node_no LIKE ?);";
		List<String> searchMainRiskNodeNo = new ArrayList<>();
		searchMainRiskNodeNo.add(mainRisk);
		List<DsnStructure> mainRiskNodeNoList = dao.findAll(sqlMainRiskNodeNo, DsnStructure.class, dao.args(searchMainRiskNodeNo));
		String mainRiskNodeNo = mainRiskNodeNoList.get(0).getNodeNo();

		String sqlRiskUuidNodeNo = "SELECT * FROM dsn_structure WHERE node_no IN (SELECT up_node FROM dsn_structure WHERE  node_no LIKE ?);";
		List<String> searchRiskUuidNodeNo = new ArrayList<>();
		searchRiskUuidNodeNo.add(riskUuid);
		List<DsnStructure> riskUuidNodeNoList = dao.findAll(sqlRiskUuidNodeNo, DsnStructure.class,
				dao.args(searchRiskUuidNodeNo));
		// When the rider has no tree node, nothing is deleted, not even the relation row.
		if (!CollectionUtils.isEmpty(riskUuidNodeNoList)) {
			String riskUuidNodeNo = riskUuidNodeNoList.get(0).getNodeNo();

			dao.findAll(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, riskUuidNodeNo).model());
			DsnStructure downRiskNode = new DsnStructure();
			// The grouping node is found under the main risk's parent node and filtered by
			// relation type; any type other than n_accy_risks or n_exempt adds no type filter.
			downRiskNode.where().addLike(DsnStructure.UP_NODE, mainRiskNodeNo);

			switch (relationType) {
			case "n_accy_risks": {
				downRiskNode.where().addLike(DsnStructure.NODE_TYPE, "n_accy_risks");
				break;
			}
			case "n_exempt": {
				downRiskNode.where().addLike(DsnStructure.NODE_TYPE, "n_exempt");
				break;
			}
			default:
				break;
			}
			String downRiskNodeNo = dao.findOne(downRiskNode).getNodeNo();

			// The node_seq prefix is built from three node numbers, for example P, D and R give
			// "P.D.R.", and flag-1 nodes matched against it through addLikeL are deleted.
			String relationNodeSeq = (mainRiskNodeNo + "." + downRiskNodeNo + "." + riskUuidNodeNo + ".");
			DsnStructure dsnStructure = DsnStructure.n().where().addEq(DsnStructure.DATA_FLAG, "1").model();
			dsnStructure.where().addLikeL(DsnStructure.NODE_SEQ, relationNodeSeq);
			dao.delete(dsnStructure);
			SipRiskRelation sipRiskRelation = SipRiskRelation.n().where().addEq(SipRiskRelation.DATA_FLAG, "1").model();
			// Empty mainRisk or riskUuid values drop that filter, so with both empty every flag-1
			// relation row would match the delete.
			if (!StrUtils.isNull(mainRisk)) {
				sipRiskRelation.where().addEq(SipRiskRelation.MAIN_RISK, mainRisk);
			}
			if (!StrUtils.isNull(riskUuid)) {
				sipRiskRelation.where().addEq(SipRiskRelation.RISK_UUID, riskUuid);
			}
			dao.delete(sipRiskRelation);
		}

	}
	
	/**
	 * @param riskNo 主附险种编码 ， addType 主附险类型 M主险，A附加险
	 * @discription 查询险种对象集合
	 * */
	public List<SipRisks> queryRiskList(String riskNo,String addType) {
		// Matches on both the risk number and the main flag ("M", "A" or a waiver type), so the
		// same number under another flag is not found.
		SipRisks sipRisks = new SipRisks();
		sipRisks.where().addEq(SipRisks.RISK_NO,riskNo);
		sipRisks.where().addEq(SipRisks.IS_MAIN_RISK,addType);
		List<SipRisks> sipRisksList = dao.findAll(sipRisks);
		return sipRisksList;
	}
	/**
	 * @param riskNo 主附险种编码
	 * @discription 查询险种对象
	 * */
	public SipRisks queryRisk(String riskNo) {
		// Matches on risk number only, so the caller reads the main flag from the returned row.
		SipRisks sipRisks = new SipRisks();
		sipRisks.where().addEq(SipRisks.RISK_NO,riskNo);
		SipRisks sipRisksList = dao.findOne(sipRisks);
		return sipRisksList;
	}
	/**
	 * @param uuid 查询节点，treeview主键值
	 * @return 返回树节点对象
	 * @discription 查询节点
	 * */
	public DsnStructure getStructure(String uuid) {
		// Returns the tree node whose node_no equals the given uuid, or whatever findOne gives
		// when none matches.
		DsnStructure mainRiskDetailDsnStructure = new DsnStructure();
		mainRiskDetailDsnStructure.where().addEq(DsnStructure.NODE_NO, uuid);
		DsnStructure mainRiskDetailDsnStructureList = dao.findOne(mainRiskDetailDsnStructure);
		return mainRiskDetailDsnStructureList;
	}
	/**
	 * 获取主险
	 */
	public String getMainRiskUuid(String riskUuid) {
		// Two lookups: the node whose node_no is riskUuid, then its up_node; the result is that
		// parent's node_no, and a missing node at either step throws.
		DsnStructure mainRiskDetailDsnStructure = new DsnStructure();
		mainRiskDetailDsnStructure.where().addEq(DsnStructure.NODE_NO, riskUuid);
		DsnStructure mainRiskDetailDsnStructureList = dao.findOne(mainRiskDetailDsnStructure);
		DsnStructure mainRiskDsnStructure = new DsnStructure();
		mainRiskDsnStructure.where().addEq(DsnStructure.NODE_NO, mainRiskDetailDsnStructureList.getUpNode());
		DsnStructure mainRiskDsnStructureList = dao.findOne(mainRiskDsnStructure);
		return mainRiskDsnStructureList.getNodeNo();

	}
	/**
	 * @param riskName 主附险种名称
	 * @discription 查询险种对象
	 * */
	public SipRisks getRiskUuid(String riskName) {
		// Despite its name this returns the whole risk row matched by name, and callers read
		// getRiskUuid() from it, so a missing name throws in the caller.
		SipRisks sipRisks = dao.findOne(SipRisks.n().where().addEq(SipRisks.RISK_NAME, riskName).model());
		return sipRisks;
	}
	public static void main(String[] args) {
		// Builds the same success/errorMsg map shape the service returns and prints it as JSON
		// together with one shortUUID value.
		Map<String, Object> resMap = new HashMap<String, Object>();
		resMap.put("success", "false");	
		resMap.put("success", "true");
		resMap.put("errorMsg", "验证");
		System.out.println("ceshi1+++:"+JsonUtils.toJson(resMap));
		System.out.println("ceshi2+++:"+UUID.shortUUID());
	}
}

/*
 * Looks up and links risk records for a product design tree. The query methods read active
 * sip_risks rows, those with data_flag "1". Some leave out risks already tied to a product or to a
 * main risk. Others nest main risks with their "A" and "W" related risks, read from
 * sip_risk_relation. addRisk moves risk nodes in dsn_structure under a target node and hands each
 * details node to ProductCopyServiceImpl.saveRiskRelation. The private helpers rename nodes,
 * upsert product-risk links, map dictionary options to relation types, and rewrite
 * dsn_dynamic_data and sip_risk_relation rows. Every read and write goes through the one injected
 * repository, and the paged queries must set the thread-local page settings before their paged
 * findAll call.
 */
package com.jalnerix.nms.sip.product.risk.services.impl;

import com.jalnerix.nms.sip.design.data.service.StructureService;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnDynamicData;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipProductRisks;
import com.jalnerix.nms.sip.model.SipRiskRelation;
import com.jalnerix.nms.sip.model.SipRisks;
import com.jalnerix.nms.sip.product.main.services.impl.ProductCopyServiceImpl;
import com.jalnerix.nms.sip.product.risk.services.IRiskAddService;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.util.date.DateUtil;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RiskAddServiceImpl implements IRiskAddService {

	/**
	 * Shared repository behind every query, save, update and delete in this class.
	 */
	@Autowired
	private AbsModelRepository dao;

	@Autowired
	private StructureService structureService;

	private final String allowSuffix = "png,gif,jpg,jpeg,bmp,tiff,txt,xml,pdf,zip,rar,doc,ppt,xls,docx,pptx,xlsx,html,htm,webp"; // 允许上传的文件后缀
	/**
	 * 5 * 1024 * 1024 works out to 5,242,880 bytes.
	 */
	private final long allowSize = 5 * 1024 * 1024;// 允许上传的文件大小(b)
	private final String FIELD_VALUE = "field_value";

	@Override
	public ReturnMsg queryMainRiskUnderProduct(String risk, String productUuid, String isMainRisk) {

		String sql = "SELECT * FROM sip_risks " + "WHERE " + "sip_risks.risk_uuid Not IN ( "
				+ "SELECT distinct sip_product_risks.risk_uuid " + "FROM sip_product_risks "
				+ "WHERE sip_product_risks.product_uuid = ?) " + "AND sip_risks.is_main_risk = ? "
				+ " AND (  sip_risks.risk_no LIKE ? OR sip_risks.risk_name LIKE ?)"
				+ " AND sip_risks.data_flag = ?;";
		// Values must follow the five placeholders in order: product, main-risk flag, the same
		// pattern twice for number and name, then data_flag "1".
		List<String> searchParam = new ArrayList<>();
		searchParam.add(productUuid);
		searchParam.add(isMainRisk);
		searchParam.add(("%" + risk + "%"));
		searchParam.add(("%" + risk + "%"));
		searchParam.add("1");
		List<SipRisks> riskList = dao.findAll(sql, SipRisks.class, dao.args(searchParam));

		Return msg = new Return();
		// Only the four listed columns reach the response. The uuid is kept so the caller can link
		// a chosen row.
		msg.setDataList4includes(riskList, SipRisks.class, new String[] { "risk_name", "risk_no", "is_main_risk", "risk_uuid" });
		return msg.msg();
	}

	@Override
	public ReturnMsg queryRisk(String risk, String riskUuid, String isMainRisk) {
		String sql = "SELECT * FROM sip_risks " + "WHERE " + "sip_risks.risk_uuid Not IN ( "
				+ "SELECT distinct sip_risk_relation.risk_uuid " + "FROM sip_risk_relation "
				+ "WHERE sip_risk_relation.main_risk = ?) " + "AND sip_risks.is_main_risk = ?" + "AND ( "
				+ "sip_risks.risk_no LIKE ? OR sip_risks.risk_name LIKE ?)" + "AND sip_risks.data_flag = ? ;";
		List<String> searchParam = new ArrayList<>();
		searchParam.add(riskUuid);
		searchParam.add(isMainRisk);
		searchParam.add(("%" + risk + "%"));
		searchParam.add(("%" + risk + "%"));
		searchParam.add("1");
		List<SipRisks> riskList = dao.findAll(sql, SipRisks.class, dao.args(searchParam));

		Return msg = new Return();
		// Unlike the product query, risk_uuid is not in the output columns.
		msg.setDataList4includes(riskList, SipRisks.class, new String[] { "risk_name", "risk_no", "is_main_risk" });
		return msg.msg();
	}

	@Override
	public ReturnMsg queryMainRiskPage(String riskName, String riskNo, String isMainRisk, String row4Page, String nowPage) {
		SipRisks risk = (SipRisks) SipRisks.n().where().addEq(SipRisks.DATA_FLAG, "1").model();

		if (!StrUtils.isNull(riskName)) {
			risk.where().addLike(SipRisks.RISK_NAME, riskName);
		}

		if (!StrUtils.isNull(riskNo)) {
			risk.where().addLike(SipRisks.RISK_NO, riskNo);
		}

		if (!StrUtils.isNull(isMainRisk)) {
			risk.where().addEq(SipRisks.IS_MAIN_RISK, isMainRisk);
		}
		risk.setOrderBy(SipRisks.MDF_DATE.desc());// 按修改日期倒序

		// As each row is loaded, the callback copies its uuid and name into its extra properties
		// as "code" and "name".
		risk.where().addCallback((RowCallback & Serializable) (row, rows, index) -> {
			SipRisks aRisk = (SipRisks) row;
			aRisk.getOtherProperty().put("code", aRisk.getRiskUuid());
			aRisk.getOtherProperty().put("name", aRisk.getRiskName());
		});

		// Integer.valueOf throws NumberFormatException on a null or non-numeric page value. Both
		// settings go into the thread-local context ahead of the paged findAll call.
		ThreadLocalContext.get().getPageCount().setNowPage(Integer.valueOf(nowPage));
		ThreadLocalContext.get().getPageCount().setRows4Page(Integer.valueOf(row4Page));
		List<Map<String, Object>> mainRiskList = new ArrayList<>();// 主附加险结构体
		List<SipRisks> riskMainList = dao.findAll(risk, true);// 主险附加险列表
		riskMainList.stream().forEach(mainRisk -> {// 主险结构体
			Map<String, Object> mapMain = new HashMap<>();
			mapMain.put("risk_no", mainRisk.getRiskNo());
			mapMain.put("risk_name", mainRisk.getRiskName());
			mapMain.put("is_main_risk", mainRisk.getIsMainRisk());
			mapMain.put("risk_uuid", mainRisk.getRiskUuid());

			// Each main risk costs one query for its "A" rows, one per "A" row for that row's "W"
			// rows, and one for its own "W" rows. A page of 10 main risks with 3 additional risks
			// each runs 10 × (1 + 3 + 1) = 50 queries after the page query.
			String sqlSubRisk = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid " + "In ( "
					+ "SELECT distinct sip_risk_relation.risk_uuid " + "FROM sip_risk_relation "
					+ "WHERE sip_risk_relation.main_risk = ?" + ") " + "AND sip_risks.is_main_risk = ? "
					+ "AND sip_risks.data_flag = ?;";// 附加子险查询语句
			List<String> searchAddParam = new ArrayList<>();
			searchAddParam.add(mainRisk.getRiskUuid());
			searchAddParam.add("A");
			searchAddParam.add("1");
			List<SipRisks> riskSubList = dao.findAll(sqlSubRisk, SipRisks.class, dao.args(searchAddParam));
			List<Map<String, Object>> aRiskList = new ArrayList<>();// 子险结构体
			riskSubList.stream().forEach(aRisk -> {// 子险转换为Map
				Map<String, Object> mapAdd = new HashMap<>();
				mapAdd.put("risk_no", aRisk.getRiskNo());
				mapAdd.put("risk_name", aRisk.getRiskName());
				mapAdd.put("is_main_risk", aRisk.getIsMainRisk());
				mapAdd.put("risk_uuid", aRisk.getRiskUuid());

				String sqlExemptsRisk1 = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid " + "In ( "
						+ "SELECT distinct sip_risk_relation.risk_uuid " + "FROM sip_risk_relation "
						+ "WHERE sip_risk_relation.main_risk = ?" + ") " + "AND sip_risks.is_main_risk = ? "
						+ "AND sip_risks.data_flag = ?;";// 豁免险查询语句

				List<String> searchExeParam = new ArrayList<>();
				searchExeParam.add(aRisk.getRiskUuid());
				// The exempt risks listed under each additional risk are looked up by that
				// additional risk's own uuid. Each additional risk carries its own exempt list.
				searchExeParam.add("W");
				searchExeParam.add("1");

				List<SipRisks> riskExemptsList1 = dao.findAll(sqlExemptsRisk1, SipRisks.class, dao.args(searchExeParam));
				List<Map<String, Object>> exemptsRiskList1 = new ArrayList<>();
				riskExemptsList1.stream().forEach(exemptsRisk -> {
					Map<String, Object> mapExe = new HashMap<>();
					mapExe.put("risk_no", exemptsRisk.getRiskNo());
					mapExe.put("risk_name", exemptsRisk.getRiskName());
					mapExe.put("is_main_risk", exemptsRisk.getIsMainRisk());
					mapExe.put("risk_uuid", exemptsRisk.getRiskUuid());
					exemptsRiskList1.add(mapExe);
				});
				// The exempt list hangs under the additional risk's map, not under the main risk.
				mapAdd.put("exempt_risk", exemptsRiskList1);
				aRiskList.add(mapAdd);
			});

			// Key "accy_risk" holds the additional-risk maps. It is empty when no "A" relation
			// exists.
			mapMain.put("accy_risk", aRiskList);// 主附加险结构体

			// Same query shape as before, but keyed by the main risk's uuid, so these are the
			// exempt risks of the main risk itself.
			String sqlExemptsRisk = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid " + "In ( "
					+ "SELECT distinct sip_risk_relation.risk_uuid " + "FROM sip_risk_relation "
					+ "WHERE sip_risk_relation.main_risk = ?" + ") " + "AND sip_risks.is_main_risk = ? "
					+ "AND sip_risks.data_flag = ?;";
			List<String> searchExemptsParam = new ArrayList<>();
			searchExemptsParam.add(mainRisk.getRiskUuid());
			searchExemptsParam.add("W");
			searchExemptsParam.add("1");
			List<SipRisks> riskExemptsList = dao.findAll(sqlExemptsRisk, SipRisks.class, dao.args(searchExemptsParam));
			List<Map<String, Object>> exemptsRiskList = new ArrayList<>();
			riskExemptsList.stream().forEach(exemptsRisk -> {
				Map<String, Object> mapExe = new HashMap<>();
				mapExe.put("risk_no", exemptsRisk.getRiskNo());
				mapExe.put("risk_name", exemptsRisk.getRiskName());
				mapExe.put("is_main_risk", exemptsRisk.getIsMainRisk());
				mapExe.put("risk_uuid", exemptsRisk.getRiskUuid());
				exemptsRiskList.add(mapExe);
			});
			// A main risk with no "W" relations still gets "exempt_risk" as an empty list.
			mapMain.put("exempt_risk", exemptsRiskList);

			mainRiskList.add(mapMain);
		});
		Return msg = new Return();
		msg.setDataList(mainRiskList);
		return msg.msg();
	}

	@Override
	public ReturnMsg queryMainRiskUnPage(String riskName, String riskNo, String isMainRisk) {
		SipRisks risk = (SipRisks) SipRisks.n().where().addEq(SipRisks.DATA_FLAG, "1").model();

		if (!StrUtils.isNull(riskName)) {
			risk.where().addLike(SipRisks.RISK_NAME, riskName);
		}

		if (!StrUtils.isNull(riskNo)) {
			risk.where().addLike(SipRisks.RISK_NO, riskNo);
		}

		if (!StrUtils.isNull(isMainRisk)) {
			risk.where().addEq(SipRisks.IS_MAIN_RISK, isMainRisk);
		}

		risk.setOrderBy(SipRisks.MDF_DATE.desc());// 按修改日期倒序
		risk.where().addCallback((RowCallback & Serializable) (row, rows, index) -> {
			SipRisks aRisk = (SipRisks) row;
			aRisk.getOtherProperty().put("code", aRisk.getRiskUuid());
			aRisk.getOtherProperty().put("name", aRisk.getRiskName());
		});

		List<Map<String, Object>> mainRiskList = new ArrayList<>();// 主附加险结构体
		// Unlike the paged version, this findAll call passes no paging flag.
		List<SipRisks> riskMainList = dao.findAll(risk);// 主险附加险列表
		riskMainList.stream().forEach(mainRisk -> {// 主险结构体
			Map<String, Object> mapMain = new HashMap<>();
			mapMain.put("risk_no", mainRisk.getRiskNo());
			mapMain.put("risk_name", mainRisk.getRiskName());
			mapMain.put("is_main_risk", mainRisk.getIsMainRisk());
			mapMain.put("risk_uuid", mainRisk.getRiskUuid());

			String sqlSubRisk = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid " + "In ( "
					+ "SELECT distinct sip_risk_relation.risk_uuid " + "FROM sip_risk_relation "
					+ "WHERE sip_risk_relation.main_risk = ?" + ") " + "AND sip_risks.is_main_risk = ? "
					+ "AND sip_risks.data_flag = ?;";// 附加子险查询语句
			List<String> searchAddParam = new ArrayList<>();
			searchAddParam.add(mainRisk.getRiskUuid());
			searchAddParam.add("A");
			searchAddParam.add("1");
			List<SipRisks> riskSubList = dao.findAll(sqlSubRisk, SipRisks.class, dao.args(searchAddParam));
			List<Map<String, Object>> aRiskList = new ArrayList<>();// 子险结构体
			riskSubList.stream().forEach(aRisk -> {// 子险转换为Map
				Map<String, Object> mapAdd = new HashMap<>();
				mapAdd.put("risk_no", aRisk.getRiskNo());
				mapAdd.put("risk_name", aRisk.getRiskName());
				mapAdd.put("is_main_risk", aRisk.getIsMainRisk());
				mapAdd.put("risk_uuid", aRisk.getRiskUuid());

				String sqlExemptsRisk1 = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid " + "In ( "
						+ "SELECT distinct sip_risk_relation.risk_uuid " + "FROM sip_risk_relation "
						+ "WHERE sip_risk_relation.main_risk = ?" + ") " + "AND sip_risks.is_main_risk = ? "
						+ "AND sip_risks.data_flag = ?;";// 豁免险查询语句

				List<String> searchExeParam = new ArrayList<>();
				searchExeParam.add(aRisk.getRiskUuid());
				// The exempt lookup uses the additional risk's own uuid, so each additional risk
				// gets its own list.
				searchExeParam.add("W");
				searchExeParam.add("1");

				List<SipRisks> riskExemptsList1 = dao.findAll(sqlExemptsRisk1, SipRisks.class, dao.args(searchExeParam));
				List<Map<String, Object>> exemptsRiskList1 = new ArrayList<>();
				riskExemptsList1.stream().forEach(exemptsRisk -> {
					Map<String, Object> mapExe = new HashMap<>();
					mapExe.put("risk_no", exemptsRisk.getRiskNo());
					mapExe.put("risk_name", exemptsRisk.getRiskName());
					mapExe.put("is_main_risk", exemptsRisk.getIsMainRisk());
					mapExe.put("risk_uuid", exemptsRisk.getRiskUuid());
					exemptsRiskList1.add(mapExe);
				});
				mapAdd.put("exempt_risk", exemptsRiskList1);
				aRiskList.add(mapAdd);
			});

			// The map shape matches the paged version, so callers can read both results the same
			// way.
			mapMain.put("accy_risk", aRiskList);// 主附加险结构体

			String sqlExemptsRisk = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid " + "In ( "
					+ "SELECT distinct sip_risk_relation.risk_uuid " + "FROM sip_risk_relation "
					+ "WHERE sip_risk_relation.main_risk = ?" + ") " + "AND sip_risks.is_main_risk = ? "
					+ "AND sip_risks.data_flag = ?;";// 主险豁免险查询语句
			List<String> searchExemptsParam = new ArrayList<>();
			searchExemptsParam.add(mainRisk.getRiskUuid());
			searchExemptsParam.add("W");
			searchExemptsParam.add("1");
			List<SipRisks> riskExemptsList = dao.findAll(sqlExemptsRisk, SipRisks.class, dao.args(searchExemptsParam));
			List<Map<String, Object>> exemptsRiskList = new ArrayList<>();
			riskExemptsList.stream().forEach(exemptsRisk -> {
				Map<String, Object> mapExe = new HashMap<>();
				mapExe.put("risk_no", exemptsRisk.getRiskNo());
				mapExe.put("risk_name", exemptsRisk.getRiskName());
				mapExe.put("is_main_risk", exemptsRisk.getIsMainRisk());
				mapExe.put("risk_uuid", exemptsRisk.getRiskUuid());
				exemptsRiskList.add(mapExe);
			});
			mapMain.put("exempt_risk", exemptsRiskList);

			mainRiskList.add(mapMain);
		});
		Return msg = new Return();
		msg.setDataList(mainRiskList);
		return msg.msg();
	}

	@Override
	public ReturnMsg queryRiskPage(String riskName, String riskNo, String isMainRisk, String row4Page, String nowPage) {
		SipRisks risk = (SipRisks) SipRisks.n().where().addEq(SipRisks.DATA_FLAG, "1").model();

		if (!StrUtils.isNull(riskName)) {
			risk.where().addLike(SipRisks.RISK_NAME, riskName);
		}

		if (!StrUtils.isNull(riskNo)) {
			risk.where().addLike(SipRisks.RISK_NO, riskNo);
		}

		if (!StrUtils.isNull(isMainRisk)) {
			risk.where().addEq(SipRisks.IS_MAIN_RISK, isMainRisk);
		}
		risk.setOrderBy(SipRisks.MDF_DATE.desc());// 按修改日期倒序

		risk.where().addCallback((RowCallback & Serializable) (row, rows, index) -> {
			SipRisks aRisk = (SipRisks) row;
			aRisk.getOtherProperty().put("code", aRisk.getRiskUuid());
			aRisk.getOtherProperty().put("name", aRisk.getRiskName());
		});

		// Page number and size must be numeric strings; otherwise Integer.valueOf throws before
		// any query runs.
		ThreadLocalContext.get().getPageCount().setNowPage(Integer.valueOf(nowPage));
		ThreadLocalContext.get().getPageCount().setRows4Page(Integer.valueOf(row4Page));
		List<SipRisks> riskList = dao.findAll(risk, true);

		Return msg = new Return();
		msg.setDataList4includes(riskList, SipRisks.class, new String[] { "risk_name", "risk_no", "is_main_risk" });
		return msg.msg();
	}

	@Override
	public ReturnMsg addRisk(DsnStructure node, Map<String, Object> paramMap) {
		Return msg = new Return();
		List<Map<String, Object>> rightSelectList = (List<Map<String, Object>>) paramMap.get("rigthSelect");
		if (null != rightSelectList && !rightSelectList.isEmpty()) {
			// countNum starts at the target's current child count, read from the count result's
			// "count_node_no" property. With 2 existing children and 3 selections, the moved nodes
			// get display orders 2, 3 and 4.
			int countNum = Integer.parseInt(
					dao.findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, node.getNodeNo()).model().groupBy().count(DsnStructure.NODE_NO))
							.getOtherProperty("count_node_no").toString());
			for (Map<String, Object> tmpMap : rightSelectList) {
				String riskNodeNo = StrUtils.trimStr(tmpMap.get("rigthSelect"));
				DsnStructure riskDetailsNode = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, riskNodeNo).model());
				// The details node's upNode names the risk node, and that node is the one moved.
				DsnStructure riskNode = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, riskDetailsNode.getUpNode()).model());
				// Each moved node gets a fresh serno. Its sequence path is the target's path plus
				// its own node number and a dot, so "0.12." and node "345" give "0.12.345.".
				riskNode.setSerno(UUID.shortUUID());
				riskNode.setNodeSeq(node.getNodeSeq() + riskNode.getNodeNo() + ".");
				riskNode.setUpNode(node.getNodeNo());
				riskNode.setDisplayOrder(countNum++);
				// Saved before the relation step for the details node runs.
				dao.save(riskNode);
				
				//新增险种-附加主险
                ProductCopyServiceImpl.saveRiskRelation(riskDetailsNode, dao);
			}
			msg.setSuccessMsg("添加险种成功！");
			return msg.msg();
		} else {
			// A missing or empty selection writes nothing and only returns a warning.
			msg.setWarnMsg("请选择要添加的险种！");
			return msg.msg();
		}
	}

	
	/**
	 * 险种重命名
	 * 
	 * @param riskName
	 *            险种名称
	 * @param riskDetailNodeno
	 *            险种详情nodeNo
	 */
	private void renameRiskNode(String riskName, String riskDetailNodeno) {
		// A null or empty name leaves every node untouched.
		if (!StrUtils.isNull(riskName)) {
			DsnStructure dsn = new DsnStructure();
			dsn.where().addEq(DsnStructure.NODE_NO, riskDetailNodeno);
			// Loads the details node so its upNode can pick the risk node rows to rename.
			dsn = dao.findOne(dsn);
			dsn.where().addEq(DsnStructure.NODE_NO, dsn.getUpNode());// upNode这个字段是riskNodeNo组成
			List<DsnStructure> dsnList = dao.findAll(dsn);
			// Each match is updated by node number, parent and serno together, so only that exact
			// row gets the new name.
			for (DsnStructure dsn1 : dsnList) {
				DsnStructure mdfDsn = new DsnStructure();
				mdfDsn.where().addEq(DsnStructure.NODE_NO, dsn1.getNodeNo());
				mdfDsn.where().addEq(DsnStructure.UP_NODE, dsn1.getUpNode());
				mdfDsn.where().addEq(DsnStructure.SERNO, dsn1.getSerno());
				mdfDsn.setNodeName(riskName);
				dao.update(mdfDsn);
			}
		}

	}

	/**
	 * 维护产品险种表
	 * 
	 * @param productNodeNo 产品结构表节点号
	 * @param currentNodeNo 险种结构表节点号
	 */
	private void maintainProductAndRiskRelation(String productNodeNo, String currentNodeNo) {
		// Checks for a link row by product and risk before writing. An existing pair takes the
		// update branch, and a new pair is inserted, so the same pair is never inserted twice.
		SipProductRisks sip_product_risks4Query = new SipProductRisks();
		sip_product_risks4Query.where().addEq(SipProductRisks.PRODUCT_UUID, productNodeNo);
		sip_product_risks4Query.where().addEq(SipProductRisks.RISK_UUID, currentNodeNo);
		List<SipProductRisks> sip_product_riskses = dao.findAll(sip_product_risks4Query);

		// 如果已存在值那么修改时要条件修改
		if (null != sip_product_riskses && !sip_product_riskses.isEmpty()) {
			SipProductRisks sip_product_risks4Update = new SipProductRisks();
			sip_product_risks4Update.where().addEq(SipProductRisks.PRODUCT_UUID, productNodeNo);
			sip_product_risks4Update.where().addEq(SipProductRisks.RISK_UUID, currentNodeNo);
			dao.update(sip_product_risks4Update);

		} else {
			// The insert carries only the two keys. Any other columns are left to the repository
			// or table defaults.
			SipProductRisks sip_product_risks4Insert = new SipProductRisks();
			sip_product_risks4Insert.setProductUuid(productNodeNo);
			sip_product_risks4Insert.setRiskUuid(currentNodeNo);
			dao.save(sip_product_risks4Insert);
		}

	}

	/**
	 * When the dictionary has options for bizUUUD4RiskType, the result is true only if some
	 * option's value equals isMainRisk and its name is "主险". With no options, the trimmed code
	 * "M", "1" or "是" counts as main. For example, no options and " M " gives true. The dictionary
	 * branch compares isMainRisk untrimmed.
	 */
	public boolean checkMainRisk(String isMainRisk, String bizUUUD4RiskType) {
		boolean mainRiskFlag = false;
		List<DsnBizAttributeOption> dsnBizAttributeOptionList = queryDic4RiskType(bizUUUD4RiskType);
		if (null != dsnBizAttributeOptionList && !dsnBizAttributeOptionList.isEmpty()) {
			for (DsnBizAttributeOption dsnBizAttributeOption : dsnBizAttributeOptionList) {
				String optionValue = dsnBizAttributeOption.getOptionValue();
				String optionName = dsnBizAttributeOption.getOptionName();
				// There is no break: later options can only set the flag to true, never reset it.
				if (isMainRisk.equals(optionValue) && "主险".equals(optionName)) {
					mainRiskFlag = true;
				}
			}

		} else {
			if ("M".equals(StrUtils.trimStr(isMainRisk)) || "1".equals(StrUtils.trimStr(isMainRisk)) || "是".equals(StrUtils.trimStr(isMainRisk))) {
				mainRiskFlag = true;
			}
		}
		return mainRiskFlag;
	}

	/*
	 * @param bizUUID 附表险种类型
	 */
	private List<DsnBizAttributeOption> queryDic4RiskType(String bizUUID) {
		// Returns null, not an empty list, when no option exists. Callers check for null before
		// looping.
		DsnBizAttributeOption dsnBizAttributeOption4Query = new DsnBizAttributeOption();
		dsnBizAttributeOption4Query.where().addEq(DsnBizAttributeOption.BIZ_UUID, bizUUID);
		List<DsnBizAttributeOption> dsnBizAttributeOptionList = dao.findAll(dsnBizAttributeOption4Query);
		if (null != dsnBizAttributeOptionList && !dsnBizAttributeOptionList.isEmpty()) {
			return dsnBizAttributeOptionList;
		}
		return null;
	}

	/**
	 * Gathers the relation fields from the request map and passes them to dealRiskRelation. The
	 * parent risk uuid is the main side, and current_node_no is the related side.
	 */
	private void maintainSipRiskRelation(Map<String,Object> paramMap) {
		String mainRisk = StrUtils.trimStr(paramMap.get("parent_risk_uuid"));//mainRiskUUID
		String riskUUID = StrUtils.trimStr(paramMap.get("current_node_no"));
		String riskOrderRelation = StrUtils.trimStr(paramMap.get("risk_order_relation"));
		String isMainRisk = StrUtils.trimStr(paramMap.get("is_main_risk"));
		StrUtils.trimStr(paramMap.get("bizUUUD4RiskType"));
		String relationType = getRelationType(StrUtils.trimStr(paramMap.get("bizUUUD4RiskType")),isMainRisk);
		String isRequired = StrUtils.trimStr(paramMap.get("is_required"));
		String isRecommend = StrUtils.trimStr(paramMap.get("is_recommend"));
		// "S" becomes "N" and "M" becomes "Y". Any other value, including empty, passes through
		// unchanged and decides in dealRiskRelation whether a row is replaced.
		if ("S".equals(isRequired)) {
			isRequired = "N";
		} else if ("M".equals(isRequired)) {
			isRequired = "Y";
		}
		// A missing start or end date falls back to the current system date, so both dates are
		// always set.
		Date startDate = StrUtils.isNull(paramMap.get("start_date")) ? DateUtil.sysDate() : DateUtil.object2Date(paramMap.get("start_date"));
		Date endDate = StrUtils.isNull(paramMap.get("end_date")) ? DateUtil.sysDate() : DateUtil.object2Date(paramMap.get("end_date"));

		dealRiskRelation(mainRisk,riskUUID,riskOrderRelation,relationType,isRequired,isRecommend,startDate,endDate);

	}

	/**
	 * The first dictionary option whose value equals isMainRisk and whose name is "附加险", "豁免险" or
	 * "子险" gives ADDED, EXEMPT or SUB. Without options, "2" or "A" gives ADDED, "3" or "W" gives
	 * EXEMPT, and anything else gives "". So "W" with no options yields EXEMPT, which matches the
	 * "W" rows nested as exempt risks in the tree queries.
	 */
	private String getRelationType(String bizUUUD4RiskType, String isMainRisk) {
		List<DsnBizAttributeOption> dsnBizAttributeOptionList = queryDic4RiskType(bizUUUD4RiskType);
		String relationType = "";
		if (null != dsnBizAttributeOptionList && !dsnBizAttributeOptionList.isEmpty()) {
			for (DsnBizAttributeOption dsnBizAttributeOption : dsnBizAttributeOptionList) {
				String optionName = dsnBizAttributeOption.getOptionName();
				String optionValue = dsnBizAttributeOption.getOptionValue();
				if (optionName.equals("附加险") && isMainRisk.equals(optionValue)) {
					relationType = "ADDED";
					break;
				} else if (optionName.equals("豁免险") && isMainRisk.equals(optionValue)) {
					relationType = "EXEMPT";
					break;
				} else if (optionName.equals("子险") && isMainRisk.equals(optionValue)) {
					relationType = "SUB";
					break;
				}
			}
		} else {
			// This fallback has no code for SUB, so SUB can come only from the dictionary.
			if ("2".equals(isMainRisk) || "A".equals(isMainRisk)) {
				relationType = "ADDED";
			} else if ("3".equals(isMainRisk) || "W".equals(isMainRisk)) {
				relationType = "EXEMPT";
			}
		}
		return relationType;
	}

	/**
	 * Selects the attribute definitions stored in dsn_dynamic_data for the child nodes of
	 * currentNodeNo, in display order. For each one, it replaces the dynamic-data row keyed by
	 * that attribute's biz_uuid with a new row holding the submitted value.
	 */
	private void dealdsn_dynamic_data(Map<String, Object> paramMap, String currentNodeNo) {
		/*
		 * 附表存储关系判断附表与数据表中对应
		 */
		StringBuilder sql = new StringBuilder();
		sql.append("select * from dsn_biz_attribute where biz_uuid in ( SELECT node_no from dsn_structure where up_node = ? ) ").append(" and stored_tab = ? ")
				.append(" order by display_order ");
		AbsModelRepository.Args queryArgs = dao.args();
		queryArgs.args().add(currentNodeNo);
		queryArgs.args().add("dsn_dynamic_data");
		List<Map<String, Object>> attrList = dao.findAll(String.valueOf(sql), queryArgs);
		if (attrList != null && !attrList.isEmpty()) {
			String biz_uuid = "";
			String storedField = "";
			for (Map<String, Object> dsn_biz_attribute : attrList) {
				// Attributes without a biz_uuid are skipped, since the delete and insert are keyed
				// on it.
				if (StrUtils.isNull(dsn_biz_attribute.get("biz_uuid"))) {
					continue;
				}
				biz_uuid = StrUtils.trimStr(dsn_biz_attribute.get("biz_uuid"));
				/*
				 * 先删除数据 and 保存数据
				 */
				DsnDynamicData dynamicData = new DsnDynamicData();
				dynamicData.where().addEq(DsnDynamicData.RELATE_TAB, "dsn_biz_attribute");
				dynamicData.where().addEq(DsnDynamicData.RELATE_FIELD, "biz_uuid");
				dynamicData.where().addEq(DsnDynamicData.RELATE_FK, biz_uuid);
				dynamicData = dao.findOne(dynamicData);
				// An existing row is deleted by serno before the insert, so each biz_uuid keeps
				// one current row.
				if (!StrUtils.isNull(dynamicData.getSerno())) {
					DsnDynamicData dsn_Dynamic4Delete = new DsnDynamicData();
					dsn_Dynamic4Delete.where().addEq(DsnDynamicData.SERNO, dynamicData.getSerno());
					dao.delete(dsn_Dynamic4Delete);
				}

				DsnDynamicData dynamicDataSave = new DsnDynamicData();
				dynamicDataSave.setRelateTab("dsn_biz_attribute");
				dynamicDataSave.setRelateField("biz_uuid");
				dynamicDataSave.setRelateFk(biz_uuid);

				storedField = StrUtils.trimStr(dsn_biz_attribute.get("stored_field"));

				try {
					// The bean property is stored_field with underscores removed, so "field_value"
					// becomes "fieldvalue". The value is read from paramMap under the original
					// stored_field key.
					BeanUtils.setProperty(dynamicDataSave, storedField.replace("_", ""), StrUtils.trimStr(paramMap.get(storedField)));
				} catch (Exception e) {
					Ulog.error("动态表存储险种信息异常：：动态表字段[" + storedField + "]内容【" + StrUtils.trimStr(paramMap.get("attr_no")) + "】");
					e.printStackTrace();
				}
				dao.save(dynamicDataSave);
			}
		}
	}

	/**
	 * Replaces or inserts the relation between a main risk and a related risk. A non-empty
	 * isRequired deletes any existing pair and writes a new row. An empty isRequired inserts only
	 * when no row exists and otherwise leaves the current one alone.
	 */
	private void dealRiskRelation(String mainRiskUUid, String subRiskUUID,
								  String riskOrderRelation, String relationType,
								  String isRequired, String isRecommend,
								  Date startDate, Date endDate) {
		/*
		 * 维护险种关系
		 */
		SipRiskRelation sipRiskRelation4Query = new SipRiskRelation();
		sipRiskRelation4Query.where().addEq(SipRiskRelation.MAIN_RISK, mainRiskUUid);
		sipRiskRelation4Query.where().addEq(SipRiskRelation.RISK_UUID, subRiskUUID);
		// Read before the delete, so the check below still sees whether a row existed beforehand.
		SipRiskRelation sipRiskRelation4Result = dao.findOne(sipRiskRelation4Query);
		if (!StrUtils.isNull(isRequired)) {
			SipRiskRelation sipRiskRelation4Delete = new SipRiskRelation();
			sipRiskRelation4Delete.where().addEq(SipRiskRelation.MAIN_RISK, mainRiskUUid);
			sipRiskRelation4Delete.where().addEq(SipRiskRelation.RISK_UUID, subRiskUUID);
			dao.delete(sipRiskRelation4Delete);
		}
		if (StrUtils.isNull(sipRiskRelation4Result.getSerno()) || !StrUtils.isNull(isRequired)) {
			SipRiskRelation sipRiskRelation4Insert = new SipRiskRelation();
			sipRiskRelation4Insert.setMainRisk(mainRiskUUid);
			sipRiskRelation4Insert.setRiskUuid(subRiskUUID);
			// An empty relation type is stored as the four-letter text "null", not as a database
			// NULL.
			sipRiskRelation4Insert.setRelationType(relationType.equals("") ? "null" : relationType);
			sipRiskRelation4Insert.setIsRequired(isRequired);
			sipRiskRelation4Insert.setIsRecommend(isRecommend);
			dao.save(sipRiskRelation4Insert);
		}
	}
}

/*
 * Queries insurance risk records from sip_risks and returns them, through Return, as ReturnMsg
 * lists of either SipRisks rows or nested maps. Each risk is tied to the DsnStructure tree: its
 * detail node has node_no equal to the risk uuid, and that node's up_node names the parent node
 * returned under "dsn_structure". The nested queries walk sip_risk_relation from a main risk to
 * its related risks of kind "A" and "W", and from each "A" risk to its own "W" risks.
 * queryRisk4Ajax offers the risks of the kind matching a tree node's type, leaving out names
 * already placed under that node. addRisk re-parents the parent nodes of the chosen risks under
 * that node and then records their relations.
 */
package com.jalnerix.nms.sip.product.risk.services.impl;

import com.jalnerix.nms.sip.design.data.service.StructureService;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipProductRisks;
import com.jalnerix.nms.sip.model.SipRisks;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.main.services.impl.ProductCopyServiceImpl;
import com.jalnerix.nms.sip.product.risk.dao.IRiskDao;
import com.jalnerix.nms.sip.product.risk.services.IRiskListQueryService;
import com.jalnerix.nms.sip.product.structure.dao.IStructureDao;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 描述：险种列表查询服务实现
 * 
 */

@Service
public class RiskListQueryServiceImpl implements IRiskListQueryService {
	/**
	 * 数据Dao接口
	 */
	@Autowired
	private AbsModelRepository dao;
	/**
	 * 节点Dao接口
	 */
	@Autowired
	private IStructureDao structureDaoImpl;
	@Autowired
	private StructureService structureService;
	@Autowired
	@Lazy
	private IRiskDao riskDao;

	/**
	 * 允许上传的文件后缀名
	 */
	private final String allowSuffix = "png,gif,jpg,jpeg,bmp,tiff,txt,xml,pdf,zip,rar,doc,ppt,xls,docx,pptx,xlsx,html,htm,webp";
	/**
	 * 最大上传大小
	 */
	private final long allowSize = 1024 * 1024 * 5;
	/**
	 * 数据字典的FieldValue
	 */
	private final String FIELD_VALUE = "field_value";

	/**
	 * 描述：根据险种名称，险种代码，主险主险编号查询主险信息
	 */
	@Override
	public ReturnMsg queryMainRiskUnderProduct(String risk, String productUuid, String isMainRisk) {
		// Picks risks of the requested kind whose uuid is not yet linked to the product in
		// sip_product_risks, that match by substring on number or name, and whose data_flag is
		// '1'. For example, risk "ab" turns both LIKE parameters into "%ab%". A null risk is
		// concatenated as "%null%".
		String sql = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid Not IN ( SELECT distinct sip_product_risks.risk_uuid FROM sip_product_risks WHERE sip_product_risks.product_uuid = ?) AND sip_risks.is_main_risk = ? "
				+ " AND (  sip_risks.risk_no LIKE ? OR sip_risks.risk_name LIKE ?) AND sip_risks.data_flag = ?;";

		// The order of this list must match the five ? placeholders in turn: product uuid, kind,
		// the two LIKE patterns, and the data flag.
		List<String> searchParam = new ArrayList<String>();
		searchParam.add(productUuid);
		searchParam.add(isMainRisk);
		searchParam.add("%" + risk + "%");
		searchParam.add("%" + risk + "%");
		searchParam.add("1");
		List<SipRisks> riskList = dao.findAll(sql, SipRisks.class, dao.args(searchParam));
		Return msg = new Return();

		// Only these four columns are put in the returned data list, so the other SipRisks fields
		// are not sent to the caller.
		msg.setDataList4includes(riskList, SipRisks.class,
				new String[] { "risk_name", "risk_no", "is_main_risk", "risk_uuid" });
		return msg.msg();
	}

	/**
	 * 主险附加搜索
	 */
	@Override
	public ReturnMsg queryRisk(String risk, String riskUuid, String isMainRisk) {
		// Has the same shape as the product query, but leaves out risks already related to the
		// given main risk in sip_risk_relation rather than risks linked to a product.
		String sql = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid Not IN ( SELECT distinct sip_risk_relation.risk_uuid FROM sip_risk_relation WHERE sip_risk_relation.main_risk = ?) AND sip_risks.is_main_risk = ?"
				+ "AND ( sip_risks.risk_no LIKE ? OR sip_risks.risk_name LIKE ?)" + "AND sip_risks.data_flag = ? ;";

		List<String> searchParam = new ArrayList<String>();
		searchParam.add(riskUuid);
		searchParam.add(isMainRisk);
		searchParam.add("%" + risk + "%");
		searchParam.add("%" + risk + "%");
		searchParam.add("1");
		List<SipRisks> riskList = dao.findAll(sql, SipRisks.class, dao.args(searchParam));
		Return msg = new Return();
		msg.setDataList4includes(riskList, SipRisks.class,
				new String[] { "risk_name", "risk_no", "is_main_risk", "risk_uuid" });
		return msg.msg();
	}

	/**
	 * 主险附加查询
	 */
	@Override
	public ReturnMsg queryMainRiskPage(String riskName, String riskNo, String isMainRisk) {
		// The filter is built up on the model's where clause. data_flag '1' is always applied.
		// LIKE on name and number and equality on kind are added only when StrUtils.isNull reports
		// the argument as non-empty.
		SipRisks risk = SipRisks.n().where().addEq(SipRisks.DATA_FLAG, "1").model();

		if (!StrUtils.isNull(riskName)) {
			risk.where().addLike(SipRisks.RISK_NAME, riskName);
		}
		if (!StrUtils.isNull(riskNo)) {
			risk.where().addLike(SipRisks.RISK_NO, riskNo);
		}
		if (!StrUtils.isNull(isMainRisk)) {
			risk.where().addEq(SipRisks.IS_MAIN_RISK, isMainRisk);
		}
		// Rows come back newest modification first.
		risk.setOrderBy(SipRisks.MDF_DATE.desc());

		// The callback casts its first argument to the row and copies the uuid and name into the
		// "code" and "name" extra properties of that row.
		risk.where().addCallback((given0, given1, given2) -> {
			SipRisks aRisk = (SipRisks) given0;// 得到行数据
			aRisk.getOtherProperty().put("code", aRisk.getRiskUuid());
			aRisk.getOtherProperty().put("name", aRisk.getRiskName());
		});

		List<Map<String, Object>> mainRiskList = new ArrayList<Map<String, Object>>();
		List<SipRisks> riskMainList = dao.findAll(risk, true);
		// For each main risk, this builds a map of its own columns, its parent tree node, its "A"
		// risks with their "W" risks, and its own "W" risks.
		riskMainList.stream().forEach(mainRisk -> {
			Map<String, Object> mapMain = new HashMap<String, Object>();
			// 主险
			mapMain.put("risk_no", mainRisk.getRiskNo());
			mapMain.put("risk_name", mainRisk.getRiskName());
			mapMain.put("is_main_risk", mainRisk.getIsMainRisk());
			mapMain.put("risk_uuid", mainRisk.getRiskUuid());
			mapMain.put("template_product_uuid", mainRisk.getTemplateProductUuid());
			// 将主险的nodeNo封装到集合中
			DsnStructure mainRiskDetailDsnStructure = new DsnStructure();
			mainRiskDetailDsnStructure.where().addEq(DsnStructure.NODE_NO, mainRisk.getRiskUuid());
			// The risk's own node is found by node_no equal to the risk uuid, and its up_node then
			// selects the parent node. Both findOne results are dereferenced at once, so each
			// listed risk is expected to have a detail node.
			DsnStructure mainRiskDetailDsnStructureList = dao.findOne(mainRiskDetailDsnStructure);
			// 将主险的上一级节点的NodeNo封装到集合中
			DsnStructure mainRiskDsnStructure = new DsnStructure();
			mainRiskDsnStructure.where().addEq(DsnStructure.NODE_NO, mainRiskDetailDsnStructureList.getUpNode());
			DsnStructure mainRiskDsnStructureList = dao.findOne(mainRiskDsnStructure);
			// 封装上一级nodeNo结果
			mapMain.put("dsn_structure", mainRiskDsnStructureList);
			// 查询出所有附加险的集合
			String sqlSubRisk = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid In ( SELECT distinct sip_risk_relation.risk_uuid FROM sip_risk_relation WHERE sip_risk_relation.main_risk = ?) AND sip_risks.is_main_risk = ? AND sip_risks.data_flag = ?;";
			// The parameters bind the main risk uuid as sip_risk_relation.main_risk, kind "A", and
			// data_flag '1'.
			List<String> searchAddParam = new ArrayList<String>();
			searchAddParam.add(mainRisk.getRiskUuid());
			searchAddParam.add("A");
			searchAddParam.add("1");
			List<SipRisks> riskSubList = dao.findAll(sqlSubRisk, SipRisks.class, dao.args(searchAddParam));
			// 将附加险集合以及其所属的条件险封装到list中
			List<Map<String, Object>> aRiskList = new ArrayList<Map<String, Object>>();
			// Each "A" risk gets the same column map and parent lookup as its main risk, plus its
			// own list of "W" risks.
			riskSubList.stream().forEach(aRisk -> {
				Map<String, Object> mapAdd = new HashMap<String, Object>();
				// 附加险
				mapAdd.put("risk_no", aRisk.getRiskNo());
				mapAdd.put("risk_name", aRisk.getRiskName());
				mapAdd.put("is_main_risk", aRisk.getIsMainRisk());
				mapAdd.put("risk_uuid", aRisk.getRiskUuid());
				mapAdd.put("template_product_uuid", aRisk.getTemplateProductUuid());
				// 将附加险的nodeNo封装到集合中
				DsnStructure addRiskDetailDsnStructure = new DsnStructure();
				addRiskDetailDsnStructure.where().addEq(DsnStructure.NODE_NO, aRisk.getRiskUuid());
				DsnStructure addRiskDetailDsnStructureList = dao.findOne(addRiskDetailDsnStructure);
				// 将附加险的上一级节点的NodeNo封装到集合中
				DsnStructure addRiskDsnStructure = new DsnStructure();
				addRiskDsnStructure.where().addEq(DsnStructure.NODE_NO, addRiskDetailDsnStructureList.getUpNode());
				// The upper node of an attached risk must also have the main risk's upper node
				// number somewhere in its node sequence.
				addRiskDsnStructure.where().addLike(DsnStructure.NODE_SEQ, mainRiskDsnStructureList.getNodeNo());
				DsnStructure addRiskDsnStructureList = dao.findOne(addRiskDsnStructure);
				// 封装上一级nodeNo结果
				mapAdd.put("dsn_structure", addRiskDsnStructureList);
				// 查询附加险所属的条件险
				String sqlExemptsRisk1 = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid In ( SELECT distinct sip_risk_relation.risk_uuid FROM sip_risk_relation WHERE sip_risk_relation.main_risk = ?) AND sip_risks.is_main_risk = ? AND sip_risks.data_flag = ? order by sip_risks.crt_date desc;";
				List<String> searchExeParam = new ArrayList<String>();
				searchExeParam.add(aRisk.getRiskUuid());
				searchExeParam.add("W");
				searchExeParam.add("1");
				List<SipRisks> riskExemptsList1 = dao.findAll(sqlExemptsRisk1, SipRisks.class,
						dao.args(searchExeParam));
				// 将条件险集合封装到list中
				List<Map<String, Object>> exemptsRiskList1 = new ArrayList<Map<String, Object>>();
				// Each "W" risk under an "A" risk is mapped the same way as the others.
				riskExemptsList1.stream().forEach(exemptsRisk -> {
					Map<String, Object> mapExe = new HashMap<String, Object>();
					// 条件险
					mapExe.put("risk_no", exemptsRisk.getRiskNo());
					mapExe.put("risk_name", exemptsRisk.getRiskName());
					mapExe.put("is_main_risk", exemptsRisk.getIsMainRisk());
					mapExe.put("risk_uuid", exemptsRisk.getRiskUuid());
					mapExe.put("template_product_uuid", exemptsRisk.getTemplateProductUuid());
					// 将条件险险的nodeNo封装到集合中
					DsnStructure exemptsRiskDetailDsnStructure = new DsnStructure();
					exemptsRiskDetailDsnStructure.where().addEq(DsnStructure.NODE_NO, exemptsRisk.getRiskUuid());
					DsnStructure exemptsRiskDetailDsnStructureList = (DsnStructure) dao
							.findOne(exemptsRiskDetailDsnStructure);
					// 将条件险的上一级节点的NodeNo封装到集合中
					DsnStructure exemptsRiskDsnStructure = new DsnStructure();
					exemptsRiskDsnStructure.where().addEq(DsnStructure.NODE_NO,
							exemptsRiskDetailDsnStructureList.getUpNode());
					// The parent of this "W" node must have the parent node number of the "A" risk
					// inside its node_seq, which keeps the match within that branch of the tree.
					exemptsRiskDsnStructure.where().addLike(DsnStructure.NODE_SEQ,
							addRiskDsnStructureList.getNodeNo());
					DsnStructure exemptsRiskDsnStructureList = dao.findOne(exemptsRiskDsnStructure);
					// 封装上一级nodeNo结果
					mapExe.put("dsn_structure", exemptsRiskDsnStructureList);
					exemptsRiskList1.add(mapExe);
				});
				// 附加险的条件险放入附加险list中
				mapAdd.put("exempt_risk", exemptsRiskList1);
				aRiskList.add(mapAdd);
			});
			// 主险下的附加险
			mapMain.put("accy_risk", aRiskList);
			// 主险下的条件险集合
			String sqlExemptsRisk = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid In ( SELECT distinct sip_risk_relation.risk_uuid FROM sip_risk_relation WHERE sip_risk_relation.main_risk = ?) AND sip_risks.is_main_risk = ? AND sip_risks.data_flag = ? order by sip_risks.crt_date asc;";
			List<String> searchExemptsParam = new ArrayList<String>();
			searchExemptsParam.add(mainRisk.getRiskUuid());
			searchExemptsParam.add("W");
			searchExemptsParam.add("1");
			List<SipRisks> riskExemptsList = dao.findAll(sqlExemptsRisk, SipRisks.class, dao.args(searchExemptsParam));
			// 将主险下的条件险封装到list中
			List<Map<String, Object>> exemptsRiskList = new ArrayList<Map<String, Object>>();
			riskExemptsList.stream().forEach(exemptsRisk -> {
				Map<String, Object> mapExe = new HashMap<String, Object>();
				// 条件险
				mapExe.put("risk_no", exemptsRisk.getRiskNo());
				mapExe.put("risk_name", exemptsRisk.getRiskName());
				mapExe.put("is_main_risk", exemptsRisk.getIsMainRisk());
				mapExe.put("risk_uuid", exemptsRisk.getRiskUuid());
				mapExe.put("template_product_uuid", exemptsRisk.getTemplateProductUuid());
				// 将条件险的nodeNo封装到集合中
				DsnStructure exemptsRiskDetailDsnStructure = new DsnStructure();
				exemptsRiskDetailDsnStructure.where().addEq(DsnStructure.NODE_NO, exemptsRisk.getRiskUuid());
				DsnStructure exemptsRiskDetailDsnStructureList = (DsnStructure) dao
						.findOne(exemptsRiskDetailDsnStructure);
				// 将条件险的上一级节点的NodeNo封装到集合中
				DsnStructure exemptsRiskDsnStructure = new DsnStructure();
				exemptsRiskDsnStructure.where().addEq(DsnStructure.NODE_NO,
						exemptsRiskDetailDsnStructureList.getUpNode());
				// The parent here is limited to nodes whose node_seq contains the main risk's
				// parent node number.
				exemptsRiskDsnStructure.where().addLike(DsnStructure.NODE_SEQ, mainRiskDsnStructureList.getNodeNo());
				DsnStructure exemptsRiskDsnStructureList = dao.findOne(exemptsRiskDsnStructure);
				// 封装上一级nodeNo结果
				mapExe.put("dsn_structure", exemptsRiskDsnStructureList);
				exemptsRiskList.add(mapExe);
			});
			mapMain.put("exempt_risk", exemptsRiskList);
			mainRiskList.add(mapMain);
		});
		Return msg = new Return();
		// Each element holds risk_no, risk_name, is_main_risk, risk_uuid, template_product_uuid
		// and dsn_structure, plus "accy_risk" and "exempt_risk" lists.
		msg.setDataList(mainRiskList);
		return msg.msg();
	}

	/**
	 * 主险附加查询(按产品)
	 */
	@Override
	public ReturnMsg queryMainRiskUnPage(String productUuid) {
		// Product-risk links are filtered by data_flag '1' and, when productUuid is non-empty, by
		// a LIKE on product_uuid. They come back newest modified first.
		SipProductRisks risks = SipProductRisks.n().where().addEq(SipRisks.DATA_FLAG, "1").model();
		if (!StrUtils.isNull(productUuid)) {
			risks.where().addLike(SipProductRisks.PRODUCT_UUID, productUuid);
		}
		risks.setOrderBy(SipProductRisks.MDF_DATE.desc());
		List<SipProductRisks> riskList = dao.findAll(risks);
		List<Map<String, Object>> mainRiskList = new ArrayList<Map<String, Object>>();
		// 封装主险结果
		riskList.stream().forEach(risk -> {
			// Each link's risk_uuid is resolved to its sip_risks row with an equality filter only,
			// and the result is then dereferenced.
			SipRisks riskUuid = SipRisks.n().where().addEq(SipRisks.RISK_UUID, risk.getRiskUuid()).model();
			SipRisks mainRisk = dao.findOne(riskUuid);
			Map<String, Object> mapMain = new HashMap<String, Object>();
			// 主险
			mapMain.put("risk_no", mainRisk.getRiskNo());
			mapMain.put("risk_name", mainRisk.getRiskName());
			mapMain.put("is_main_risk", mainRisk.getIsMainRisk());
			mapMain.put("risk_uuid", mainRisk.getRiskUuid());
			// 查询出所有附加险的集合
			String sqlSubRisk = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid In ( SELECT distinct sip_risk_relation.risk_uuid FROM sip_risk_relation WHERE sip_risk_relation.main_risk = ?) AND sip_risks.is_main_risk = ? AND sip_risks.data_flag = ?;";
			List<String> searchAddParam = new ArrayList<String>();
			searchAddParam.add(mainRisk.getRiskUuid());
			searchAddParam.add("A");
			searchAddParam.add("1");
			List<SipRisks> riskSubList = dao.findAll(sqlSubRisk, SipRisks.class, dao.args(searchAddParam));
			// 将附加险集合以及其所属的条件险封装到list中
			List<Map<String, Object>> aRiskList = new ArrayList<Map<String, Object>>();
			riskSubList.stream().forEach(aRisk -> {
				Map<String, Object> mapAdd = new HashMap<String, Object>();
				// 附加险
				mapAdd.put("risk_no", aRisk.getRiskNo());
				mapAdd.put("risk_name", aRisk.getRiskName());
				mapAdd.put("is_main_risk", aRisk.getIsMainRisk());
				mapAdd.put("risk_uuid", aRisk.getRiskUuid());
				// 查询附加险所属的条件险
				String sqlExemptsRisk1 = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid In ( SELECT distinct sip_risk_relation.risk_uuid FROM sip_risk_relation WHERE sip_risk_relation.main_risk = ?) AND sip_risks.is_main_risk = ? AND sip_risks.data_flag = ?;";
				List<String> searchExeParam = new ArrayList<String>();
				searchExeParam.add(aRisk.getRiskUuid());
				searchExeParam.add("W");
				searchExeParam.add("1");
				List<SipRisks> riskExemptsList1 = dao.findAll(sqlExemptsRisk1, SipRisks.class,
						dao.args(searchExeParam));
				// 将条件险集合封装到list中
				List<Map<String, Object>> exemptsRiskList1 = new ArrayList<Map<String, Object>>();
				// Only the four basic columns are kept for each "W" risk in this product view.
				riskExemptsList1.stream().forEach(exemptsRisk -> {
					Map<String, Object> mapExe = new HashMap<String, Object>();
					// 条件险
					mapExe.put("risk_no", exemptsRisk.getRiskNo());
					mapExe.put("risk_name", exemptsRisk.getRiskName());
					mapExe.put("is_main_risk", exemptsRisk.getIsMainRisk());
					mapExe.put("risk_uuid", exemptsRisk.getRiskUuid());
					exemptsRiskList1.add(mapExe);
				});
				// 附加险的条件险放入附加险list中
				mapAdd.put("exempt_risk", exemptsRiskList1);
				aRiskList.add(mapAdd);
			});
			// 主险下的附加险
			mapMain.put("accy_risk", aRiskList);
			// 主险下的条件险集合
			String sqlExemptsRisk = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid In ( SELECT distinct sip_risk_relation.risk_uuid FROM sip_risk_relation WHERE sip_risk_relation.main_risk = ?) AND sip_risks.is_main_risk = ? AND sip_risks.data_flag = ?;";
			List<String> searchExemptsParam = new ArrayList<String>();
			searchExemptsParam.add(mainRisk.getRiskUuid());
			searchExemptsParam.add("W");
			searchExemptsParam.add("1");
			// These are the "W" risks related directly to the main risk, which sit beside the
			// "accy_risk" list in the same map.
			List<SipRisks> riskExemptsList = dao.findAll(sqlExemptsRisk, SipRisks.class, dao.args(searchExemptsParam));
			// 将主险下的条件险封装到list中
			List<Map<String, Object>> exemptsRiskList = new ArrayList<Map<String, Object>>();
			riskExemptsList.stream().forEach(exemptsRisk -> {
				Map<String, Object> mapExe = new HashMap<String, Object>();
				// 条件险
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

	/**
	 * 描述：险种查询，附带上一级节点信息
	 */
	@Override
	public ReturnMsg queryRiskPage(String riskName, String riskNo, String isMainRisk) {
		// Gives a flat list: the same optional filters and ordering as queryMainRiskPage, but
		// without any relation lookups.
		SipRisks risk = SipRisks.n().where().addEq(SipRisks.DATA_FLAG, "1").model();

		if (!StrUtils.isNull(riskName)) {
			risk.where().addLike(SipRisks.RISK_NAME, riskName);
		}
		if (!StrUtils.isNull(riskNo)) {
			risk.where().addLike(SipRisks.RISK_NO, riskNo);
		}
		if (!StrUtils.isNull(isMainRisk)) {
			risk.where().addEq(SipRisks.IS_MAIN_RISK, isMainRisk);
		}
		risk.setOrderBy(SipRisks.MDF_DATE.desc());

		risk.where().addCallback((given0, given1, given2) -> {
			SipRisks aRisk = (SipRisks) given0;// 得到行数据
			aRisk.getOtherProperty().put("code", aRisk.getRiskUuid());
			aRisk.getOtherProperty().put("name", aRisk.getRiskName());
		});
		List<SipRisks> riskList = dao.findAll(risk, true);
		List<Map<String, Object>> returnRiskList = new ArrayList<Map<String, Object>>();
		riskList.stream().forEach(aRisk -> {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("risk_no", aRisk.getRiskNo());
			map.put("risk_name", aRisk.getRiskName());
			map.put("is_main_risk", aRisk.getIsMainRisk());
			map.put("risk_uuid", aRisk.getRiskUuid());
			map.put("template_product_uuid", aRisk.getTemplateProductUuid());
			// 将nodeNo封装到集合中
			DsnStructure riskDetailDsnStructure = new DsnStructure();
			riskDetailDsnStructure.where().addEq(DsnStructure.NODE_NO, aRisk.getRiskUuid());
			// Both the risk's own node and its parent are fetched, and only the parent goes into
			// "dsn_structure". The detail node is dereferenced, so each listed risk is expected to
			// have one.
			DsnStructure riskDetailDsnStructureList = dao.findOne(riskDetailDsnStructure);
			// 将上一级节点的NodeNo封装到集合中
			DsnStructure riskDsnStructure = new DsnStructure();
			riskDsnStructure.where().addEq(DsnStructure.NODE_NO, riskDetailDsnStructureList.getUpNode());

			DsnStructure riskDsnStructureList = dao.findOne(riskDsnStructure);
			// 封装上一级nodeNo结果
			map.put("dsn_structure", riskDsnStructureList);
			returnRiskList.add(map);
		});
		Return msg = new Return();
		msg.setDataList(returnRiskList);
		return msg.msg();
	}

	@Override
	public ReturnMsg queryRisk4Ajax(DsnStructure node, String riskName) {
		String isMainRisk = "M";
		// The node type is upper-cased and mapped with NodeType.valueOf, which throws
		// IllegalArgumentException when no constant matches. Sub-risk nodes give "S", attached
		// nodes "A" and exempt nodes "W". Any other type keeps "M".
		switch (NodeType.valueOf(node.getNodeType().toUpperCase())) {
		case N_SUB_RISKS:
			isMainRisk = "S";
			break;
		case N_ACCY_RISKS:
			isMainRisk = "A";
			break;
		case N_EXEMPT:
			isMainRisk = "W";
			break;
		default:
		}
		// 找到所有已放置在树下的节点名,后面查询时排除
		List<DsnStructure> riskNameList = dao.findAll(DsnStructure.n().where()
				.addEq(DsnStructure.UP_NODE, node.getNodeNo()).model());
		// 查询该类型下可选的险种
		SipRisks risk = SipRisks.n().where().addEq(SipRisks.DATA_FLAG, "1").addEq(SipRisks.IS_MAIN_RISK, isMainRisk).model();
		// Each child node name adds a NOT IN condition on risk_name. For example, children named
		// "X" and "Y" keep both of those risks out of the offered list.
		riskNameList.forEach(dsn -> risk.where().addNotIn(SipRisks.RISK_NAME, dsn.getNodeName()));
		risk.where().addCallback((given0, given1, given2) -> {
			SipRisks aRisk = (SipRisks) given0;// 得到行数据
			aRisk.getOtherProperty().put("code", aRisk.getRiskUuid());
			aRisk.getOtherProperty().put("name", aRisk.getRiskName());
		});
		// The list holds the active risks of the chosen kind that are not yet under the node, each
		// carrying "code" and "name" from the callback.
		List<SipRisks> riskList = dao.findAll(risk);

		// The client receives a single map in the data list: candidates under "leftSelect",
		// "ajaxtype" set to "select", and "blankline" false.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("leftSelect", riskList);
		map.put("ajaxtype", "select");
		map.put("blankline", false);
		Return msg = new Return();
		msg.getDataList().add(map);
		return msg.msg();
	}

	@Override
	public ReturnMsg addRisk(DsnStructure node, Map<String, Object> paramMap) {
		Return msg = new Return();
		// The chosen items are read from the key "rigthSelect", spelled as here, and each item
		// also holds its node number under that same key.
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> rightSelectList = (List<Map<String, Object>>) paramMap.get("rigthSelect");
		// A null or empty selection returns a warning at once and saves nothing.
		if (null == rightSelectList || rightSelectList.isEmpty()) {
			msg.setWarnMsg("请选择要添加的险种！");
			return msg.msg();
		}
		// countNum is the number of nodes already under the target node, read from the
		// "count_node_no" property that the grouped count produces. With 3 existing children, the
		// new nodes get display orders 3, 4 and so on.
		int countNum = Integer
				.parseInt((dao.findOne(DsnStructure.n().where()
						.addEq(DsnStructure.UP_NODE, node.getNodeNo()).model().groupBy().count(DsnStructure.NODE_NO)))
								.getOtherProperty("count_node_no").toString());
		for (Map<String, Object> tmpMap : rightSelectList) {
			// The chosen value is the node number of the risk's detail node. Its up_node leads to
			// the node that is actually moved.
			String riskNodeNo = StrUtils.trimStr(tmpMap.get("rigthSelect"));
			DsnStructure riskDetailsNode = (DsnStructure) dao
					.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, riskNodeNo).model());
			DsnStructure riskNode = dao.findOne(
					DsnStructure.n().where().addEq(DsnStructure.NODE_NO, riskDetailsNode.getUpNode()).model());
			// The moved node gets a fresh serno and is re-parented under the target. Its node_seq
			// becomes the target's seq plus its own node number and a dot: for example "R.P." and
			// "X" give "R.P.X.".
			riskNode.setSerno(UUID.shortUUID());
			riskNode.setNodeSeq(node.getNodeSeq() + riskNode.getNodeNo() + ".");
			riskNode.setUpNode(node.getNodeNo());
			// The post-increment gives each selected node the next display order after the
			// existing children, in selection order.
			riskNode.setDisplayOrder(countNum++);
			dao.save(riskNode);
			// After each node is saved, the risk relations are recorded from the detail node
			// through ProductCopyServiceImpl.saveRiskRelation with the same dao.
			ProductCopyServiceImpl.saveRiskRelation(riskDetailsNode, dao);
		}
		msg.setSuccessMsg("添加险种成功！");
		return msg.msg();
	}
}

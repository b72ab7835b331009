/*
 * Maintains attribute nodes in the design structure tree and the attribute tables behind them:
 * dsn_structure nodes, their per-node dsn_biz_attribute rows and options, and the shared
 * dsn_attribute rows and options those rows point to by attr_uuid. Edits go through mdfAttribute,
 * which validates, rewrites the structure node, checks for duplicates, then replaces the biz row
 * and its options and creates the shared row only when none exists. selectAttrToSave adds existing
 * attributes as new child nodes. bizAttrInfoDel removes a node's subtree and removes shared data
 * once nothing refers to it. Other methods answer option lookups, duplicate checks and
 * risk-attribute listings for a product.
 */
package com.jalnerix.nms.sip.design.attribute.services.impl;

import com.jalnerix.base.service.RuleUsedService;
import com.jalnerix.nms.sip.design.attribute.services.IAttributeService;
import com.jalnerix.nms.sip.design.tree.services.IPublicTreeService;
import com.jalnerix.nms.sip.model.DsnAttribute;
import com.jalnerix.nms.sip.model.DsnAttributeOption;
import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipProductRisks;
import com.jalnerix.nms.sip.model.SipRiskRelation;
import com.jalnerix.nms.sip.model.SipRisks;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.main.services.impl.ProductCopyServiceImpl;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.pojo.Message;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.repository.core.utils.RepEnum;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 属性配置树的属性信息维护
 *
 */
@Service
public class AttributeServiceImpl implements IAttributeService {
	/**
	 * Repository used for every read, write and raw SQL query in this service.
	 */
	@Autowired
	private AbsModelRepository dao;
	/**
	 * Used only to mirror newly created attribute nodes into the public menu tree.
	 */
	@Autowired
	private IPublicTreeService treeService;
	/**
	 * Called before structure rows are deleted, so rules hung under a removed subtree are cleaned
	 * up too.
	 */
	@Autowired
	private RuleUsedService ruleUsedService;

	/**
	 * 1、查询 DSN_BIZ_ATTRIBUTE
	 */
	@Override
	public ReturnMsg mdfAttributeInit(String nodeNo) {
		// Returns the node's dsn_structure row and its dsn_biz_attribute row (looked up by
		// biz_uuid = nodeNo), with the biz row's biz_uuid and attr_name overwritten from the
		// structure so the form shows the node's current name; both rows are expected to exist.
		Return msg = new Return();
		if (StrUtils.isNull(nodeNo)) {
			msg.setFailMsg("节点编码不能为空");
			return msg.msg();
		}
		DsnStructure structure = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, nodeNo).model());
		DsnBizAttribute biz_attr = dao
				.findOne(DsnBizAttribute.n().where().addEq(DsnBizAttribute.BIZ_UUID, nodeNo).model());

		biz_attr.setBizUuid(structure.getNodeNo());
		biz_attr.setAttrName(structure.getNodeName());
		msg.setDataTable(new Object[] { structure });
		msg.setDataTable(new Object[] { biz_attr });
		return msg.msg();
	}

	@Override
	public ReturnMsg mdfAttribute(DsnStructure structure, DsnBizAttribute bizAttr, DsnAttribute allAttr,
								  List<DsnBizAttributeOption> optionList) {
		// validateAttr only records failures on msg, so the success flag has to be read here
		// before anything is written.
		Return msg = new Return();
		validateAttr(msg, bizAttr);
		if (!msg.isSuccessflag()) {
			return msg.msg();
		}
		// updateStructure runs before the duplicate and numeric checks below, so the node's name
		// and display order are saved even when a later check returns a failure.
		String nodeNo = structure.getNodeNo();
		/* 更新Structure */
		updateStructure(structure, bizAttr.getAttrName());
		/* 再更新bizAttr */
		bizAttr.setBizUuid(nodeNo);
		// 查询是否存在相同的属性代码，如果存在则不能覆盖
		List<Object> queryValue = new ArrayList<Object>();
		// Looks for an attribute with the same code, name and UI type on any node whose parent has
		// the same node_type as this node's parent, e.g. under another risk's node of the same
		// kind, so one attribute definition is reused rather than entered twice.
		StringBuilder sql = new StringBuilder();
		sql.append(
				"SELECT DISTINCT dba.attr_uuid, dba.attr_no, dba.attr_name, dba.ui_type, dba.not_null  ");
		sql.append(" FROM dsn_structure ds, dsn_biz_attribute dba, dsn_attribute da ");
		sql.append(" WHERE ds.node_no = dba.biz_uuid AND dba.attr_uuid = da.attr_uuid");
		sql.append(
				" AND ds.up_node IN (SELECT upds.node_no FROM dsn_structure upds WHERE upds.node_type = (select node_type from dsn_structure where node_no = ?))");
		queryValue.add(structure.getUpNode());
		sql.append(" AND da.attr_no = ? AND da.attr_name = ? AND da.ui_type = ?");
		queryValue.add(bizAttr.getAttrNo());
		queryValue.add(bizAttr.getAttrName());
		queryValue.add(bizAttr.getUiType());
		// 修改时 attr_uuid不为空
		if (!StrUtils.isNull(bizAttr.getAttrUuid())) {
			// On edit the attribute's own attr_uuid is excluded so it does not match itself.
			sql.append("AND da.attr_uuid != ? ");
			queryValue.add(bizAttr.getAttrUuid());
		}
		List<Map<String, Object>> all = dao.findAll(String.valueOf(sql),dao.args(queryValue));
		if (all != null && !all.isEmpty()) {
			msg.setFailMsg("属性代码" + bizAttr.getAttrNo() + ",属性名称" + bizAttr.getAttrName() + "已存在，不可重复录入，请从已有属性中选择");
			return msg.msg();
		}
		// attrNo is non-blank here because validateAttr checked it, which matters since the
		// matcher needs a non-null string.
		if (isNumeric(bizAttr.getAttrNo())) {
			msg.setFailMsg("属性代码" + bizAttr.getAttrNo() + "不能为纯数字");
			return msg.msg();
		}
		// One generated id fills whichever of the two records lacks an attr_uuid, so a new biz row
		// and a new shared row end up linked by the same value.
		String attrUuid = UUID.shortUUID();
		if (StrUtils.isNull(bizAttr.getAttrUuid())) {
			bizAttr.setAttrUuid(attrUuid);
		}
		if (StrUtils.isNull(allAttr.getAttrUuid())) {
			allAttr.setAttrUuid(attrUuid);
		}

		// Choice-type controls (radio, checkbox, select, radioSelect) must arrive with at least
		// one option; other UI types may send an empty list.
		String uiType = StrUtils.trimStr(bizAttr.getUiType());
		if (("radio".equals(uiType) || "checkbox".equals(uiType) || "select".equals(uiType)
				|| "radioSelect".equals(uiType)) && optionList.isEmpty()) {
			msg.setFailMsg("请添加单选/多选信息/下拉选信息");
			return msg.msg();
		}

		updateAttribute(bizAttr, allAttr, optionList);
		return msg.msg();
	}

	/**
	 * Matches an optional leading '-', ',' or '+', digits, an optional '.', then more digits, so
	 * at least two digits are needed: "12" and "1.5" match, "7" and "a1" do not.
	 */
	public static boolean isNumeric(String str) {
		String regex = "[-,+]?[0-9]+[.]?[0-9]+";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

	/**
	 * dsn_biz_attr 先删除再保存
	 * @param bizAttribute
	 * @param allAttribute
	 * @param optionList
	 * @return
	 */
	private Return updateAttribute(DsnBizAttribute bizAttribute, DsnAttribute allAttribute, List<DsnBizAttributeOption> optionList) {
		// The biz type is taken from the nearest ancestor that is not a grouping node (see
		// queryBizType) and the row is marked as not mapped before it is written.
		Return r = new Return();
		// 查询属性类型节点
		bizAttribute.setBizType(queryBizType(bizAttribute.getBizUuid()));
		bizAttribute.setIsMapping("N");
		bizAttribute.where().addEq(DsnBizAttribute.BIZ_UUID, bizAttribute.getBizUuid());
		// The biz row is replaced by deleting every row with this biz_uuid and saving the incoming
		// one, so fields not sent by the caller are not kept.
		dao.delete(bizAttribute);
		dao.save(bizAttribute);

		// A blank attrInteger is stored as 0.
		if (StrUtils.isNull(allAttribute.getAttrInteger())) {
			allAttribute.setAttrInteger(0);
		}
		allAttribute.where().addEq(DsnAttribute.ATTR_UUID, allAttribute.getAttrUuid());
		DsnAttribute allAttr = dao.findOne(allAttribute);
		// The shared attribute row is only created, never updated, here: an existing row with a
		// name is left unchanged.
		if (null == allAttr || StrUtils.isNull(allAttr.getAttrName())) {
			dao.save(allAttribute);
		}

		// With an empty list this call is skipped, so existing options of the node stay as they
		// were.
		if (!optionList.isEmpty()) {
			saveDsnBizAttrOption(optionList, bizAttribute.getBizUuid(), allAttribute.getAttrUuid());
		}
		return r;
	}

	/**
	 * 保存下拉列表数据
	 */
	private void saveDsnBizAttrOption(List<DsnBizAttributeOption> attrBizOptList, String bizUuid, String attrUuid) {
		// All options of this node are removed first, then the incoming list is saved in full, so
		// the list replaces, not merges with, the stored options.
		dao.delete(DsnBizAttributeOption.n().where().addEq(DsnBizAttributeOption.BIZ_UUID, bizUuid).model());
		if (attrBizOptList.isEmpty()) {
			return;
		}
		List<DsnAttributeOption> attrOptList = new ArrayList<DsnAttributeOption>();
		DsnAttributeOption delAttrOpt = DsnAttributeOption.n();
		for (DsnBizAttributeOption attrOption : attrBizOptList) {
			attrOption.setBizUuid(bizUuid);
			// An option without option_no reuses the number of a shared option with the same value
			// and name under the attribute; in that case no shared option is written for it, only
			// the biz option keeps the reused number.
			if (StrUtils.isNull(attrOption.getOptionNo())) {
				DsnAttributeOption existAttrOption = isExistAttrOption(attrUuid, attrOption.getOptionValue(),
						attrOption.getOptionName());
				if (existAttrOption != null) {
					attrOption.setOptionNo(existAttrOption.getOptionNo());
					continue;
				}
				// Otherwise a fresh number is generated, and the shared copy below gets the same
				// number so both tables share it.
				attrOption.setOptionNo(UUID.shortUUID());
			}
			DsnAttributeOption attrOpt = new DsnAttributeOption();
			BeanUtils.copyProperties(attrOption, attrOpt);
			attrOpt.setAttrUuid(attrUuid);
			// Any shared option already holding this number is removed before the new copy is
			// queued, so a saved option_no ends up with one shared row.
			delAttrOpt.where().addIn(DsnAttributeOption.OPTION_NO, attrOption.getOptionNo());
			dao.delete(delAttrOpt);
			attrOptList.add(attrOpt);
		}
		// Biz options are saved before the shared copies; reused options are in the first list but
		// not the second.
		dao.save(attrBizOptList);
		dao.save(attrOptList);
	}

	/**
	 * 判断属性选项是否在所选属性下存在，选项值和选项名称都一样的就是存在
	 * 
	 * @return 存在时返回该选项，不存在返回null
	 */
	private DsnAttributeOption isExistAttrOption(String attrUuid, String optionValue, String optionName) {
		// Returns the first shared option under attrUuid whose value and name both equal the
		// arguments; a blank attrUuid logs an error and returns null, which the caller treats as
		// "not found".
		if (StrUtils.isNull(attrUuid)) {
			Ulog.error("险种主键不能为空");
			return null;
		}
		List<DsnAttributeOption> attrOptionList = dao.findAll(DsnAttributeOption.n().where()
				.addEq(DsnAttributeOption.ATTR_UUID, attrUuid).addEq(DsnAttributeOption.OPTION_VALUE, optionValue)
				.addEq(DsnAttributeOption.OPTION_NAME, optionName).model());
		return (attrOptionList != null && !attrOptionList.isEmpty()) ? attrOptionList.get(0) : null;
	}

	/**
	 * Checks seven required fields and records a failure message for each blank one; it writes
	 * nothing and does not return early.
	 */
	private void validateAttr(Return msg, DsnBizAttribute attribute) {
		if (StrUtils.isNull(attribute.getAttrName())) {
			msg.setFailMsg("属性名称不能为空");
		}
		if (StrUtils.isNull(attribute.getAttrNo())) {
			msg.setFailMsg("属性代码不能为空");
		}
		if (StrUtils.isNull(attribute.getDisplayOrder())) {
			msg.setFailMsg("显示顺序不能为空");
		}
		if (StrUtils.isNull(attribute.getUiType())) {
			msg.setFailMsg("显示类型不能为空");
		}
		String sotredTable = attribute.getStoredTab();
		if (StrUtils.isNull(sotredTable)) {
			msg.setFailMsg("存储表不能为空");
		}
		String storedField = attribute.getStoredField();
		if (StrUtils.isNull(storedField)) {
			msg.setFailMsg("存储字段不能为空");
		}
		if (StrUtils.isNull(attribute.getNotNull())) {
			msg.setFailMsg("是否必填不能为空");
		}
	}

	/**
	 * 查询当前险种,当前属性代码是否已经存在
	 *
	 * @param attrNo
	 * @param upNode
	 * @return
	 */
	private boolean checkDupAttr(String attrNo, String upNode) {
		// Returns true when no biz attribute with this code exists under upNode among nodes linked
		// to dsn_biz_attribute, i.e. an empty result means the code is free.
		String sql = "SELECT b.serno FROM dsn_structure a, dsn_biz_attribute b "
				+ " WHERE a.node_no = b.biz_uuid   " + " AND a.relate_tab = ? AND a.up_node = ?   "
				+ " AND b.attr_no = ? ";
		List<Map<String, Object>> result = dao.findAll(sql
				,dao.args("dsn_biz_attribute", upNode, attrNo));
		return result.isEmpty();
	}

	/**
	 * 根据节点信息，更新Structure 里面的一些全局字段
	 *
	 * @param structure 节点
	 * @param nodeName 节点名称
	 * @return
	 */
	private DsnStructure updateStructure(DsnStructure structure, String nodeName) {
		// Reloads the node from the database and sets its name, order and the link fields that
		// point the node at dsn_biz_attribute.biz_uuid with its own node_no as key; the node must
		// already exist.
		DsnStructure dbStructure = dao
				.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, structure.getNodeNo()).model());
		dbStructure.setDisplayOrder(structure.getDisplayOrder());
		dbStructure.setNodeName(nodeName);
		dbStructure.setRelateFk(structure.getNodeNo());
		dbStructure.setRelateTab("dsn_biz_attribute");
		dbStructure.setRelateField("biz_uuid");
		dbStructure.setConfigType("use");
		dbStructure.where().addEq(DsnStructure.NODE_NO, structure.getNodeNo());
		dao.update(dbStructure);
		return dbStructure;
	}
	/**
	 * 查询属性类型，位于产品文件数据结构的节点类型
	 * @param node_no
	 * @return
	 */
	private String queryBizType(String node_no) {
		// Starts from the node's parent and keeps climbing while the parent is a grouping node;
		// e.g. attr under attr_group under a tbr node returns "tbr".
		DsnStructure dsn_strut = dao
				.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, node_no).model());
		String upNode = dsn_strut.getUpNode();
		DsnStructure strt = dao
				.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, upNode).model());
		String nodeType = strt.getNodeType();
		if ("attr_group".equals(nodeType) || "input".equals(nodeType) || "output".equals(nodeType)
				|| "n_liability".equals(nodeType)) {
			return queryBizType(strt.getNodeNo());
		}
		return nodeType;
	}

	/**
	 * 1. 先查询biz_attribute_option，有数据则返回 2.如果该属性没有保存过，拿默认的属性选项
	 */
	@Override
	public ReturnMsg queryAttributeOption(String attr_uuid) {
		// Looks up the biz row by attr_uuid, returns its own options ordered by option_order, and
		// falls back to the shared options of the attribute only when the node has none; both
		// cases use the same result key.
		Return msg = new Return();
		if (StrUtils.isNull(attr_uuid)) {
			msg.setFailMsg("属性主键[attr_uuid]不能为空");
			return msg.msg();
		}
		DsnBizAttribute attr = dao.findOne(DsnBizAttribute.n().where().addEq(DsnBizAttribute.ATTR_UUID, attr_uuid).model());

		List bizAttrOptionList = new ArrayList<>();
		bizAttrOptionList.addAll(dao.findAll(
				DsnBizAttributeOption.n().where().addEq(DsnBizAttributeOption.BIZ_UUID, attr.getBizUuid()).model()
				.setOrderBy(DsnBizAttributeOption.OPTION_ORDER.asc())));

		if (!bizAttrOptionList.isEmpty()) {
			msg.getDataTable().put("dsn_biz_attribute_option", bizAttrOptionList);
			return msg.msg();
		}

		bizAttrOptionList.addAll(dao.findAll(DsnAttributeOption.n().where()
				.addEq(DsnAttributeOption.ATTR_UUID, attr.getAttrUuid()).model().setOrderBy(DsnAttributeOption.OPTION_ORDER.asc())));
		msg.getDataTable().put("dsn_biz_attribute_option", bizAttrOptionList);

		return msg.msg();
	}

	// 根据节点的biz_uuid 属性关联表的 属性主键biz_uuid 查询下拉选数据
	@Override
	public ReturnMsg queryBizAttributeOption(String bizUuid) {
		// Same lookup as queryAttributeOption but keyed directly by biz_uuid; the biz row is still
		// loaded to find the shared attr_uuid for the fallback.
		Return msg = new Return();
		if (StrUtils.isNull(bizUuid)) {
			msg.setFailMsg("属性主键[biz_uuid]不能为空");
			return msg.msg();
		}
		DsnBizAttribute attr = dao.findOne(DsnBizAttribute.n().where().addEq(DsnBizAttribute.BIZ_UUID, bizUuid).model());

		List bizAttrOptionList = new ArrayList<>();
		bizAttrOptionList.addAll(dao.findAll(
				DsnBizAttributeOption.n().where().addEq(DsnBizAttributeOption.BIZ_UUID, bizUuid).model()
				.setOrderBy(DsnBizAttributeOption.OPTION_ORDER.asc())));

		if (!bizAttrOptionList.isEmpty()) {
			msg.getDataTable().put("dsn_biz_attribute_option", bizAttrOptionList);
			return msg.msg();
		}

		bizAttrOptionList.addAll(dao.findAll(DsnAttributeOption.n().where()
				.addEq(DsnAttributeOption.ATTR_UUID, attr.getAttrUuid()).model().setOrderBy(DsnAttributeOption.OPTION_ORDER.asc())));
		msg.getDataTable().put("dsn_biz_attribute_option", bizAttrOptionList);

		return msg.msg();
	}

	/**
	 * Lists the biz attributes of all direct children of nodeNo, ordered by the node's
	 * display_order; only the listed columns are copied into the response.
	 */
	@Override
	public ReturnMsg queryAttrList(String nodeNo) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT DISTINCT dba.attr_uuid, dba.attr_no, dba.attr_name, dba.ui_type ,ds.display_order, dba.not_null ,dba.attr_length,");
		sql.append(" dba.biz_uuid, ds.node_no, ds.node_seq,dba.allow_mdf, dba.unit, dba.max_value, dba.min_value, dba.mult, dba.add_step,");
		sql.append(" dba.reduce_step, dba.group_code, dba.def_value, ");
		sql.append(" dba.custom_input_title, dba.custom_input_mult, dba.custom_please_holder ");
		sql.append("   FROM dsn_structure ds, dsn_biz_attribute dba ");
		sql.append("  WHERE ds.node_no = dba.biz_uuid ");
		sql.append(" AND ds.up_node = ?");
		List<Object> queryValue = new ArrayList<Object>();
		queryValue.add(nodeNo);
		sql.append(" ORDER BY ds.display_order ASC");
		List<Map<String, Object>> attrs = dao.findAll(sql.toString()
				 , dao.args(queryValue));
		Return msg = new Return();
		msg.setDataList4includes(attrs,
				new String[] { DsnBizAttribute.ATTR_UUID.column(), DsnBizAttribute.ATTR_NAME.column(),
						DsnBizAttribute.ATTR_NO.column(), DsnStructure.DISPLAY_ORDER.column(),
						DsnBizAttribute.UI_TYPE.column(), DsnBizAttribute.NOT_NULL.column(),
						DsnBizAttribute.ATTR_LENGTH.column(), DsnBizAttribute.BIZ_UUID.column(),
						DsnStructure.NODE_NO.column(), DsnStructure.NODE_SEQ.column(),
						DsnBizAttribute.ALLOW_MDF.column(), DsnBizAttribute.UNIT.column(),
						DsnBizAttribute.MAX_VALUE.column(), DsnBizAttribute.MIN_VALUE.column(),
						DsnBizAttribute.MULT.column(), DsnBizAttribute.ADD_STEP.column(),
						DsnBizAttribute.REDUCE_STEP.column(), DsnBizAttribute.GROUP_CODE.column(),
						DsnBizAttribute.DEF_VALUE.column(), DsnBizAttribute.CUSTOM_INPUT_TITLE.column(),
						DsnBizAttribute.CUSTOM_INPUT_MULT.column(), DsnBizAttribute.CUSTOM_PLEASE_HOLDER.column() });
		return msg.msg();
	}

	/**
	 * Lists attributes that may be added under upNode, one row per code, name, UI type and
	 * required flag, with max(attr_uuid) choosing a single uuid per group.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ReturnMsg queryExistAttr(String checked, String upNode, String upName,String queryName,String queryNo) {
		DsnStructure upNodeStruct = dao
				.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, upNode).model());
		// A node without a name returns null rather than a message object.
		if (StrUtils.isNull(upNodeStruct.getNodeName())) {
			Ulog.error("没取到当前节点的名称！！！");
			return null;
		}
		List<Object> queryValue = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT max(dba.attr_uuid) attr_uuid, dba.attr_no, dba.attr_name, dba.ui_type, dba.not_null  ");
		sql.append(" FROM dsn_structure ds, dsn_biz_attribute dba ");
		sql.append("  WHERE ds.node_no = dba.biz_uuid  ");
		// With checked = "N" the search is limited to attributes on nodes whose parent has the
		// same node_type as upNode.
		if ("N".equals(checked)) {
			sql.append(
					" AND ds.up_node IN (SELECT upds.node_no FROM dsn_structure upds WHERE upds.node_type = ?)");
			queryValue.add(upNodeStruct.getNodeType());
		}
		if (!StrUtils.isNull(queryName)) {
			sql.append(" AND dba.attr_name LIKE ?");
			queryValue.add("%" + queryName + "%");
		}
		if (!StrUtils.isNull(queryNo)) {
			sql.append(" AND dba.attr_no LIKE ?");
			queryValue.add("%" + queryNo + "%");
		}
		// Names already used by children of upNode are left out, matching the duplicate rule
		// enforced in checkNodeName.
		sql.append(" AND ds.node_name NOT IN (SELECT ex.node_name FROM dsn_structure ex WHERE ex.up_node = ?)");
		queryValue.add(upNodeStruct.getNodeNo());
		sql.append(" group by dba.attr_no, dba.attr_name, dba.ui_type, dba.not_null");
		List<RowCallback> callbacks=new ArrayList<RowCallback>();
		// ui_type_name in the column list below is not selected by the SQL; the only other
		// processing applied to the rows is this RepEnum callback on UI_TYPE.
		callbacks.add(new RepEnum(DsnBizAttribute.UI_TYPE));
		List<DsnBizAttribute> attrs = dao.findAll(sql.toString(), DsnBizAttribute.class,callbacks
				, dao.args(queryValue));
		Return msg = new Return();
		msg.setDataList4includes(attrs, DsnBizAttribute.class,
				new String[] { DsnBizAttribute.ATTR_UUID.column(), DsnBizAttribute.ATTR_NAME.column(),
						DsnBizAttribute.ATTR_NO.column(), DsnBizAttribute.UI_TYPE.column(),
						DsnBizAttribute.NOT_NULL.column(), DsnBizAttribute.ATTR_LENGTH.column(),"ui_type_name" });
		return msg.msg();
	}

	/**
	 * Adds the chosen attributes as new child nodes of upNodeNo, refusing the whole batch if any
	 * name already exists there.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ReturnMsg selectAttrToSave(String rightSelect, String upNodeNo) {
		Return msg = new Return();
		if (StrUtils.isNull(rightSelect)) {
			msg.setWarnMsg("请选择要添加的属性！");
			return msg.msg();
		}
		List<DsnBizAttribute> attrList = splitSelectAttr(rightSelect);
		// msg is replaced by the result of checkNodeName, so its failure messages are what the
		// caller receives.
		msg=checkNodeName(upNodeNo, attrList);
		if(!msg.isSuccessflag()) {
			return msg.msg();
		}
		DsnStructure upStruct = dao.findOne(
				DsnStructure.n().where().addEq(DsnStructure.NODE_NO, upNodeNo).model());
		String nodeType = getNodeType(upStruct);
		List<DsnStructure> structureList = new ArrayList<DsnStructure>();
		
		List<DsnStructure> all = dao.findAll(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, upStruct.getNodeNo()).model());
		// New nodes are numbered after the highest existing child order: children at 3 and 7 give
		// new nodes 8 and 9; with no children numbering starts at 1.
		Integer maxDisplayOrder = 0;
		if (all!=null&&!all.isEmpty()) {
			maxDisplayOrder = all.stream().max(Comparator.comparing(DsnStructure::getDisplayOrder)).get().getDisplayOrder();
		}
		for (DsnBizAttribute attr : attrList) {
			String node_no = UUID.shortUUID();
			DsnStructure stru = new DsnStructure();
			stru.setNodeNo(node_no);
			// node_seq is the parent's sequence plus the new id and a dot, e.g. "A.B." becomes
			// "A.B.X.", which is the value bizAttrInfoDel later matches a subtree on.
			stru.setNodeSeq(upStruct.getNodeSeq() + node_no + ".");
			stru.setUpNode(upStruct.getNodeNo());
			stru.setNodeType(nodeType);
			stru.setNodeName(attr.getAttrName());
			stru.setDisplayOrder(++maxDisplayOrder);
			// The biz attribute data for the new node is created by this shared helper before the
			// node itself is saved.
			ProductCopyServiceImpl.dnsBizAttributeNew(attr, stru, dao);
			structureList.add(stru);
			// 同步到公共菜单树
			treeService.saveChildNode(stru);
		}
		// Structure rows are saved together after the loop, while each tree node was already sent
		// to the tree service inside it.
		dao.save(structureList);
		return msg.msg();
	}
	/**
	 * Adds a failure message for every child of upNodeNo whose name equals one of the selected
	 * attribute names.
	 */
	private Return checkNodeName(String upNodeNo,List<DsnBizAttribute> attrList) {
		Return msg=new Return();
		List<String> nameList=new ArrayList<>();
		for (DsnBizAttribute attrName : attrList) {
			nameList.add(attrName.getAttrName());
		}
		List<DsnStructure> structList = dao.findAll(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, upNodeNo)
				.addIn(DsnStructure.NODE_NAME, nameList).model());
		if (!structList.isEmpty()) {
			structList.forEach(s->msg.setFailMsg(s.getNodeName()+"已存在，不能重复添加"));
		}
		return msg;
	}

	/**
	 * String.split takes a regex, so the pipe is escaped; an unescaped "|" would split between
	 * every character.
	 */
	private final String splitTag = "\\|";

	/**
	 * Parses comma-separated entries of the form uuid|name|code|uiType|notNull; the first two
	 * parts are required, the rest are optional, e.g. "a1|Age|age|select|Y,a2|Sex" yields two
	 * attributes, the second with uuid and name only.
	 */
	private List<DsnBizAttribute> splitSelectAttr(String rightSelect) {
		List<DsnBizAttribute> attrList = new ArrayList<DsnBizAttribute>();
		for (String attrString : rightSelect.split(",")) {
			String[] attrArray = attrString.split(splitTag);
			DsnBizAttribute attr = new DsnBizAttribute();
			attr.setAttrUuid(attrArray[0]);
			attr.setAttrName(attrArray[1]);
			if (attrArray.length >= 3) {
				attr.setAttrNo(attrArray[2]);
			}
			if (attrArray.length >= 4) {
				attr.setUiType(attrArray[3]);
			}
			if (attrArray.length >= 5) {
				attr.setNotNull(attrArray[4]);
			}
			attrList.add(attr);
		}
		return attrList;
	}

	// 根据上级节点类型确定新增属性节点的类型
	private String getNodeType(DsnStructure dsn) {
		// Maps the parent's node type to the type of an attribute node created under it; the
		// checks run in order and anything unmatched gets "attr".
		String type = "attr";
		String nodeType = dsn.getNodeType();
		if ("output".equals(nodeType) || "input".equals(nodeType)) {
			type = "attr4Rate";
		} else if ("n_liability".equals(nodeType) || "liab_group".equals(nodeType)) {
			type = "attr4Liability";
		} else if ("tbr".equals(nodeType)) {
			type = "tbr_attr";
		} else if ("bbr".equals(nodeType)) {
			type = "bbr_attr";
		} else if ("syr".equals(nodeType)) {
			type = "syr_attr";
		} else if (NodeType.RISK_DETAIL_LIST.contains(nodeType)) {
			type = "attr_detail";
		}
		return type;
	}

	/**
	 * Deletes a node, its subtree and its biz data, and removes the shared attribute once no biz
	 * row refers to it.
	 */
	@Override
	public ReturnMsg bizAttrInfoDel(DsnStructure node) {
		// 将业务数据表（递归）删除
		String node_seq = node.getNodeSeq();
		// Rule nodes in the subtree are collected before any delete so their node numbers are
		// still available to the rule service.
		List<DsnStructure> dsList = dao.findAll(DsnStructure.n().where().addLikeR(DsnStructure.NODE_SEQ, node_seq).model());
		for (DsnStructure d : dsList) {
			// 删除规则
			if ("rule".equals(d.getNodeType())) {
				ruleUsedService.delRuleInfo(d.getNodeNo());
			}
		}
		// The subtree is matched on node_seq, then the node itself and its direct children are
		// deleted by key as well.
		dao.delete(DsnStructure.n().where().addLikeR(DsnStructure.NODE_SEQ, node_seq).model());
		dao.delete(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, node.getNodeNo()).model());
		dao.delete(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, node.getNodeNo()).model());
		// The biz row is read before it is deleted because its attr_uuid is needed for the
		// reference count below.
		DsnBizAttribute bizAttr = dao.findOne(
				DsnBizAttribute.n().where().addEq(DsnBizAttribute.BIZ_UUID, node.getNodeNo()).model());
		dao.delete(DsnBizAttribute.n().where().addEq(DsnBizAttribute.BIZ_UUID, node.getNodeNo()).model());
		// 即使两个节点引用一个业务数据表，也将业务数据表的选项信息删除
		dao.delete(DsnBizAttributeOption.n().where().addEq(DsnBizAttributeOption.BIZ_UUID, node.getNodeNo()).model());
		// Counts biz rows still using the shared attribute after this node's row is gone; zero
		// means the shared row and its options are removed.
		int attrSize = dao
				.findAll(
						DsnBizAttribute.n().where().addEq(DsnBizAttribute.ATTR_UUID, bizAttr.getAttrUuid()).model())
				.size();
		// 如果已没有业务数据引用该基础数据，则删除基础数据表
		if (attrSize == 0) {
			dao.delete(DsnAttribute.n().where().addEq(DsnAttribute.ATTR_UUID, bizAttr.getAttrUuid()).model());
			// 同时删除基础数据的选项信息
			dao.delete(DsnAttributeOption.n().where().addEq(DsnAttributeOption.ATTR_UUID, bizAttr.getAttrUuid()).model());
		}
		Return msg = new Return();
		return msg.msg();
	}

	/**
	 * Returns every shared attribute with this code; the caller decides from the list whether the
	 * code is taken.
	 */
	@Override
	public ReturnMsg doValidateAttrNo(String attr_no) {
		List<DsnAttribute> attrList = dao.findAll(DsnAttribute.n().where().addEq(DsnAttribute.ATTR_NO, attr_no).model());
		Return msg = new Return();
		msg.setDataList(attrList, DsnAttribute.class);
		return msg.msg();
	}

	/**
	 * Same check as doValidateAttrNo, matched on attribute name.
	 */
	@Override
	public ReturnMsg doValidateAttrName(String node_name) {
		List<DsnAttribute> attrList = dao
				.findAll(DsnAttribute.n().where().addEq(DsnAttribute.ATTR_NAME, node_name).model());
		Return msg = new Return();
		msg.setDataList(attrList, DsnAttribute.class);
		return msg.msg();
	}

	@Override
	public ReturnMsg validateOptionName(Map<String, Object> param) {
		// Returns shared options of the given attribute that already use option_name.
		Return msg = new Return();
		DsnAttributeOption attrOption = new DsnAttributeOption();
		attrOption.where().addEq(DsnAttributeOption.ATTR_UUID, param.get("attr_uuid"));
		attrOption.where().addEq(DsnAttributeOption.OPTION_NAME, param.get("option_name"));
		msg.setDataList(dao.findAll(attrOption), DsnAttributeOption.class);
		return msg.msg();
	}

	@Override
	public ReturnMsg validateOptionValue(Map<String, Object> param) {
		// The attr_uuid entry of param is matched against the biz option's BIZ_UUID column,
		// together with option_value.
		Return msg = new Return();
		DsnBizAttributeOption attrOption = new DsnBizAttributeOption();
		attrOption.where().addEq(DsnBizAttributeOption.BIZ_UUID, param.get("attr_uuid"));
		attrOption.where().addEq(DsnBizAttributeOption.OPTION_VALUE, param.get("option_value"));
		msg.setDataList(dao.findAll(attrOption), DsnBizAttributeOption.class);
		return msg.msg();
	}

	@Override
	public ReturnMsg validateOptionOrder(Map<String, Object> param) {
		// Same lookup as validateOptionValue, matched on option_order instead of value.
		Return msg = new Return();
		DsnBizAttributeOption attrOption = new DsnBizAttributeOption();
		attrOption.where().addEq(DsnBizAttributeOption.BIZ_UUID, param.get("attr_uuid"));
		attrOption.where().addEq(DsnBizAttributeOption.OPTION_ORDER, param.get("option_order"));
		msg.setDataList(dao.findAll(attrOption), DsnBizAttributeOption.class);
		return msg.msg();
	}

	@Override
	public String getAttrNodeNo(Map<String, Object> param) {
		// Walks up from the relate_fk node until it reaches a risk-attribute node or a main,
		// rider, main-exempt or rider-exempt risk node.
		String relateFk = StrUtils.trimStr(param.get("relate_fk"));
		// 规则节点
		DsnStructure ruleNode = dao
				.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, relateFk).model());
		String curNodeType = ruleNode.getNodeType();
		String curNodeNo = ruleNode.getNodeNo();
		String curUpNode = ruleNode.getUpNode();
		DsnStructure attrNode = null;
		while (!NodeType.N_RISK_ATTR.code().equals(curNodeType) && !NodeType.MAIN_RISKS.code().equals(curNodeType)
				&& !NodeType.ACCY_RISKS.code().equals(curNodeType)
				&& !NodeType.N_MAIN_EXEMPT.code().equals(curNodeType)
				&& !NodeType.N_ACCY_EXEMPT.code().equals(curNodeType)) {
			attrNode = dao
					.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, curUpNode).model());
			curNodeType = attrNode.getNodeType();
			curNodeNo = attrNode.getNodeNo();
			curUpNode = attrNode.getUpNode();
		}
		// If the walk stopped at a risk node, the answer is that node's child of type N_RISK_ATTR.
		if (!NodeType.N_RISK_ATTR.code().equals(curNodeType)) {
			attrNode = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, curNodeNo)
					.addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_ATTR.code()).model());
		}
		return attrNode.getNodeNo();

	}

	@Override
	public ReturnMsg queryRiskAttrByProductUuid(String productUuid) {
		// A blank product uuid returns early with code 100002; a normal run ends with code 000000.
		Return msg = new Return();
		if (StrUtils.isNull(productUuid)) {
			msg.setSuccessMsg(new Message("100002", "参数不能为空"));
			return msg.msg();
		}
		SipProductRisks sipProductRisks = new SipProductRisks();
		sipProductRisks.where().addEq(SipProductRisks.PRODUCT_UUID, productUuid);
		List<SipProductRisks> sprList = dao.findAll(sipProductRisks);
		List<Map<String, Object>> riskAttrList = new ArrayList<Map<String, Object>>();
		// Holds risk uuids already processed so each risk's attributes are added once, even when
		// several relations lead to it.
		List<String> riskStrList = new ArrayList<String>();
		if (CollectionUtils.isNotEmpty(sprList)) {
			for (SipProductRisks risk : sprList) {
				String riskUuid = risk.getRiskUuid();
				if (!riskStrList.contains(riskUuid)) {
					riskStrList.add(riskUuid);
					// 获取该险种险种属性
					getRiskAttrList(riskAttrList, riskUuid);
				}

				// Related risks are followed two levels down: risks whose main_risk is this risk,
				// then risks whose main_risk is one of those.
				SipRiskRelation srr = new SipRiskRelation();
				srr.where().addEq(SipRiskRelation.MAIN_RISK, riskUuid);

				List<SipRiskRelation> srrList = dao.findAll(srr);
				if (CollectionUtils.isNotEmpty(srrList)) {
					for (SipRiskRelation s : srrList) {
						String riskUuidS = s.getRiskUuid();
						if (!riskStrList.contains(riskUuidS)) {
							// 获取该险种险种属性
							getRiskAttrList(riskAttrList, riskUuidS);
							riskStrList.add(riskUuidS);
						}

						SipRiskRelation srrA = new SipRiskRelation();
						srrA.where().addEq(SipRiskRelation.MAIN_RISK, riskUuidS);

						List<SipRiskRelation> srrAList = dao.findAll(srrA);
						if (CollectionUtils.isNotEmpty(srrAList)) {
							for (SipRiskRelation sA : srrAList) {
								String riskUuidSA = sA.getRiskUuid();
								if (!riskStrList.contains(riskUuidSA)) {
									// 获取该险种险种属性
									getRiskAttrList(riskAttrList, riskUuidSA);
									riskStrList.add(riskUuidSA);
								}
							}
						}
					}
				}
			}
		}
		msg.getDataTable().put("riskAttrList", riskAttrList);
		msg.setSuccessMsg(new Message("000000", "成功"));
		return msg.msg();
	}

	/**
	 * Appends the attributes of one risk to riskAttrList, each row tagged with risk_uuid and
	 * risk_name.
	 */
	public void getRiskAttrList(List<Map<String, Object>> riskAttrList, String riskUuid) {
		SipRisks sipRisks = new SipRisks();
		sipRisks.where().addEq(SipRisks.RISK_UUID, riskUuid);
		SipRisks riskDetail = dao.findOne(sipRisks);
		DsnStructure dsnStructure = new DsnStructure();
		dsnStructure.where().addEq(DsnStructure.NODE_NO, riskUuid);
		DsnStructure riskDsn = dao.findOne(dsnStructure);
		String upNode = riskDsn.getUpNode();
		List<String> sqlList = new ArrayList<String>();
		// Attributes are those of nodes placed under the N_RISK_ATTR node that shares the risk
		// node's parent, in the biz rows' display_order.
		String sql = "select dba.biz_uuid,dba.attr_uuid,dba.attr_no,dba.attr_name,dba.ui_type from dsn_biz_attribute dba \n"
				+ "left join dsn_structure ds \n" + "on dba.biz_uuid = ds.node_no\n"
				+ "where ds.up_node in (select node_no from dsn_structure where up_node = ? and  node_type = ? ) order by dba.display_order ";
		sqlList.add(upNode);
		sqlList.add(NodeType.N_RISK_ATTR.code());
		List<Map<String, Object>> getRiskAttrList = dao.findAll(sql
				, dao.args(sqlList));
		if (CollectionUtils.isNotEmpty(getRiskAttrList)) {
			for (Map<String, Object> map : getRiskAttrList) {
				map.put("risk_uuid", riskUuid);
				map.put("risk_name", riskDetail.getRiskName());
			}
			riskAttrList.addAll(getRiskAttrList);
		}
	}

	/**
	 * 下拉选项不再被多处引用时，删除对应的基础下拉选项配置
	 */
	@Override
	public ReturnMsg attrOptionInfoDel(String optionNo) {
		// Counts biz options that share this option_no; with more than one, the shared option is
		// kept, e.g. count 2 returns unchanged, while count 1 or 0 deletes the shared option row.
		Return msg = new Return();
		String count=dao.findOne(DsnBizAttributeOption.n().where().addEq(DsnBizAttributeOption.OPTION_NO, optionNo).model().groupBy()
				.count(DsnBizAttributeOption.SERNO)).getOtherProperty().get("serno_count").toString();
		if (Integer.parseInt(count) > 1) {
			return msg.msg();
		} else {
			dao.delete(DsnAttributeOption.n().where().addEq(DsnAttributeOption.OPTION_NO, optionNo).model());
		}
		return msg.msg();
	}

}

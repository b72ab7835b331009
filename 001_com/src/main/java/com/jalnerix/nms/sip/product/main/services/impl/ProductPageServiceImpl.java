/*
 * Edits, deletes, copies, publishes and queries products that are stored both as design-tree nodes
 * (dsn_structure) and as rows in the product, risk and attribute tables. All access goes through
 * one injected repository, either as model queries or as raw SQL, and date columns are written
 * with Oracle to_timestamp expressions. saveProductDetails resolves each child node of a tree node
 * to a stored table and field, then writes matching request values with hand-built insert or
 * update statements. Deletion starts from delProduct or deleteRiskDetail and goes down through
 * deleteAttrDetail and deleteAttribute, which remove the business attribute, its definition and
 * their option rows before the structure rows. Publishing runs getInnerParm's validation and organ
 * grouping before the product state is changed, and the query methods build nested maps of main
 * risks with their added and exempt risks from sip_risk_relation.
 */
package com.jalnerix.nms.sip.product.main.services.impl;

import com.jalnerix.nms.sip.design.data.service.StructureService;
import com.jalnerix.nms.sip.design.tree.services.IPublicTreeService;
import com.jalnerix.nms.sip.model.DsnAttribute;
import com.jalnerix.nms.sip.model.DsnAttributeOption;
import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnDynamicData;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipProductRisks;
import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.model.SipProductsChannel;
import com.jalnerix.nms.sip.model.SipRiskRelation;
import com.jalnerix.nms.sip.model.SipRisks;
import com.jalnerix.nms.sip.model.SysEnumConf;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.main.services.IProductCopyService;
import com.jalnerix.nms.sip.product.risk.services.IRiskService;
import com.evvivex.logger.Ulog;
import com.evvivex.model.sys.SysEnum;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.msg.pojo.Message;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.AbsModelRepository.Args;
import com.evvivex.repository.core.DBTypes;
import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.util.date.DateUtil;
import com.evvivex.utils.ClassUtils;
import com.evvivex.utils.DateUtils;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort.Order;
import org.springframework.stereotype.Service;

@Service
public class ProductPageServiceImpl {

	/**
	 * Used by saveProductDetails, which hands it the whole request map once all field values have
	 * been written.
	 */
	@Autowired
	private IRiskService riskService;
	@Autowired
	private StructureService nodeService;

	/**
	 * Repository behind every query, update and delete in this class, including the raw SQL run
	 * through its JdbcTemplate.
	 */
	@Autowired(required = false)
	private AbsModelRepository dao;

	/**
	 * Receives the three indicator nodes created by addNode.
	 */
	@Autowired
	private IPublicTreeService publicTreeService;

	/**
	 * Organ class id that queryPutawayMessage1 leaves out of its listing; organizationSelectDeal
	 * and checkPutawayProductOrgan sort rows with this class_id into the class_100 bucket.
	 */
	private final static String AGENCY_ORGAN_FLAG = "100";

	private final String IS_TEMPLATE = "Y";
	private final String NOT_TEMPLATE = "N";

	/**
	 * Node types that deleteRiskDetail handles as detail nodes, whose attributes are removed with
	 * the ATTR_DETAIL type; the instance initializer below puts only the N_RISK_DETAIL code in it.
	 */
	private final List detailNodeTypeList = new ArrayList();
	{
		detailNodeTypeList.add(NodeType.N_RISK_DETAIL.code());
	}

	/**
	 * deleteRiskDetail, copyProduct hands the whole copy to this service and only reads back the
	 * new product's uuid.
	 */
	@Autowired
	private IProductCopyService copyProduct;

	/**
	 * Keys of the internal parameter map that getInnerParm and organizationSelectDeal fill and
	 * putawayProduct reads; those methods write the same strings as literals.
	 */
	private final String product_uuid_tag = "product_uuid";
	private final String organ_tag = "organ";
	private final String start_date_tag = "date";
	private final String file_no_tag = "file_no";
	private final String riskRelationSernoList_tag = "riskRelationSernoList";
	private final String class_1_tag = "class_1";
	private final String class_2_tag = "class_2";
	private final String class_3_tag = "class_3";
	private final String class_4_tag = "class_4";
	private final String class_100_tag = "class_100";

	/**
	 * Loads the child nodes of currentNodeNo in display order and resolves each one to a stored
	 * table and field through getAttrInfo. Each request entry whose key equals that field is
	 * written to Dsn_Dynamic_Data (keyed by the node number) or to Sip_Products (keyed by
	 * product_uuid). Other tables are not written. For example, a child configured for
	 * Sip_Products.product_name together with the request entry product_name=X updates that column
	 * to X and then renames the tree root to X.
	 */
	public ReturnMsg saveProductDetails(String currentNodeNo, Map<String, Object> productDetailMap) throws Exception {
		// Passed on to storeValue4SipProducts. When it is non-empty, existing Sip_Products values
		// other than product_name and product_no are kept.
		String flag = StrUtils.trimStr(productDetailMap.get("flag"));
		Return rn = new Return();
		if (StrUtils.isNull(currentNodeNo)) {
			throw new BusinessException("[产品详情]节点编码不能为空。");
		}
		String product_uuid = StrUtils.trimStr(productDetailMap.get("product_uuid"));
		if (StrUtils.isNull(product_uuid)) {
			throw new BusinessException("[产品编码]节点编码不能为空。");
		}
		DsnStructure dsnStructure = new DsnStructure();
		// Only direct children are read. The ascending display order sets the order in which the
		// fields are written.
		dsnStructure.where().addEq(DsnStructure.UP_NODE, currentNodeNo);
		dsnStructure.setOrderBy(new Order[] { DsnStructure.DISPLAY_ORDER.asc() });
		List<DsnStructure> dsnStructureList = dao.findAll(dsnStructure);
		for (DsnStructure tmpDsn : dsnStructureList) {
			Map<String, String> attrMap = getAttrInfo(tmpDsn);
			// Skips nodes that have no relate_tab, no matching configuration row, or no stored
			// table or field.
			if (attrMap == null) {
				continue;
			}
			String storedTab = attrMap.get("stored_tab");
			String storedField = attrMap.get("stored_field");
			for (Entry<String, Object> entry : productDetailMap.entrySet()) {
				String entryKey = entry.getKey();
				String entryValue = StrUtils.trimStr(entry.getValue());
				if (!storedField.equals(entryKey)) {
					continue;
				}
				// Table names are compared case-insensitively, so a configured table such as
				// SIP_PRODUCTS matches as well.
				if ("Dsn_Dynamic_Data".equalsIgnoreCase(storedTab)) {
					storeValue4DsnDynamicData(storedTab, storedField, entryValue, currentNodeNo);
				} else if ("Sip_Products".equalsIgnoreCase(storedTab)) {
					try {
						storeValue4SipProducts(storedTab, storedField, entryValue, product_uuid, flag);
					} catch (BusinessException e1) {
						// storeValue4SipProducts raises the 9999 code when it cannot parse a date,
						// and only that case gets the date-format text. In either case the method
						// returns at once, so fields written earlier stay saved, while later
						// fields and the markdown save are skipped.
						if (e1.getMessage().startsWith("9999")) {
							rn.msg().setFailMessage(new Message("保存数据应为日期格式，请确认数据无误后保存"));
						}
						return rn.msg();
					}

				}
				// Runs after the product name column has been written, and keeps the name of the
				// tree root in line with it.
				if ("Sip_Products".equalsIgnoreCase(storedTab) && "product_name".equals(storedField)) {
					modifyProductTreeRootName(entryValue, currentNodeNo);
				}
			}
		}

		// Runs only when every field was stored without an early return.
		riskService.saveMarkDown(currentNodeNo, productDetailMap);
		return rn.msg();
	}

	/**
	 * Sets node_name on the structure row whose node_no equals upNode, so that argument is the
	 * node being renamed.
	 */
	private void updateStructureName(String upNode, String nodeName) {
		DsnStructure struct = new DsnStructure();
		struct.setNodeName(nodeName);
		struct.where().addEq(DsnStructure.NODE_NO, upNode);
		dao.update(struct);

	}

	/**
	 * The subquery matches attributes whose biz_uuid is the node_no of a direct child of dsnNode,
	 * sorted by display_order, and initBizAttributeOptions then attaches their option lists.
	 */
	private List<DsnBizAttribute> queryAllAttr(DsnStructure dsnNode) {

		String queryAttr = "SELECT * FROM dsn_biz_attribute " + " WHERE biz_uuid in " + "       (SELECT node_no FROM dsn_structure WHERE up_node = ? ) "
				+ " ORDER BY display_order ";
		// 查询属性信息
		List<DsnBizAttribute> allAttrList = dao.findAll(queryAttr, DsnBizAttribute.class, dao.args(dsnNode.getNodeNo()));
		// 查询属性值信息
		initBizAttributeOptions(dsnNode, allAttrList);
		return allAttrList;
	}

	/**
	 * 根据属性信息的数据所属表进行分组
	 * 
	 * @param allAttrList
	 */
	private Map<String, List<DsnBizAttribute>> groupbyAttr4Table(List<DsnBizAttribute> allAttrList) {
		// Collectors.groupingBy rejects a null key, so every attribute passed here needs a
		// non-null stored table.
		Map<String, List<DsnBizAttribute>> attrGroup = allAttrList.stream().collect(Collectors.groupingBy(DsnBizAttribute::getStoredTab));
		return attrGroup;
	}

	/**
	 * 设置属性的对应值
	 * 
	 * @param attrList
	 * @param attrValueMap
	 */
	private void setAttrValue(List<DsnBizAttribute> attrList, Object attrValueMap) {
		for (DsnBizAttribute bizAttr : attrList) {
			// Reads the property named by the attribute's stored field from the value object and
			// keeps it under field_value for the page.
			bizAttr.getOtherProperty().put("field_value", ClassUtils.getProperty(attrValueMap, bizAttr.getStoredField()));
		}
	}

	/**
	 * 查询并填充属性值，字典信息
	 * 
	 * @param allAttrList
	 */
	private void initBizAttributeOptions(DsnStructure dsnNode, List<DsnBizAttribute> allAttrList) {
		// 查询属性值信息
		String queryAttrOptValue = " SELECT dbao.* " + "   FROM dsn_biz_attribute dba, dsn_biz_attribute_option dbao " + "  WHERE dba.biz_uuid = dbao.biz_uuid "
				+ "     AND dba.biz_uuid IN (SELECT node_no FROM dsn_structure WHERE up_node = ? ) " + "  ORDER BY dbao.option_order ";
		// A single query loads the options for all children, and grouping them by biz_uuid lets
		// each attribute pick up its list without a query of its own.
		List<DsnBizAttributeOption> attrOptValueList = dao.findAll(queryAttrOptValue, DsnBizAttributeOption.class, dao.args(dsnNode.getNodeNo()));
		Map<String, List<DsnBizAttributeOption>> optionGroup = attrOptValueList.stream().collect(Collectors.groupingBy(DsnBizAttributeOption::getBizUuid));
		for (DsnBizAttribute bizAttr : allAttrList) {
			// Attributes without options get no attrOptValueList entry at all, rather than an
			// empty list.
			if (optionGroup.get(bizAttr.getBizUuid()) == null) {
				continue;
			}
			bizAttr.putOtherProperty("attrOptValueList", optionGroup.get(bizAttr.getBizUuid()));
		}
	}

	/**
	 * The node's relate_tab and relate_field give a table and its key column, and relate_fk gives
	 * the key value. The first matching row supplies stored_tab and stored_field. For instance,
	 * relate_tab T, relate_field K and relate_fk N1 run "select * from T where K = ?" with N1
	 * bound. The result is null whenever any of these pieces is missing.
	 */
	private Map<String, String> getAttrInfo(DsnStructure tmpDsn) {
		String relate_tab = tmpDsn.getRelateTab();
		if (StrUtils.isNull(relate_tab)) {
			return null;
		}
		String relateFk = tmpDsn.getRelateFk();
		String relate_field = tmpDsn.getRelateField();

		// 查询对应的存储表和存储字段
		StringBuilder sqlBuilder = new StringBuilder();
		// Table and column names come from the node row and are pasted into the SQL text, and only
		// the key value is bound.
		sqlBuilder.append(" select * from ").append(relate_tab).append(" where ").append(relate_field).append(" = ?");
		Args args = dao.args();
		args.args().add(relateFk);
		List<Map<String, Object>> attrList = dao.findAll(String.valueOf(sqlBuilder), args);
		if (null == attrList || attrList.isEmpty()) {
			return null;
		}
		// When several rows match, only the first is used.
		String stored_tab = StrUtils.trimStr(attrList.get(0).get("stored_tab"));
		String stored_field = StrUtils.trimStr(attrList.get(0).get("stored_field"));
		if (StrUtils.isNull(stored_tab) || StrUtils.isNull(stored_field)) {
			return null;
		}
		Map<String, String> result = new HashMap<String, String>();
		result.put("stored_tab", stored_tab);
		result.put("stored_field", stored_field);
		return result;
	}

	/***
	 * 构造以绑定参数表示日期值的Oracle时间函数串
	 */
	private String getParamStr2Date() {
		// The date is bound as a parameter. Callers first reformat it to yyyy-MM-dd HH:mm:ss so
		// that it fits the mask.
		return "to_timestamp(?, 'YYYY-MM-DD HH24:MI:SS') ";
	}

	/***
	 * 构建存储动态数据Dsn_Dynamic_Data的sql,并执行
	 */
	private void storeValue4DsnDynamicData(String storedTab, String stored_field, String value, String currentNodeNo) throws Exception {
		// 查询动态表数据的sql
		StringBuffer queryBuffer = new StringBuffer();
		// 插入动态表数据的sql
		StringBuffer insertBuffer = new StringBuffer();
		// 更新动态表数据的sql
		StringBuffer updateBuffer = new StringBuffer();

		// A field whose name ends in _date, in any case, is parsed and reformatted before it is
		// bound. A parse failure here propagates as thrown, without the 9999 wrapping that the
		// Sip_Products path uses.
		boolean dateField = stored_field.toLowerCase().endsWith("_date");
		if (dateField) {
			value = DateUtil.date2String(DateUtil.string2Date(value), "yyyy-MM-dd HH:mm:ss");
		}
		String valueExpr = dateField ? getParamStr2Date() : "?";

		// The row is keyed by serno equal to the tree node number. Any existing row leads to an
		// update, and no row leads to an insert.
		queryBuffer.append("select * from ").append(storedTab).append(" where ").append("serno").append(" = ?");
		Ulog.info("\t动态查询数据的sql===>" + queryBuffer.toString());
		List<Map<String, Object>> queryResultList = dao.getJdbcTemplate().queryForList(queryBuffer.toString(), currentNodeNo);
		if (null != queryResultList && !queryResultList.isEmpty()) {
			// 更新sql
			String updateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			// Sets the field and mdf_date, with the current time embedded as a literal. The bound
			// arguments follow the two placeholders: the value, then the node number.
			updateBuffer.append("update ").append(storedTab).append(" set ").append(stored_field).append("=")
					.append(valueExpr)
					.append(", mdf_date=").append(getFunctionStr2Date(updateDate) + " ").append(" where ").append("serno").append(" = ?");
			Ulog.info("\t动态更新数据的sql===>" + updateBuffer.toString());
			dao.getJdbcTemplate().update(updateBuffer.toString(), value, currentNodeNo);
		} else {
			// 插入sql
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			// A new row gets crt_date and mdf_date set to the same current time, crt_user and
			// mdf_user set to the literal 'login_user', and data_flag set to '1'. The bound
			// arguments are the node number, then the value, matching the placeholder order.
			insertBuffer.append(" insert into ").append(storedTab).append(" (").append("serno").append(", ")
					.append(" crt_date, mdf_date, crt_user, mdf_user, data_flag, ").append(stored_field).append(" ) values( ").append("?")
					.append(", ").append(getFunctionStr2Date(date) + " , ").append(getFunctionStr2Date(date) + " , ")
					.append(" 'login_user', 'login_user', '1', ")
					.append(valueExpr).append(") ");
			Ulog.info("\t动态插入数据的sql===>" + insertBuffer.toString());
			dao.getJdbcTemplate().update(insertBuffer.toString(), currentNodeNo, value);
		}
	}

	/***
	 * 构建存储动态数据Sip_Products的sql,并执行
	 * 
	 * @param productUuid
	 */

	@SuppressWarnings("unused")
	private void storeValue4SipProducts(String storedTab, String storedField, String value, String productUuid, String flag)
			throws Exception, BusinessException {
		// 查询动态表数据的sql
		StringBuffer queryBuffer = new StringBuffer();
		// 插入动态表数据的sql
		StringBuffer insertBuffer = new StringBuffer();
		// 更新动态表数据的sql
		StringBuffer updateBuffer = new StringBuffer();

		// The parse failure is wrapped in a BusinessException with the 9999 code, which
		// saveProductDetails checks to return its date-format message.
		boolean dateField = storedField.toLowerCase().endsWith("_date");
		if (dateField) {
			try {
				value = DateUtil.date2String(DateUtil.string2Date(value), "yyyy-MM-dd HH:mm:ss");
			} catch (Exception e) {
				throw new BusinessException(new Message("9999", "保存数据应为日期格式，请确认数据无误后保存"));
			}
		}
		String valueExpr = dateField ? getParamStr2Date() : "?";
		Object[] updateArgs;

		queryBuffer.append("select * from ").append(storedTab).append(" where ").append("product_uuid").append(" = ?");
		Ulog.info("\t动态查询数据的sql===>" + queryBuffer.toString());
		// An existing product row leads to an update, otherwise a new row is inserted with the
		// same fixed audit columns as the dynamic-data insert.
		List<Map<String, Object>> queryResultList = dao.getJdbcTemplate().queryForList(queryBuffer.toString(), productUuid);
		if (null != queryResultList && !queryResultList.isEmpty()) {
			// With a non-empty flag, product_name and product_no are always overwritten, and any
			// other field is written only while its current column value is empty. Example:
			// flag=1, a field remark already holding abc, value xyz leads to an update of mdf_date
			// only.
			if (null != flag && !"".equalsIgnoreCase(flag)) {
				Map<String, Object> map = queryResultList.get(0);
				// 更新sql
				String updateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				if ("product_name".equalsIgnoreCase(storedField) || "product_no".equalsIgnoreCase(storedField)
						|| StrUtils.isNull(map.get(storedField))) {
					updateBuffer.append("update ").append(storedTab).append(" set ").append(storedField).append("=")
							.append(valueExpr).append(", mdf_date=")
							.append(getFunctionStr2Date(updateDate) + " ").append(" where ").append("product_uuid").append(" = ?");
					updateArgs = new Object[] { value, productUuid };
					Ulog.info("\t动态更新数据的sql===>" + updateBuffer.toString());
				} else {
					updateBuffer.append("update ").append(storedTab).append(" set ").append(" mdf_date=").append(getFunctionStr2Date(updateDate) + " ")
							.append(" where ").append("product_uuid").append(" = ?");
					// Only the product uuid is bound, because this statement has a single
					// placeholder.
					updateArgs = new Object[] { productUuid };
					Ulog.info("\t动态更新数据的sql===>" + updateBuffer.toString());
				}
			} else {
				// 更新sql
				String updateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				updateBuffer.append("update ").append(storedTab).append(" set ").append(storedField).append("=")
						.append(valueExpr).append(", mdf_date=")
						.append(getFunctionStr2Date(updateDate) + " ").append(" where ").append("product_uuid").append(" = ?");
				// Without a flag, the field is always overwritten together with mdf_date.
				updateArgs = new Object[] { value, productUuid };
				Ulog.info("\t动态更新数据的sql===>" + updateBuffer.toString());
			}

			// updateArgs is assigned on every branch above and lines up with that branch's
			// placeholders.
			dao.getJdbcTemplate().update(updateBuffer.toString(), updateArgs);
		} else {
			// 插入sql
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			insertBuffer.append(" insert into ").append(storedTab).append(" (").append("product_uuid").append(", ")
					.append(" crt_date, mdf_date, crt_user, mdf_user, data_flag, ").append(storedField).append(" ) values( ").append("?")
					.append(", ").append(getFunctionStr2Date(date) + ", ").append(getFunctionStr2Date(date) + ", ")
					.append(" 'login_user', 'login_user', '1', ")
					.append(valueExpr).append(") ");
			Ulog.info("\t动态插入数据的sql===>" + insertBuffer.toString());
			// Bound in placeholder order: product uuid first, then the value.
			dao.getJdbcTemplate().update(insertBuffer.toString(), productUuid, value);
		}
	}

	/***
	 * 构造时间函数串(根据时间字符串生成Oracle支持的生成时间的函数字符串)
	 * 
	 * @param dateStr
	 */
	public String getFunctionStr2Date(String dateStr) {
		// Puts dateStr straight into the SQL text. Within this class it receives only the current
		// time formatted as yyyy-MM-dd HH:mm:ss.
		return "to_timestamp('" + dateStr + "', 'YYYY-MM-DD HH24:MI:SS') ";
	}

	/**
	 * 根据产品名修改产品所在树根的节点名
	 * 
	 * @param productName
	 * @param nodeNo
	 */
	private void modifyProductTreeRootName(String productName, String nodeNo) {
		// node_seq is a dot-separated path, and its first segment is taken as the node_no of the
		// tree root. For example, node_seq R.A.B renames node R. A node that cannot be found, or
		// that has no serno, is left alone.
		DsnStructure dsnStructure4Query = new DsnStructure();
		dsnStructure4Query.where().addEq(DsnStructure.NODE_NO, nodeNo);

		DsnStructure dsnStructure4Result = dao.findOne(dsnStructure4Query);
		if (null != dsnStructure4Result && !StrUtils.isNull(dsnStructure4Result.getSerno())) {
			String nodeSeq = dsnStructure4Result.getNodeSeq();
			String[] nodeSeqArray = nodeSeq.split("\\.");
			DsnStructure dsnStructure4Update = new DsnStructure();
			dsnStructure4Update.setNodeName(productName);
			dsnStructure4Update.where().addEq(DsnStructure.NODE_NO, nodeSeqArray[0]);
			dao.update(dsnStructure4Update);
		}
	}

	/**
	 * Copies the attribute data of oldNodeNo to node_no. The business attribute gets a new
	 * attr_uuid and serno, and its options get a new serno and option_no. The definition row and
	 * the definition options that shared the old attr_uuid are saved under the new attr_uuid. The
	 * business attribute is read first because its old attr_uuid is the only link to the
	 * definition tables.
	 */
	private void copyAttributeTable(String oldNodeNo, String node_no) {
		// 属性描述表
		DsnBizAttribute biz_attr = new DsnBizAttribute();
		biz_attr.where().addEq(DsnBizAttribute.BIZ_UUID, oldNodeNo);
		// findOne means only one business attribute per node is copied.
		biz_attr = dao.findOne(biz_attr);
		String attr_uuid = "";
		String old_attr_uuid = "";
		if (biz_attr != null) {
			attr_uuid = UUID.shortUUID();
			old_attr_uuid = biz_attr.getAttrUuid();
			if (!StrUtils.isNull(biz_attr.getBizUuid())) {
				biz_attr.setAttrUuid(attr_uuid);
				biz_attr.setBizUuid(node_no);
				biz_attr.setSerno(UUID.shortUUID());
				dao.save(biz_attr);
			}

		}

		DsnBizAttributeOption biz_attr_option = new DsnBizAttributeOption();
		biz_attr_option.where().addEq(DsnBizAttributeOption.BIZ_UUID, oldNodeNo);
		biz_attr_option.setOrderBy(new Order[] { DsnBizAttributeOption.OPTION_ORDER.asc() });
		List<DsnBizAttributeOption> biz_attr_optionList = dao.findAll(biz_attr_option);
		if (biz_attr_optionList != null && !biz_attr_optionList.isEmpty()) {
			for (DsnBizAttributeOption option : biz_attr_optionList) {
				option.setSerno(UUID.shortUUID());
				option.setBizUuid(node_no);
				option.setOptionNo(UUID.shortUUID());
				dao.save(option);
			}
		}
		// 属性定义表
		DsnAttribute attr = new DsnAttribute();
		attr.where().addEq(DsnAttribute.ATTR_UUID, old_attr_uuid);
		attr = dao.findOne(attr);
		if (attr != null) {
			if (!StrUtils.isNull(attr.getAttrUuid())) {
				attr.setSerno(UUID.shortUUID());
				attr.setAttrUuid(attr_uuid);
				dao.save(attr);
			}

		}
		DsnAttributeOption attr_option = new DsnAttributeOption();
		attr_option.where().addEq(DsnAttributeOption.ATTR_UUID, old_attr_uuid);
		attr_option.setOrderBy(new Order[] { DsnAttributeOption.OPTION_ORDER.asc() });
		List<DsnAttributeOption> attr_optionList = dao.findAll(attr_option);
		if (attr_optionList != null && !attr_optionList.isEmpty()) {
			// The lambda needs an effectively final copy of the new uuid.
			String finalAttr_uuid = attr_uuid;
			attr_optionList.stream().forEach(x -> {
				x.setSerno(UUID.shortUUID());
				x.setAttrUuid(finalAttr_uuid);
				dao.save(x);
			});
		}

	}

	/**
	 * For each checked row: deletes the product row, then handles the sibling nodes that share the
	 * product node's parent (PRD_DETAIL nodes lose their attribute details, and N_RISK nodes go to
	 * deleteRisk), and finally deletes the product node itself. The product uuid is also used as
	 * that node's node_no.
	 */
	public ReturnMsg delProduct(Map<String, Object> param) {
		Return r = new Return();
		List<Map<String, Object>> newListParam = (List<Map<String, Object>>) param.get("checkbox");
		for (Map<String, Object> tempMap : newListParam) {
			// The loop stops at the first product that is open for sale in full or in part. Rows
			// earlier in the list are already deleted, and rows after it are not touched.
			if ("ALL".equals(StrUtils.trimStr(tempMap.get("open_state")))
					|| "PART".equals(StrUtils.trimStr(tempMap.get("open_state")))) {
				r.setFailMsg("开放状态为部分销售和全部销售的产品不能删除");
				break;
			}
			String product_uuid = StrUtils.trimStr(tempMap.get("true_product_uuid"));
			SipProducts sp = new SipProducts();
			sp.where().addEq(SipProducts.PRODUCT_UUID, product_uuid);
			dao.delete(sp);

			// The subquery looks up the product node's parent, which is why the product node is
			// deleted only after this query.
			List<DsnStructure> subNodes = dao.findAll("select * from dsn_structure where up_node = (select up_node from dsn_structure where node_no = ?)", DsnStructure.class, dao.args(product_uuid));
			for (DsnStructure subNode : subNodes) {
				String nodeType = subNode.getNodeType();
				if (NodeType.PRD_DETAIL.code().equals(nodeType)) {
					deleteAttrDetail(subNode.getNodeSeq(), NodeType.ATTR_DETAIL.code());

				} else if (NodeType.N_RISK.code().equals(nodeType)) {
					deleteRisk(subNode);
				}
			}

			DsnStructure dsn = new DsnStructure();
			dsn.where().addEq(DsnStructure.NODE_NO, product_uuid);
			dao.delete(dsn);
		}
		return r.msg();
	}

	// 删除主险
	private void deleteRisk(DsnStructure subNode) {

		List<DsnStructure> riskNodeList = null;
		if (StrUtils.isNull(riskNodeList) || riskNodeList.isEmpty()) {
			return;
		}
		for (DsnStructure riskNode : riskNodeList) {
			deleteSubRisk(riskNode);
		}
	}

	/**
	 * Counts the structure rows that carry this node_no. The risk is deleted when there is exactly
	 * one row, or when there are two rows and one of them has no up_node. Example: a node that
	 * appears under two products has two rows that both have up_node set, so it is kept.
	 */
	public void deleteSubRisk(DsnStructure riskNode) {
		// 查询该节点是否被多个产品引用，如果只有一个产品引用则删除
		DsnStructure main = new DsnStructure();
		main.where().addEq(DsnStructure.NODE_NO, riskNode.getNodeNo());
		List<DsnStructure> riskList = dao.findAll(main);
		boolean delSubflag = false;
		if (riskList.size() == 1) {
			delSubflag = true;
		} else if (riskList.size() == 2) {
			for (DsnStructure structureTemp : riskList) {
				if (StrUtils.isNull(structureTemp.getUpNode())) {
					delSubflag = true;
					break;
				}
			}
		}
		if (delSubflag) {
			deleteRiskDetail(riskNode, riskNode.getNodeType());
		}
	}

	public void getProductfrom3rdChinaLife(Map<String, Object> param) throws Exception {
		String chl_code = StrUtils.trimStr(param.get("prd_code"));
	}

	/**
	 * Loads the product by uuid, sets open_state to the requested value and writes it back. An
	 * update count below one is reported as a failure.
	 */
	public ReturnMsg mdfOpenState(Map<String, Object> param) {
		Return _return = new Return();
		String openState = StrUtils.trimStr(param.get("open_state"));
		String productUuid = StrUtils.trimStr(param.get("product_uuid"));
		if (StrUtils.isNull(productUuid)) {
			_return.setFailMsg("产品编码必须传入。");
			return _return.msg();
		}
		SipProducts product = new SipProducts();
		product.where().addEq(SipProducts.PRODUCT_UUID, productUuid);
		product = dao.findOne(product);
		product.setOpenState(openState);
		product.where().addEq(SipProducts.PRODUCT_UUID, productUuid);
		int update = dao.update(product);
		if (update < 1) {
			_return.setFailMsg("状态修改失败。");
			return _return.msg();
		}
		SipProducts siProducts = new SipProducts();
		siProducts.setProductName("");
		siProducts.setProductNo("");
		siProducts.setState("");

		return _return.msg();
	}

	/**
	 * Looks at each direct child of the risk node and removes the attribute tree that belongs to
	 * its node type: liability, applicant, insured and beneficiary attributes each use their own
	 * attribute type. Added and exempt risk groups go to deleteRisk, rule nodes to deleteRule, and
	 * the rate group to deleteRatesGroup. Afterwards the sip_risks row is deleted. The Return
	 * handed back comes from the N_TBR branch when there is one, otherwise a new one.
	 */
	public Return deleteRiskDetail(DsnStructure deleteRisk, String deleteRiskNodeType) {
		Return _return = new Return();
		String deleteNodeSeq = deleteRisk.getNodeSeq();
		String riskNodeNo = deleteRisk.getNodeNo();

		DsnStructure subQuery = new DsnStructure();
		subQuery.where().addEq(DsnStructure.UP_NODE, riskNodeNo);
		List<DsnStructure> subNodes = dao.findAll(subQuery);
		String riskUUid = "";
		for (DsnStructure subNode : subNodes) {
			String nodeType = subNode.getNodeType();
			String subNodeSeq = subNode.getNodeSeq();
			if (detailNodeTypeList.contains(nodeType)) {
				deleteAttrDetail(subNodeSeq, NodeType.ATTR_DETAIL.code());
			}
			if (NodeType.N_RISK_ATTR.code().equals(nodeType)) {
				// 特殊节点，这里的属性与其他的有所不同，只有一个属性的定义、
				deleteAttrDetail(subNodeSeq, NodeType.ATTR.code());
			}

			if (NodeType.N_ACCY_RISKS.code().equals(nodeType)) {
				deleteRisk(subNode);
			}
			if (NodeType.MAIN_EXEMPT.code().equals(nodeType)) {
				deleteRisk(subNode);
			}

			if (NodeType.N_RULE.code().equals(nodeType)) {
				deleteRule(subNode);
			}
			if (NodeType.N_RATE.code().equals(nodeType)) {

				deleteRatesGroup(deleteRisk, riskUUid);

			}
			if (NodeType.N_BENEFIT.code().equals(nodeType)) {
				// 利益属性
				deleteAttrDetail(subNodeSeq, NodeType.ATTR4LIABILITY.code());
			}
			if (NodeType.N_TBR.code().equals(nodeType)) {
				_return = deleteAttrDetail(subNodeSeq, NodeType.TBR_ATTR.code());
			}
			if (NodeType.N_BBR.code().equals(nodeType)) {
				deleteAttrDetail(subNodeSeq, NodeType.BBR_ATTR.code());
			}
			if (NodeType.N_SYR.code().equals(nodeType)) {
				deleteAttrDetail(subNodeSeq, NodeType.SYR_ATTR.code());
			}

		}
		delSipRisk(riskUUid);
		return _return;
	}

	/**
	 * Deletes every sip_risks row whose risk_uuid matches.
	 */
	private void delSipRisk(String riskUUid) {
		SipRisks risks = new SipRisks();
		risks.where().addEq(SipRisks.RISK_UUID, riskUUid);
		dao.delete(risks);
	}

	/**
	 * The subquery uses =, so it expects at most one n_rate child under the risk. For each rate
	 * node below that child, it deletes the attr4Rate attribute trees and the structure rows
	 * matched through the rate's node_seq, then drops the generated rate table and deletes the
	 * dynamic-data row keyed by the rate's node_no. Example: risk uuid AB12 and field2 = 3 give
	 * the table dsn_rate_ab12_3.
	 */
	private Return deleteRatesGroup(DsnStructure risk, String riskUUid) {
		Return _return = new Return();
		String sql = "select * from dsn_structure where up_node = (select node_no from dsn_structure where up_node = ? and node_type = ?)";
		List<String> list = new ArrayList();
		list.add(risk.getNodeNo());
		list.add("n_rate");
		List<Map<String, Object>> rateList = dao.findAll(sql, dao.args(list));
		for (Map<String, Object> rate : rateList) {
			DsnStructure attrRate = new DsnStructure();
			attrRate.where().addLikeR(DsnStructure.NODE_SEQ, rate.get("node_seq"));
			attrRate.where().addEq(DsnStructure.NODE_TYPE, "attr4Rate");
			List<DsnStructure> attrRateList = dao.findAll(attrRate);

			_return = deleteAttribute(attrRateList, "attr4Rate");

			attrRate.where().addLikeR(DsnStructure.NODE_SEQ, rate.get("node_seq"));
			dao.delete(attrRate);

			DsnDynamicData dynamicData = new DsnDynamicData();
			dynamicData.where().addEq(DsnDynamicData.RELATE_FK, rate.get("node_no"));

			dynamicData = dao.findOne(dynamicData);

			if (!StrUtils.isNull(riskUUid) && !StrUtils.isNull(dynamicData.getField2())) {
				String rateTableName = "dsn_rate_" + riskUUid.toLowerCase() + "_" + dynamicData.getField2();
				String drop = "";

				// Oracle has no IF EXISTS, so a failed drop is only logged there. MySQL uses IF
				// EXISTS. Any other database raises a BusinessException, which skips the remaining
				// rates and the group delete.
				if (DBTypes.ORACLE.equals(dao.getDbType())) {
					try {
						drop = "drop table " + rateTableName;
						dao.getJdbcTemplate().execute(drop);
					} catch (Exception e) {
						Ulog.info("oracle 没有if exsit 语法故捕获该异常");
					}

				} else if (DBTypes.MYSQL.equals(dao.getDbType())) {
					drop = "drop table if exists " + rateTableName;
					dao.getJdbcTemplate().execute(drop);
				} else {
					throw new BusinessException("当前数据类类型暂时没有匹配！");
				}
			}

			// The condition is set again on the loaded row before it is used for the delete.
			dynamicData.where().addEq(DsnDynamicData.RELATE_FK, rate.get("node_no"));
			dao.delete(dynamicData);

		}
		// The n_rate group node under the risk is removed last, after all of its rate children.
		DsnStructure rateGroup = new DsnStructure();
		rateGroup.where().addEq(DsnStructure.UP_NODE, risk.getNodeNo());
		rateGroup.where().addEq(DsnStructure.NODE_TYPE, "n_rate");

		dao.delete(rateGroup);

		return _return;

	}

	@SuppressWarnings("unused")
	private Return deleteRule(DsnStructure rule) {
		Return r = new Return();
		rule.where().addLikeR(DsnStructure.NODE_SEQ, rule.getNodeSeq());
		rule.where().addEq(DsnStructure.NODE_TYPE, "rule");
		List<DsnStructure> rules = dao.findAll(rule);

		rule.where().addLikeR(DsnStructure.NODE_SEQ, rule.getNodeSeq());
		if (!StrUtils.isNull(rule.getNodeSeq())) {
			dao.delete(rule);
		}
		return r;
	}

	/**
	 * First removes the attribute data of every node of node_type matched through node_seq, then
	 * deletes those nodes. The conditions are added again before the delete.
	 */
	private Return deleteAttrDetail(String node_seq, String node_type) {

		Return r = new Return();
		// 查询该属性对应的节点
		DsnStructure attr_detail = new DsnStructure();
		attr_detail.where().addLikeR(DsnStructure.NODE_SEQ, node_seq);
		attr_detail.where().addEq(DsnStructure.NODE_TYPE, node_type);
		List<DsnStructure> attr_detailList = dao.findAll(attr_detail);
		r = deleteAttribute(attr_detailList, node_type);

		// 删除属性业务信息
		attr_detail.where().addLikeR(DsnStructure.NODE_SEQ, node_seq);
		attr_detail.where().addEq(DsnStructure.NODE_TYPE, node_type);
		dao.delete(attr_detail);
		return r;
	}

	/**
	 * For each node, deletes in this order: the business attribute, its options, the attribute
	 * definition found through the business attribute's attr_uuid, the definition options, the
	 * child rule, and finally the structure row with the node's exact node_seq. The returned
	 * Return comes from the last deleteRule call, or is new when there was none.
	 */
	private Return deleteAttribute(List<DsnStructure> attrList, String node_type) {
		Return r = new Return();
		for (DsnStructure detail : attrList) {
			// 从业务属性中的找到对应的属性描述uuid
			DsnBizAttribute attr_biz = new DsnBizAttribute();
			attr_biz.where().addEq(DsnBizAttribute.BIZ_UUID, detail.getNodeNo());
			// The biz attribute is read first because its attr_uuid is needed after the row is
			// deleted, in order to reach the definition tables.
			// a node without a biz attribute row: the query model stands in, and the deletes find nothing
			attr_biz = Objects.requireNonNullElse(dao.findOne(attr_biz), attr_biz);
			// 删除业务属性表数据和业务属性字典表数据

			attr_biz.where().addEq(DsnBizAttribute.BIZ_UUID, detail.getNodeNo());
			// 第一步：删除属性描述表内容
			dao.delete(attr_biz);
			// 第二步：删除属性描述字典表内容
			DsnBizAttributeOption biz_option = new DsnBizAttributeOption();
			biz_option.where().addEq(DsnBizAttributeOption.BIZ_UUID, detail.getNodeNo());
			dao.delete(biz_option);
			// 查询属性定义和属性定义字典表
			DsnAttribute attr = new DsnAttribute();
			attr.where().addEq(DsnAttribute.ATTR_UUID, attr_biz.getAttrUuid());
			attr = Objects.requireNonNullElse(dao.findOne(attr), attr);
			attr.where().addEq(DsnAttribute.ATTR_UUID, attr_biz.getAttrUuid());
			// 第三步：删除属性定义表内容
			dao.delete(attr);
			// 查询属性定义字典表数据
			DsnAttributeOption dsn_option = new DsnAttributeOption();
			// Definition options are selected through the definition's attr_uuid, which is read
			// from the row loaded above.
			dsn_option.where().addEq(DsnAttributeOption.ATTR_UUID, attr.getAttrUuid());
			// 第四步：删除属性定义字典表
			dao.delete(dsn_option);
			// 删除属性逻辑规则
			DsnStructure rule = new DsnStructure();
			rule.where().addEq(DsnStructure.UP_NODE, detail.getNodeNo());
			// For attr4Liability nodes the child rules are only queried and stay in place. For
			// other types, at most one child, taken from findOne, is passed to deleteRule.
			if (!"attr4Liability".equals(node_type)) {
				rule = dao.findOne(rule);
				if (rule != null && !StrUtils.isNull(rule.getNodeNo())) {
					r = deleteRule(rule);
				}
			} else {
				dao.findAll(rule);
			}

			// 第五步：删除属性业务信息
			DsnStructure dsn = new DsnStructure();
			dsn.where().addEq(DsnStructure.NODE_SEQ, detail.getNodeSeq());
			dao.delete(dsn);
		}
		return r;
	}

	// 复制产品
	public ReturnMsg copyProduct(String sourceNodeNo, String targetPrdName, String isMaster,
			Map<String, String> riskName) {
		String master = "Y";
		if ("否".equals(isMaster)) {
			master = "N";
		}

		// The whole copy is delegated to the copy service. Only the new product's uuid is read
		// back and returned under node_no.
		SipProducts product = copyProduct.copyProduct(sourceNodeNo, targetPrdName, riskName);

		Return msg = new Return();

		msg.getDataTable().put("node_no", product.getProductUuid());

		return msg.msg();
	}

	/**
	 * Loads the channel_type enum entries once. A row callback then labels each channel of the
	 * product with the channel_name of the enum whose code equals its channel_no, so every stored
	 * channel number needs a matching enum entry.
	 */
	public ReturnMsg queryProductChannel(Map<String, Object> param) {
		String product_uuid = StrUtils.trimStr(param.get("product_uuid"));
		SysEnumConf sysEnumConf = new SysEnumConf();
		sysEnumConf.where().addEq(SysEnumConf.UP_ENUM, "channel_type");
		List<SysEnumConf> enumList = dao.findAll(sysEnumConf);

		SipProductsChannel spc = new SipProductsChannel();
		spc.where().addEq(SipProductsChannel.PRODUCT_UUID, product_uuid);
		// The intersection cast makes the lambda both a RowCallback and Serializable.
		spc.where().addCallback((RowCallback & Serializable) (row, data, index) -> {
			SipProductsChannel aSpc = (SipProductsChannel) row;
			SysEnumConf aChannel = enumList.stream().filter(o -> o.getEnumCode().equals(aSpc.getChannelNo())).findAny().orElse(null);
			aSpc.getOtherProperty().put("channel_name", aChannel.getEnumName());
		});
		List<SipProductsChannel> spcList = dao.findAll(spc);

		Return r = new Return();
		// When the product has no channels, no data list is set.
		if (spcList.size() > 0)
			r.setDataList(spcList, SipProductsChannel.class);

		return (ReturnMsg) r.msg();
	}

	@SuppressWarnings("unused")
	public ReturnMsg queryFindAllOrgan(Map<String, Object> param) {
		new Return();
		String orgainID = StrUtils.trimStr(param.get("organ_id"));
		return null;
	}

	/***
	 * 上架操作
	 */
	public ReturnMsg putawayProduct(Map<String, Object> requestParam) {
		Return r = new Return();
		Map<String, Object> parmMap = null;
		try {
			parmMap = getInnerParm(requestParam);
		} catch (BusinessException e) {
			r.setFailMsg(e.getMessage());
			return r.msg();
		}

		// 表示前端传来的数据包含一级机构
		ReturnMsg class1RM = class1Deal((Map<String, Object>) parmMap.get("class_1"), parmMap);
		// class1Deal returns a message only when a level-one organ is selected. In that case the
		// lower levels are not processed and that message is not used.
		if (class1RM == null) {
			saveParentAndDelsub((List<Map<String, Object>>) parmMap.get("class_2"), parmMap,
					(List<Map<String, Object>>) parmMap.get("class_3"));

			saveParentAndDelsub((List<Map<String, Object>>) parmMap.get("class_3"), parmMap,
					(List<Map<String, Object>>) parmMap.get("class_4"));

			saveOrganData((List<Map<String, Object>>) parmMap.get("class_4"), parmMap);
			saveOrganData((List<Map<String, Object>>) parmMap.get("class_100"), parmMap);
		}
		// 将产品表的状态置为上架
		String sql = "update sip_products set state = ? where product_uuid = ?";
		// Runs unconditionally after the organ handling, so a successful call always ends with
		// state putaway.
		dao.update(sql, "putaway", parmMap.get("product_uuid"));

		r.setSuccessMsg("上架成功");

		return r.msg();

	}

	/**
	 * The checks run in a fixed order: the product must have risks, then the request must not
	 * duplicate existing publishing data. Only after both pass are the date, organ groups, risk
	 * relations and a new file_no added to the map.
	 */
	private Map<String, Object> getInnerParm(Map<String, Object> requestParam) {
		// 封装内部需要的数据结构
		Map<String, Object> innerParmMap = new HashMap<String, Object>();

		String product_uuid = StrUtils.trimStr(requestParam.get("product_uuid"));
		innerParmMap.put("product_uuid", product_uuid);
		// A true result here means there are no sip_product_risks rows, which blocks publishing.
		if (checkPutawayCondition(product_uuid))
			throw new BusinessException("该产品还未配置险种信息，请完成险种的配置再操作上架！");
		// checkPutawayProductInfo reports a duplicate only when the time, channel and organ checks
		// all return true.
		if (checkPutawayProductInfo(requestParam)) {
			throw new BusinessException("不可上架重复内容，请检查机构，渠道，建议书、出单开始结束时间！");
		}

		String prd_chanl_uuid = StrUtils.trimStr(requestParam.get("prd_chanl_uuid"));

		String startDateStr = StrUtils.trimStr(requestParam.get("start_date"));
		// Stored under the date key as a Date.
		Date policyStartDate = DateUtils.string2Date(startDateStr);
		innerParmMap.put("date", policyStartDate);

		String endDateStr = StrUtils.trimStr(requestParam.get("end_date"));
		Date policyEndDate = DateUtils.string2Date(endDateStr);
		List<Map<String, Object>> checkboxMapList = (List<Map<String, Object>>) requestParam.get("checkbox");
		organizationSelectDeal(checkboxMapList, innerParmMap);

		// 获取选择的险种关系
		List<Map<String, Object>> riskRelationSernoList = (List<Map<String, Object>>) requestParam.get("riskRelationSernoJson");
		innerParmMap.put("riskRelationSernoList", riskRelationSernoList);
		// 构造一个file_no，作为本次上架的文件版本号码
		String file_no = UUID.shortUUID();
		innerParmMap.put("file_no", file_no);
		return innerParmMap;

	}

	/**
	 * Sorts the checked organ rows by class_id into level 1, 2, 3, 4 and 100. Level 1 holds a
	 * single map, so a later class_id 1 row replaces an earlier one. Unknown class ids are logged
	 * and dropped. An empty or missing list raises a BusinessException.
	 */
	private void organizationSelectDeal(List<Map<String, Object>> checkboxMapList, Map<String, Object> innerParmMap) {
		if (checkboxMapList == null || checkboxMapList.isEmpty()) {
			throw new BusinessException("选择的机构不能为空！");
		}
		// 分类机构

		Map<String, Object> class_1 = new HashMap<String, Object>();
		List<Map<String, Object>> class_2 = new ArrayList<>();
		List<Map<String, Object>> class_3 = new ArrayList<>();
		List<Map<String, Object>> class_4 = new ArrayList<>();
		List<Map<String, Object>> class_100 = new ArrayList<>();
		for (Map<String, Object> map : checkboxMapList) {
			String class_id = StrUtils.trimStr(map.get("class_id"));
			switch (class_id) {
			case "1":
				class_1 = map;
				break;
			case "2":
				class_2.add(map);
				break;
			case "3":
				class_3.add(map);
				break;
			case "4":
				class_4.add(map);
				break;
			case "100":
				class_100.add(map);
				break;
			default:
				Ulog.warn("未找到相应的机构级别！");
				break;
			}
		}

		// All five keys are always present, with an empty map or list when nothing was selected.
		// class1Deal and saveParentAndDelsub rely on this, since they call isEmpty without a null
		// check.
		innerParmMap.put("class_1", class_1);
		innerParmMap.put("class_2", class_2);
		innerParmMap.put("class_3", class_3);
		innerParmMap.put("class_4", class_4);
		innerParmMap.put("class_100", class_100);
	}

	private void saveOrganData(List<Map<String, Object>> dataList, Map<String, Object> parmMap) {

		if (dataList.isEmpty()) {
			return;
		}
	}

	/**
	 * Collects the organ_ids of the parent level and removes every sub-level row whose parent_id
	 * is among them. The list stored in parmMap is changed in place, so later steps see the pruned
	 * list. Example: parents {A}, children with parent_id A and B leaves only the B child.
	 */
	private void saveParentAndDelsub(List<Map<String, Object>> parentClassList, Map<String, Object> parmMap,
			List<Map<String, Object>> subClassList) {
		if (parentClassList.isEmpty()) {
			return;
		}
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> riskRelationSernoList = (List<Map<String, Object>>) parmMap.get("riskRelationSernoList");
		// 储存parent的机构ID
		Set<String> parentOrganIDList = new HashSet<>();

		for (Map<String, Object> map : parentClassList) {
			parentOrganIDList.add(StrUtils.trimStr(map.get("organ_id")));
		}

		// 移除上级机构已选中的下级机构
		Iterator<Map<String, Object>> subClassIterator = subClassList.iterator();
		// Iterator.remove allows removal during the walk without a
		// ConcurrentModificationException.
		while (subClassIterator.hasNext()) {
			Map<String, Object> map = subClassIterator.next();
			String parent_id = StrUtils.trimStr(map.get("parent_id"));
			if (parentOrganIDList.contains(parent_id)) {
				subClassIterator.remove();
			}
		}
	}

	/**
	 * A null result tells putawayProduct to process the lower organ levels. A non-empty level-one
	 * map produces a success message instead.
	 */
	private ReturnMsg class1Deal(Map<String, Object> class_1, Map<String, Object> parmMap) {
		// 判断是否包含一级机构

		if (class_1.isEmpty()) {
			return null;
		}

		Return r = new Return();
		r.setSuccessMsg("上架成功!");
		return r.msg();
	}

	/**
	 * 检测上架信息是否与已上架内容重复
	 * 
	 * @param param
	 */
	private boolean checkPutawayProductInfo(Map<String, Object> param) {
		Return r = new Return();
		// 时间检测
		boolean timeFlag = checkPutawayProductTime(param);
		// 渠道检测
		boolean channelFlag = checkPutawayProductChannel(param);
		// 机构检测
		boolean organFlag = checkPutawayProductOrgan(param);
		return organFlag && channelFlag && timeFlag;

	}

	/**
	 * Sorts the checkbox rows the same way organizationSelectDeal does. Only levels 4 and 100 go
	 * through checkOrganData, and the method returns true at the first clash.
	 */
	private boolean checkPutawayProductOrgan(Map<String, Object> param) {

		String shelfFlag = "1";
		boolean flag = false;
		String startDate = StrUtils.trimStr(param.get("start_date"));
		String endDate = StrUtils.trimStr(param.get("end_date"));
		String product_uuid = StrUtils.trimStr(param.get("product_uuid"));
		List<Map<String, Object>> mapList = (List<Map<String, Object>>) param.get("checkbox");
		// 分类机构

		Map<String, Object> class_1 = new HashMap<String, Object>();
		List<Map<String, Object>> class_2 = new ArrayList<>();
		List<Map<String, Object>> class_3 = new ArrayList<>();
		List<Map<String, Object>> class_4 = new ArrayList<>();
		List<Map<String, Object>> class_100 = new ArrayList<>();
		for (Map<String, Object> map : mapList) {
			String class_id = StrUtils.trimStr(map.get("class_id"));
			switch (class_id) {
			case "1":
				class_1 = map;
				break;
			case "2":
				class_2.add(map);
				break;
			case "3":
				class_3.add(map);
				break;
			case "4":
				class_4.add(map);
				break;
			case "100":
				class_100.add(map);
				break;
			default:
				Ulog.warn("未找到相应的机构级别！");
				break;
			}
		}

		if (!class_1.isEmpty()) {
			StrUtils.trimStr(class_1.get("organ_id"));
		}

		if (!class_2.isEmpty()) {

		}

		if (!class_3.isEmpty()) {

		}

		if (!class_4.isEmpty()) {
			flag = checkOrganData(class_4, product_uuid, startDate, endDate);
			if (flag)
				return flag;
		}
		if (!class_100.isEmpty()) {
			flag = checkOrganData(class_100, product_uuid, startDate, endDate);
			if (flag)
				return flag;
		}
		return flag;
	}

	private boolean checkOrganData(List<Map<String, Object>> dataList, String product_uuid, String startDate,
			String endDate) {
		String shelfFlag = "1";

		return false;

	}

	private boolean checkPutawayProductChannel(Map<String, Object> param) {
		String shelfFlag = "1";
		String productUuid = StrUtils.trimStr(param.get("product_uuid"));
		String prdChanlUuid = StrUtils.trimStr(param.get("prd_chanl_uuid"));
		return false;
	}

	/**
	 * Finds rows of sip_products_organ already published for the product (shelf_flag 1) whose
	 * issue start or end date lies within the new issue range, or whose proposal start or end date
	 * lies within the new proposal range. BETWEEN includes both ends. Any such row means true.
	 */
	private boolean checkPutawayProductTime(Map<String, Object> param) {
		String shelfFlag = "1";
		String product_uuid = StrUtils.trimStr(param.get("product_uuid"));
		String startDate = StrUtils.trimStr(param.get("start_date"));
		String endDate = StrUtils.trimStr(param.get("end_date"));
		String proposeStartDate = StrUtils.trimStr(param.get("propose_start_date"));
		String proposeEndDate = StrUtils.trimStr(param.get("propose_end_date"));
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT ").append("     serno ").append(" FROM ").append("     sip_products_organ ");
		// 检查该产品已上架记录的出单或建议书起止日期是否落在本次日期区间内
		sqlBuffer.append(" WHERE ").append("     product_uuid = ? ").append(" AND shelf_flag = ? ").append(" AND ( ").append("     start_date BETWEEN ? ")
				.append("     AND ? ").append("     OR end_date BETWEEN ? ").append("     AND ?  ").append("     OR propose_start_date BETWEEN ? ")
				.append("     AND ? ").append("     OR propose_end_date BETWEEN ? ").append("     AND ? ").append(" ) ");

		// The arguments follow the placeholders: product, flag, then the issue range twice and the
		// proposal range twice.
		Args list = dao.args();
		list.add(product_uuid);
		list.add(shelfFlag);
		list.add(startDate);
		list.add(endDate);
		list.add(startDate);
		list.add(endDate);
		list.add(proposeStartDate);
		list.add(proposeEndDate);
		list.add(proposeStartDate);
		list.add(proposeEndDate);
		List<Map<String, Object>> resultList = dao.findAll(sqlBuffer.toString(), list);
		return null == resultList || resultList.isEmpty() ? false : true;
	}

	/***
	 * 检测进行上架操作的产品是否含有险种 判断产品险种表中是否存在该产品编码
	 * 
	 * @param productUUID
	 */
	private boolean checkPutawayCondition(String productUUID) {
		SipProductRisks sipProductRisks4Query = new SipProductRisks();
		sipProductRisks4Query.where().addEq(SipProductRisks.PRODUCT_UUID, productUUID);
		List<SipProductRisks> sipProductRisksList = dao.findAll(sipProductRisks4Query);
		return null == sipProductRisksList || sipProductRisksList.isEmpty() ? true : false;
	}

	/**
	 * 查询弹出框中信息
	 */
	public ReturnMsg queryPutawayMessage(Map<String, Object> param) {
		Return msg = new Return();
		// true_product_uuid takes precedence, and product_uuid is only used when it is absent.
		String product_uuid = StrUtils.trimStr(param.get("true_product_uuid"));
		if (StrUtils.isNull(product_uuid)) {
			product_uuid = StrUtils.trimStr(param.get("product_uuid"));
		}
		if (StrUtils.isNull(product_uuid)) {
			msg.setFailMsg("产品编码不能为空");
			return msg.msg();
		}
		// 产品信息
		SipProducts sip_product = new SipProducts();
		sip_product.where().addEq(SipProducts.PRODUCT_UUID, product_uuid);
		SipProducts product = dao.findOne(sip_product);
		// A missing product or one without a product number is reported as not found.
		if (product == null || StrUtils.isNull(product.getProductNo())) {
			msg.setFailMsg("未查询到产品信息");
			return msg.msg();
		}
		// The JSON round trip turns the entity into a plain map, so the mainRisks key can be added
		// to it.
		Map<String, Object> productMap = JsonUtils.json2Map(JsonUtils.toJson(product));

		SipProductRisks productRisk = new SipProductRisks();
		productRisk.where().addEq(SipProductRisks.PRODUCT_UUID, product_uuid);
		List<SipProductRisks> mainRiskList = dao.findAll(productRisk);
		List<Map<String, Object>> mainRisks = new ArrayList<Map<String, Object>>();
		// The mainRisks key is set even when the product has no risks, holding an empty list.
		if (mainRiskList.isEmpty()) {
			productMap.put("mainRisks", mainRisks);
			msg.setDataTable(productMap);
			return msg.msg();
		}
		// Each main risk map gets addedRisks, where each added risk carries its own exemptRisks,
		// and the main risk's own exemptRisks.
		for (SipProductRisks risk : mainRiskList) {
			// 险种信息
			Map<String, Object> riskMap = getSipRisk(risk.getRiskUuid());
			riskMap.put("addedRisks", getSubRisk(risk.getRiskUuid(), "ADDED"));
			riskMap.put("exemptRisks", getSubRisk(risk.getRiskUuid(), "EXEMPT"));
			mainRisks.add(riskMap);
		}
		productMap.put("mainRisks", mainRisks);

		msg.setDataTable(productMap);

		return msg.msg();
	}

	private Map<String, Object> getSipRisk(String risk_uuid) {
		SipRisks sip_risks = new SipRisks();
		sip_risks.where().addEq(SipRisks.RISK_UUID, risk_uuid);
		SipRisks risks = dao.findOne(sip_risks);
		// Converted through JSON so callers can put the child lists into the map.
		return JsonUtils.json2Map(JsonUtils.toJson(risks));
	}

	/**
	 * Reads the relations with main_risk = main_risk_uuid and the given type. Only ADDED recurses,
	 * and it does so once for EXEMPT, so the nesting is at most main, then added, then exempt.
	 */
	private List<Map<String, Object>> getSubRisk(String main_risk_uuid, String relation_type) {
		List<Map<String, Object>> subRiskList = new ArrayList<Map<String, Object>>();
		SipRiskRelation riskRelation = new SipRiskRelation();
		riskRelation.where().addEq(SipRiskRelation.MAIN_RISK, main_risk_uuid);
		riskRelation.where().addEq(SipRiskRelation.RELATION_TYPE, relation_type);
		List<SipRiskRelation> riskRelationList = dao.findAll(riskRelation);
		for (SipRiskRelation relation : riskRelationList) {

			Map<String, Object> subRiskMap = getSipRisk(relation.getRiskUuid());
			if ("ADDED".equals(relation_type)) {
				// 获取附加险中的豁免险
				subRiskMap.put("exemptRisks", getSubRisk(relation.getRiskUuid(), "EXEMPT"));
			}
			subRiskList.add(subRiskMap);
		}
		return subRiskList;

	}

	/**
	 * Joins channel, organ and organ-name rows for the product, leaving out class_id 100,
	 * optionally filters by organ name with a LIKE on %name%, and sorts by mdf_date newest first.
	 * A row callback replaces crt_user with that user's user_name, using one query per row, or
	 * with a not-found text.
	 */
	public ReturnMsg queryPutawayMessage1(Map<String, Object> param) {
		String product_uuid = StrUtils.trimStr(param.get("true_product_uuid"));
		if (StrUtils.isNull(product_uuid)) {
			product_uuid = StrUtils.trimStr(param.get("product_uuid"));
		}
		String organName = StrUtils.trimStr(param.get("organ_name"));

		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT ").append("     c.channel_type AS channel_type, ").append("     w.organ_name, ")
				.append("     o.start_date AS start_date, ").append(" o.end_date AS end_date, ")
				.append(" o.propose_start_date as propose_start_date, o.propose_end_date as propose_end_date, ")
				.append("o.prd_organ_uuid AS prd_organ_uuid, o.shelf_flag, o.crt_user,").append(" c.prd_chanl_uuid AS prd_chanl_uuid ")
				.append(" FROM ").append("     sip_products_channel c, ").append("     sip_products_organ o, ").append("     rms_organ w")
				.append(" WHERE ").append("     c.prd_chanl_uuid=o.prd_chanl_uuid ").append(" AND o.organ_id=w.organ_id ").append(" AND c.product_uuid= ?   ")
				.append(" AND o.class_id <> ? ");
		if (!StrUtils.isNull(organName))
			sqlBuffer.append(" and w.organ_name like ? ");

		sqlBuffer.append(" order by o.mdf_date desc  ");
		Args querySql = dao.args();
		List<RowCallback> cbList = new ArrayList<RowCallback>();
		// The arguments follow the placeholders: product, excluded class, and then the name
		// pattern only when the name clause was appended.
		querySql.add(product_uuid);
		querySql.add(AGENCY_ORGAN_FLAG);
		if (!StrUtils.isNull(organName)) {
			querySql.add("%" + organName + "%");
		}
		cbList.add(new RowCallback<Map<String, Object>>() {

			@Override
			public void callback(Map<String, Object> row, List<? extends Map<String, Object>> data, int index) {
				String userID = StrUtils.trimStr(row.get("crt_user"));
				String sql = " select user_name from rms_user where pk_uuid = ? ";
				List<Map<String, Object>> userList = dao.findAll(sql, dao.args(userID));
				if (null != userList && !userList.isEmpty()) {
					Map<String, Object> userMap = userList.get(0);
					row.put("crt_user", StrUtils.trimStr(userMap.get("user_name")));
				} else {
					row.put("crt_user", StrUtils.trimStr("未查询到用户！"));
				}
			}

		});

		List<Map<String, Object>> resultDBList = dao.findAll(sqlBuffer.toString(), cbList, querySql);
		Return r = new Return();

		r.setDataTable(param);

		// 封装数据
		Map<String, Object> organMap = handleOrganData(product_uuid);

		if (!StrUtils.isNull(organName))
			organMap.put("organName", organName);
		r.setDataList(resultDBList);
		// 产品结构节点
		r.getDataTable().put("product_uuid", product_uuid);
		// The addedRisks key is added only when at least one main risk is found.
		List<Map<String, Object>> addedRisksList = getADDEDRisks(product_uuid);
		if (null != addedRisksList && !addedRisksList.isEmpty()) {
			r.getDataTable().put("addedRisks", addedRisksList);
		}
		return (ReturnMsg) r.msg();

	}

	/**
	 * For each product risk that has a sip_risks row, the entry holds mainRisk as the entity,
	 * addedRisk with an exemptRisk list on each added risk, and the main risk's own exemptRisk
	 * list. Product risks without a risk row are left out.
	 */
	private List<Map<String, Object>> getADDEDRisks(String productUUID) {
		Map<String, Object> resultMap = null;
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>(10);
		SipProductRisks sipProductRisk4Query = new SipProductRisks();
		sipProductRisk4Query.where().addEq(SipProductRisks.PRODUCT_UUID, productUUID);
		List<SipProductRisks> sipProductRisksList = dao.findAll(sipProductRisk4Query);
		SipRisks sipRisk4Result = null;
		List<Map<String, Object>> addedRiskInfoList = null;
		List<Map<String, Object>> exemptRiskInfoList = null;
		List<Map<String, Object>> exemptRiskInfoInAddedRiskList = null;
		for (SipProductRisks tmpProductRisk : sipProductRisksList) {
			resultMap = new HashMap<String, Object>(16);
			String mainRiskUUID = tmpProductRisk.getRiskUuid();
			sipRisk4Result = getRiskInfo(mainRiskUUID);
			if (null != sipRisk4Result) {
				resultMap.put("mainRisk", sipRisk4Result);
				// 查询该险种下的附加险
				addedRiskInfoList = queryAddedOrExemptRisk(mainRiskUUID, "ADDED");
				// 查询每个附加险下面的豁免险
				for (Map<String, Object> tmpMap : addedRiskInfoList) {
					String addedRiskUUID = StrUtils.trimStr(tmpMap.get("risk_uuid"));
					exemptRiskInfoInAddedRiskList = queryAddedOrExemptRisk(addedRiskUUID, "EXEMPT");
					tmpMap.put("exemptRisk", exemptRiskInfoInAddedRiskList);
				}
				// 查询每个险种的主险下的豁免险
				exemptRiskInfoList = queryAddedOrExemptRisk(mainRiskUUID, "EXEMPT");
				resultMap.put("addedRisk", addedRiskInfoList);
				resultMap.put("exemptRisk", exemptRiskInfoList);
				resultList.add(resultMap);
			}

		}
		return resultList;
	}

	/**
	 * Like getSubRisk, but it also copies isRequired, isRecommend and the relation's serno into
	 * each risk map. Relations whose risk row is missing or has no serno are skipped.
	 */
	private List<Map<String, Object>> queryAddedOrExemptRisk(String riskUUID, String riskType) {
		List<Map<String, Object>> riskInfoList = new ArrayList<Map<String, Object>>(10);
		SipRiskRelation sipRiskRelation4Query = new SipRiskRelation();
		sipRiskRelation4Query.where().addEq(SipRiskRelation.MAIN_RISK, riskUUID);
		sipRiskRelation4Query.where().addEq(SipRiskRelation.RELATION_TYPE, riskType);
		List<SipRiskRelation> sipRiskRelationList = dao.findAll(sipRiskRelation4Query);
		Map<String, Object> riskMap = null;
		for (SipRiskRelation tmpRiskRelation : sipRiskRelationList) {
			String riskUUID4Result = tmpRiskRelation.getRiskUuid();
			String isRequired = tmpRiskRelation.getIsRequired();
			String isRecommend = tmpRiskRelation.getIsRecommend();
			String riskRelationSerno = tmpRiskRelation.getSerno();
			SipRisks risk = getRiskInfo(riskUUID4Result);
			if (null != risk && !StrUtils.isNull(risk.getSerno())) {
				riskMap = JsonUtils.json2Map(JsonUtils.toJson(risk));
				riskMap.put("isRequired", isRequired);
				riskMap.put("isRecommend", isRecommend);
				riskMap.put("riskRelationSerno", riskRelationSerno);
				riskInfoList.add(riskMap);
			}
		}
		return riskInfoList;
	}

	/**
	 * Returns null when the risk does not exist or has no serno, so callers only need a null
	 * check.
	 */
	private SipRisks getRiskInfo(String riskUUID) {
		String isSaleFlag = "Y";
		SipRisks sipRisk4Query = new SipRisks();
		sipRisk4Query.where().addEq(SipRisks.RISK_UUID, riskUUID);
		SipRisks sipRisks = dao.findOne(sipRisk4Query);
		if (null != sipRisks && !StrUtils.isNull(sipRisks.getSerno())) {
			return sipRisks;
		}

		return null;
	}

	private Map<String, Object> handleOrganData(String product_uuid) {
		Map<String, Object> resultMap = new HashMap<>();
		return resultMap;
	}

	public ReturnMsg soldProduct(Map<String, Object> param) {
		Return r = new Return();
		String prd_organ_uuid = StrUtils.trimStr(param.get("prd_organ_uuid"));
		StrUtils.trimStr(param.get("product_uuid"));
		Date end_date = DateUtils.sysTimestamp();
		String shelfFlag = "0";
		List<Map<String, Object>> prdMap = (List<Map<String, Object>>) param.get("checkbox");
		if (StrUtils.isNull(prd_organ_uuid)) {
			for (Map<String, Object> map : prdMap) {
				StrUtils.trimStr(map.get("prd_organ_uuid"));
			}
		} else {
			Date date = DateUtils.string2Date(StrUtils.trimStr(param.get("start_date")));
			DateUtils.compareDate(date, end_date);
		}
		r.setSuccessMsg("下架成功");

		return r.msg();
	}

	/**
	 * The returned data list contains only the channel_type enum entries, each turned into a map
	 * through a JSON round trip.
	 */
	public ReturnMsg queryChannel(Map<String, Object> param) {
		Return r = new Return();
		SysEnum sysEnum = new SysEnum();
		sysEnum.where().addEq(SysEnum.UP_ENUM, "channel_type");
		List<SysEnum> enumList = dao.findAll(sysEnum);
		String node_no = StrUtils.trimStr(param.get("node_no"));
		String up_node = StrUtils.trimStr(param.get("up_node"));
		DsnStructure dsn = new DsnStructure();
		if (!StrUtils.isNull(node_no) && !StrUtils.isNull(up_node)) {
			String sql = "select node_no from dsn_structure where up_node = (select up_node from dsn_structure where node_no = ? ) and node_type in (?,?)";
			Map<String, Object> mainMap = dao.findAll(sql, dao.args(up_node, "n_risk_detail", "n_accy_detail")).get(0);

			dsn = new DsnStructure();
			dsn.where().addEq(DsnStructure.UP_NODE, node_no);
			dsn.where().addIn(DsnStructure.NODE_TYPE, new String[] { "n_accy_detail", "n_exempt_detail" });
			dsn = dao.findOne(dsn);
		}

		List<Map<String, Object>> list = new ArrayList<>();
		for (SysEnum e : enumList) {
			Map<String, Object> map = JsonUtils.json2Map(JsonUtils.toJson(e));
			list.add(map);
		}

		r.setDataList(list);

		return (ReturnMsg) r.msg();
	}

	public ReturnMsg doClient(Map<String, Object> param) {
		String product_uuids = "";

		List<Map<String, Object>> newListParam = (List<Map<String, Object>>) param.get("checkbox");
		Return r = new Return();
		List<String> productUuids = new ArrayList<String>();
		for (Map<String, Object> tempMap : newListParam) {
			String product_uuid = StrUtils.trimStr(tempMap.get("true_product_uuid"));

			// Builds a comma-joined list. The substring below cuts off the trailing comma, so A
			// and B become A,B,, which is trimmed to A,B.
			product_uuids = product_uuids + product_uuid + ",";
			productUuids.add(product_uuid);
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("organ_id", "000000");
		map.put("product_uuid", product_uuids.substring(0, product_uuids.length() - 1));

		r.setSuccessMsg("产品缓存已启动");
		return (ReturnMsg) r.msg();
	}

	/**
	 * Writes the info text followed by a space and the current time to redis_deal_info, one update
	 * per product. A null or empty list does nothing.
	 */
	private void UpdateProductRedisInfo(List<String> productUuids, String info) {

		if (productUuids == null || productUuids.isEmpty()) {
			return;
		}
		String sysDate = DateUtils.date2String(DateUtils.sysDate(), "yyyy-MM-dd HH:mm:ss");
		for (String productUuid : productUuids) {
			String sql = "update sip_products set redis_deal_info = ? where product_uuid = ?";
			dao.update(sql, info + " " + sysDate, productUuid);
		}

	}

	/**
	 * With M, returns the product numbers of products that contain the risk with this policy code.
	 * With A, returns the product numbers of products that contain a main risk related to that
	 * risk. Because of the right join, a product risk row without a product yields a null
	 * product_no. Any other flag returns null.
	 */
	public List<Map<String, Object>> queryProduct(String request, String flag) {
		List<Map<String, Object>> resultDao = null;
		if ("M".equals(flag)) {
			String sql = "select product_no from sip_products where product_uuid in(\nselect product_uuid from sip_product_risks "
					+ " where risk_uuid=?\n)";
			resultDao = dao.findAll(sql, dao.args(queryRiskUuid(request, flag)));
		} else if ("A".equals(flag)) {
			String sql = "select product_no from sip_products e right join (\nselect * from sip_product_risks where risk_uuid in"
					+ "(\nselect main_risk from sip_risk_relation  where risk_uuid=?\n)) s\n" + "on  e.product_uuid = s.product_uuid";
			resultDao = dao.findAll(sql, dao.args(queryRiskUuid(request, flag)));
		}
		return resultDao;

	}

	private String queryRiskUuid(String request, String flag) {
		SipRisks risk = new SipRisks();
		risk.where().addEq(SipRisks.POLICY_CODE, request);
		// The flag also serves as the is_main_risk value, so M and A select risks that are marked
		// M or A.
		risk.where().addEq(SipRisks.IS_MAIN_RISK, flag);
		SipRisks risk1 = dao.findOne(risk);
		return risk1.getRiskUuid();
	}

	/**
	 * The same object is passed three times, with only its name and type changed between calls.
	 * All three use the parent's node_no as node_no and up_node, and the parent's node_seq.
	 */
	private void addNode(DsnStructure dsn) {
		DsnStructure nlt = DsnStructure.n().setNodeName("利益演示指标").setNodeType("n_liability_target")
				.setNodeNo(dsn.getNodeNo()).setUpNode(dsn.getNodeNo()).setNodeSeq(dsn.getNodeSeq());

		publicTreeService.addTreeNode(nlt);
		nlt.setNodeName("保障汇总指标").setNodeType("n_security_target");
		publicTreeService.addTreeNode(nlt);
		nlt.setNodeName("利益演示表头").setNodeType("n_liability_table");
		publicTreeService.addTreeNode(nlt);
	}

}

/*
 * Reads and saves the detail form of a design-tree node, whose fields are the attribute rows
 * attached to the node's child structure nodes. Both public methods load those attributes with
 * their options, group them by the table each is stored in, and then act once per table. Reading
 * fills each attribute's field_value from the stored row. Saving rebuilds that row from the
 * submitted parameters and replaces it. A saved risk whose number changed also renames its
 * dependent rate tables and rewrites the structure and dynamic-data rows that point at them.
 */
package com.jalnerix.nms.sip.design.product.detail.services.impl;

import com.jalnerix.nms.sip.design.product.detail.services.IDetailsService;
import com.jalnerix.nms.sip.design.product.utils.NodeSeqUtils;
import com.jalnerix.nms.sip.design.utils.ObjAttrConvertUtil;
import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnDynamicData;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.model.SipRisks;
import com.jalnerix.nms.sip.product.main.services.impl.ProductCopyServiceImpl;
import com.jalnerix.nms.sys.model.SysFileRepostry;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.ClassUtils;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class DetailsServiceImpl implements IDetailsService {

	@Autowired
	private AbsModelRepository dao;

	@Override
	public ReturnMsg saveProductDetails(DsnStructure dsnStructure,
			Map<String, Object> paramMap) {
		String current_node_no = dsnStructure.getNodeNo();
		Return rn = new Return(); // 返回对象
		// A missing node number fails before any query, since every lookup and delete below is
		// keyed on it.
		if (StrUtils.isNull(current_node_no)) {
			rn.setFailMsg("[产品详情]节点编码不能为空。");
		}
		if (rn.isSuccessflag() == false) {
			return rn.msg();
		}

		// Attributes belong to this node's children, not the node itself. With an empty list no
		// table case runs and a plain success is returned.
		List<DsnBizAttribute> allAttrList = queryAllAttr(dsnStructure);
		Map<String, List<DsnBizAttribute>> attrGroup = groupbyAttr4Table(allAttrList);

		// Serialised once so each table case can deserialize the same submitted values into its
		// own model type.
		String paramJson = JsonUtils.toJson(paramMap);

		for (Entry<String, List<DsnBizAttribute>> attrEntry : attrGroup
				.entrySet()) {
			// Keys keep the stored_tab case from the attribute rows, and lowercasing lets any case
			// match. An unknown table is only logged, so the save still reports success.
			switch (attrEntry.getKey().toLowerCase()) {

			case "sip_risks":
				SipRisks risk = JsonUtils.json2Class(paramJson, SipRisks.class);

				risk.setRiskUuid(current_node_no);

				// An existing row for the node is required here. It supplies the template product
				// uuid copied onto the replacement and the old risk number compared below.
				SipRisks risk2 = dao.findOne(SipRisks.n().where()
						.addEq(SipRisks.RISK_UUID, dsnStructure.getNodeNo())
						.model());
				risk.setTemplateProductUuid(risk2.getTemplateProductUuid());

				// Replacement is a delete followed by an insert, so only the submitted values and
				// the fields copied from the old row survive.
				dao.delete(SipRisks.n().where()
						.addEq(SipRisks.RISK_UUID, dsnStructure.getNodeNo())
						.model());
				dao.save(risk);

				// 保存险种与险种关联关系
				ProductCopyServiceImpl.saveRiskRelation(dsnStructure, dao);

				// 同步更新主树上险种的名称
				updateStructureName(dsnStructure.getUpNode(), risk.getRiskName());

				// Rate tables are renamed only when both numbers are present and differ, e.g. R001
				// changed to R002. A cleared or unchanged number leaves them alone.
				if (StrUtils.isNull(risk.getRiskNo()) == false &&
						StrUtils.isNull(risk2.getRiskNo()) == false &&
						risk.getRiskNo().equals(risk2.getRiskNo()) == false) {

					// 如果修改了险种编码，则需要把关联表的名称更新为新险种编码，同时更新DsnDynamicData中的field_5

					updateRateDynamic(risk, risk2);

				}
				break;

			case "sip_products":
				SipProducts product = JsonUtils.json2Class(paramJson,
						SipProducts.class);

				// The new row's uuid is derived from the node sequence, while the lookup and
				// delete below are keyed on the node number.
				product.setProductUuid(NodeSeqUtils
						.getProductUuid(dsnStructure.getNodeSeq()));

				SipProducts productDb = dao.findOne(SipProducts.n().where()
						.addEq(SipProducts.PRODUCT_UUID,
								dsnStructure.getNodeNo()).model());

				dao.delete(SipProducts.n().where()
						.addEq(SipProducts.PRODUCT_UUID,
								dsnStructure.getNodeNo()).model());
				// isMaster is taken from the old row, so a details save keeps the stored value.
				product.setIsMaster(productDb.getIsMaster());
				dao.save(product);

				updateStructureName(dsnStructure.getUpNode(),
						product.getProductName());

				break;

			case "dsn_dynamic_data":

				DsnDynamicData dynData = JsonUtils.json2Class(paramJson,
						DsnDynamicData.class);

				// The relate fields and serno tie the record to this node. Serno is set to the
				// node number, which is also the key the old record is deleted by.
				dynData.setRelateTab(dsnStructure.getRelateTab());
				dynData.setRelateField(dsnStructure.getRelateField());
				dynData.setRelateFk(dsnStructure.getNodeNo());
				dynData.setSerno(dsnStructure.getNodeNo());

				dao.delete(DsnDynamicData.n().where()
						.addEq(DsnDynamicData.SERNO, dsnStructure.getNodeNo())
						.model());
				dao.save(dynData);

				break;

			case "dsn_dynamic_text_data":
				break;

			case "sys_file_repostry":

				SysFileRepostry sfr = SysFileRepostry.n();
				// Fills each file attribute's display properties from the file row named by its
				// biz uuid. Nothing in this case writes to the database.
				for (DsnBizAttribute attr : attrEntry.getValue()) {
					sfr.where().addEq(SysFileRepostry.FILE_NO, attr.getBizUuid());
					SysFileRepostry file = dao.findOne(sfr);
					attr.getOtherProperty().put("field_value",
							ClassUtils.getProperty(file, attr.getStoredField()));
					attr.getOtherProperty().put("node_no", attr.getBizUuid());
					attr.getOtherProperty().put("file_no_url", attr.getBizUuid());
					attr.getOtherProperty().put("file_name", file.getFileName());
					
				}
			 

				break;

			default:
				Ulog.error("在数据库中配置的存储表是["
						+ attrEntry.getKey() + "]未找到该属性所配置的存储表！！！");
			}

		}

		return rn.msg();
	}

	/**
	 * Finds every dynamic-data row whose field_5 holds the old risk number. For each, it renames
	 * the table in its structure node's relate_tab by substituting the new number, e.g. rate_R001
	 * becomes rate_R002 when R001 changes to R002. It then stores the new table name and number.
	 * replace swaps every occurrence of the old number in the name.
	 */
	private void updateRateDynamic(SipRisks risk, SipRisks risk2) {
		List<DsnDynamicData> dynamicDataList = dao.findAll(DsnDynamicData
				.n()
				.where()
				.addEq(DsnDynamicData.FIELD_5, risk2.getRiskNo())
				.model());
		for (DsnDynamicData data : dynamicDataList) {
			DsnStructure stru = dao.findOne(DsnStructure
					.n()
					.where()
					.addEq(DsnStructure.NODE_NO, data.getRelateFk())
					.model());
			String newRelateTab = stru.getRelateTab().replace(risk2.getRiskNo(),
					risk.getRiskNo());
			String oldRelateTab = stru.getRelateTab();
			try {
				// Identifiers are quoted by the JDBC statement. The rename runs before the
				// metadata updates, so a rename that fails can keep the old name recorded.
				dao.getJdbcTemplate().execute((Statement stmt) -> stmt.execute(
						"ALTER TABLE " + stmt.enquoteIdentifier(oldRelateTab, false)
						+ " RENAME TO " + stmt.enquoteIdentifier(newRelateTab, false) + ";"));
			} catch (DataAccessException e) {
				e.printStackTrace();
				// a rate table not made yet (/goRateDetail.do makes it) still takes the new name
				if (!(e.getMostSpecificCause() instanceof SQLException sqlException
						&& "42S02".equals(sqlException.getSQLState()))) {
					// Any other failure skips this row entirely, leaving its relate_tab and
					// field_5 on the old number.
					continue;
				}
			}
			
			// The condition keys the update on the structure node's own number.
			stru.where().addEq(DsnStructure.NODE_NO, data.getRelateFk());
			stru.setRelateTab(newRelateTab);
			dao.update(stru);
			
			// Keyed by serno, the dynamic-data row's identity.
			data.where().addEq(DsnDynamicData.SERNO, data.getSerno());
			data.setField5(risk.getRiskNo());
			dao.update(data);
		}
	}

	/**
	 * Renames structure node upNode. The update model carries only the new name and the
	 * node-number condition.
	 */
	private void updateStructureName(String upNode, String nodeName) {
		DsnStructure struct = new DsnStructure();
		struct.setNodeName(nodeName);
		struct.where().addEq(DsnStructure.NODE_NO, upNode);
		dao.update(struct);
	}

	@Override
	public ReturnMsg queryDetailsInfo(DsnStructure dsnNode) {
		Return msg = new Return();

		List<DsnBizAttribute> allAttrList = queryAllAttr(dsnNode);
		// With no child attributes there is nothing to show, and the success message carries no
		// data table.
		if (allAttrList.isEmpty()) {
			return msg.msg();
		}
		Map<String, List<DsnBizAttribute>> attrGroup = groupbyAttr4Table(allAttrList);

		for (Entry<String, List<DsnBizAttribute>> attrEntry : attrGroup
				.entrySet()) {
			// Each group's row is looked up once and shared by all its attributes, which then pick
			// their own column in setAttrValue.
			switch (attrEntry.getKey().toLowerCase()) {

			case "sip_risks":
				SipRisks attrValueMap = dao.findOne(SipRisks.n().where()
						.addEq(SipRisks.RISK_UUID, dsnNode.getNodeNo()).model());
				setAttrValue(attrEntry.getValue(), attrValueMap);
				break;
			case "sip_products":
				SipProducts product = dao.findOne(SipProducts.n().where()
						.addEq(SipProducts.PRODUCT_UUID, dsnNode.getNodeNo()).model());
				setAttrValue(attrEntry.getValue(), product);
				break;
			case "dsn_dynamic_data":

				// Dynamic data is found by its three relate columns, the same values the save path
				// writes into the record.
				DsnDynamicData dynamicData = dao.findOne(DsnDynamicData.n()
						.where()
						.addEq(DsnDynamicData.RELATE_TAB,
								dsnNode.getRelateTab())
						.addEq(DsnDynamicData.RELATE_FIELD,
								dsnNode.getRelateField())
						.addEq(DsnDynamicData.RELATE_FK, dsnNode.getNodeNo())
						.model());
				setAttrValue(attrEntry.getValue(), dynamicData);
				break;
			case "dsn_dynamic_text_data":
				break;

			case "sys_file_repostry":

				// File attributes read their values from the file row named by each attribute's
				// biz uuid, not from a row keyed on the node.
				SysFileRepostry sfr = SysFileRepostry.n();
				for (DsnBizAttribute attr : attrEntry.getValue()) {
					sfr.where().addEq(SysFileRepostry.FILE_NO, attr.getBizUuid());
					SysFileRepostry file = dao.findOne(sfr);
					attr.getOtherProperty().put("field_value",
							ClassUtils.getProperty(file, attr.getStoredField()));
					attr.getOtherProperty().put("node_no", attr.getBizUuid());
					attr.getOtherProperty().put("file_no_url", attr.getBizUuid());
					attr.getOtherProperty().put("file_name", file.getFileName());
					
				}

				break;

			default:
				Ulog.error("在数据库中配置的存储表是["
						+ attrEntry.getKey() + "]未找到该属性所配置的存储表！！！");
			}

		}

		// The response carries the enriched attribute list plus the node's own number, sequence
		// and parent. The lookup below expects the node to exist.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("data", allAttrList);

		DsnStructure dsnStructure = dao.findOne(DsnStructure.n().where()
				.addEq(DsnStructure.NODE_NO, dsnNode.getNodeNo()).model());
		map.put("node_no", dsnStructure.getNodeNo());
		map.put("node_seq", dsnStructure.getNodeSeq());
		map.put("up_node", dsnStructure.getUpNode());
		msg.setDataTable(map);
		return msg.msg();
	}

	private List<DsnBizAttribute> queryAllAttr(DsnStructure dsnNode) {

		// An attribute belongs to the form when its biz uuid is the node number of a child of the
		// given node. Attributes come back in display order.
		String queryAttr = "SELECT * FROM dsn_biz_attribute "
				+ " WHERE biz_uuid in"
				+ "        (SELECT node_no FROM dsn_structure WHERE up_node = ? ) "
				+ " ORDER BY display_order "; 

		List<DsnBizAttribute> allAttrList = dao.findAll(queryAttr,
				DsnBizAttribute.class,
				dao.args(dsnNode.getNodeNo()));

		initBizAttributeOptions(dsnNode, allAttrList);
		return allAttrList;
	}

	private Map<String, List<DsnBizAttribute>> groupbyAttr4Table(
			List<DsnBizAttribute> allAttrList) {
		// groupingBy rejects a null key, so every attribute needs a stored table. Group keys keep
		// their original case.
		Map<String, List<DsnBizAttribute>> attrGroup = allAttrList.stream()
				.collect(
						Collectors.groupingBy(DsnBizAttribute::getStoredTab));
		return attrGroup;
	}

	private void setAttrValue(List<DsnBizAttribute> attrList,
			Object attrValueMap) {
		for (DsnBizAttribute bizAttr : attrList) {

			// Stored fields name columns, so each is converted to a property name before it is
			// read from the model.
			String storedField = ObjAttrConvertUtil.fieldToProperty(bizAttr
					.getStoredField());

			bizAttr.getOtherProperty().put(
					"field_value",
					ClassUtils.getProperty(attrValueMap, storedField));
		}
	}

	private void initBizAttributeOptions(DsnStructure dsnNode,
			List<DsnBizAttribute> allAttrList) {
		// Options for all child attributes come from one query ordered by option_order. groupingBy
		// keeps that order within each group.
		String queryAttrOptValue = " SELECT dbao.* "
				+ "   FROM dsn_biz_attribute dba, dsn_biz_attribute_option dbao "
				+ "  WHERE dba.biz_uuid = dbao.biz_uuid "
				+ "     AND dba.biz_uuid IN (SELECT node_no FROM dsn_structure WHERE up_node = ? ) "
				+ "  ORDER BY dbao.option_order ";
		List<DsnBizAttributeOption> attrOptValueList = dao.findAll(
				queryAttrOptValue,
				DsnBizAttributeOption.class,
				dao.args(dsnNode.getNodeNo()));

		Map<String, List<DsnBizAttributeOption>> optionGroup = attrOptValueList
				.stream()
				.collect(
						Collectors.groupingBy( DsnBizAttributeOption::getBizUuid  ));
		for (DsnBizAttribute bizAttr : allAttrList) {
			// Attributes without options get no attrOptValueList entry at all, not an empty list.
			if(optionGroup.get(bizAttr.getBizUuid() ) == null){
				continue;
			}

			bizAttr.putOtherProperty("attrOptValueList",
					optionGroup.get(bizAttr.getBizUuid() ));
		}
	}
}

/*
 * Reads and saves the attribute values of a product. The values are configured as child nodes of a
 * flow node in dsn_structure. Saving walks the node's children in display order and finds each
 * child's storage table and column through the relation table named on that child. It then writes
 * the matching entry of the input map into Dsn_Dynamic_Data, keyed by serno equal to the node
 * number, or into Sip_Products, keyed by product_uuid, building the SQL as text with dates
 * embedded through getFunctionStr2Date. Reading loads the attribute rows under a node, attaches
 * each one's option list and current stored value, and finishes with the risk service's file
 * lookup, just as saving finishes with its saveMarkDown call.
 */
package com.jalnerix.nms.sip.product.detail.service.impl;

import com.jalnerix.nms.sip.design.data.service.StructureService;
import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.product.detail.service.IProductDetailsService;
import com.jalnerix.nms.sip.product.risk.services.IRiskService;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.msg.pojo.Message;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.util.date.DateUtil;
import com.evvivex.utils.ClassUtils;
import com.evvivex.utils.StrUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/*******************************************************************************
 * 产品详情
 * 
 */
@Service
public class ProductDetailsServiceImpl implements IProductDetailsService {

	/**
	 * Gets the whole input map once all fields are stored, and adds file information to the
	 * attribute list when reading.
	 */
	@Autowired
	private IRiskService riskService;
	/**
	 * Used only to transform each attribute row in place while reading details.
	 */
	@Autowired
	private StructureService nodeService;
	/**
	 * Serves both model-based queries and, through getJdbcTemplate, the statements built as text
	 * in the store methods.
	 */
	@Autowired
	private AbsModelRepository dao;

	/**
	 * 保存流程节点里的产品详情
	 */
	@Override
	public ReturnMsg saveProductDetails(String currentNodeNo, Map<String, Object> productDetailMap) throws Exception {
		// Read from the same map that carries the field values; a non-empty flag changes how
		// existing Sip_Products rows are updated in storeValue4SipProducts.
		String flag = StrUtils.trimStr(productDetailMap.get("flag"));
		
		// 方法返回值
		Return rn = new Return();

		// 节点号不能为空
		if (StrUtils.isNull(currentNodeNo)) {
			throw new BusinessException("[产品详情]节点编码不能为空。");
		}
		
		// 产品编码
		String product_uuid = StrUtils.trimStr(productDetailMap.get("product_uuid"));
		
		// Checked even when no child node stores into Sip_Products, so every save must carry
		// product_uuid.
		if (StrUtils.isNull(product_uuid)) {
			throw new BusinessException("[产品编码]节点编码不能为空。");
		}

		// 从节点结构表中获取该节点下对应的所有附加属性(子节点)
		DsnStructure dsnStructure = new DsnStructure();
		// Only direct children of the node are loaded; their display order is the write order,
		// which matters because a date error on Sip_Products stops the loop and skips every later
		// child.
		dsnStructure.where().addEq(DsnStructure.UP_NODE, currentNodeNo);
		dsnStructure.setOrderBy(DsnStructure.DISPLAY_ORDER.asc());

		List<DsnStructure> dsnStructureList = this.dao.findAll(dsnStructure);

		// 遍历这些子节点，逐个处理
		for (DsnStructure tmpDsn : dsnStructureList) {
			// 根据子节点的关联表，找到附加属性的存储表和存储字段
			Map<String, String> attrMap = this.getAttrInfo(tmpDsn);
			// Children with no relation table, no matching relation row, or a blank stored table
			// or field are passed over without error.
			if (null == attrMap) {
				continue;
			}
			String storedTab = attrMap.get("stored_tab");
			String storedField = attrMap.get("stored_field");

			// 遍历输入MAP对象，根据不同的值，插入到不同的表中去
			for (Map.Entry<String, Object> entry : productDetailMap.entrySet()) {

				String entryKey = entry.getKey();
				String entryValue = StrUtils.trimStr(entry.getValue());

				// Keys are compared case-sensitively against the configured column name, so only
				// an exact match is written; entries matching no child are not stored here but
				// still reach saveMarkDown.
				if (!storedField.equals(entryKey)) {
					continue;
				}

				// 如果保存的字段所对应的表是【Dsn_Dynamic_Data】
				if ("Dsn_Dynamic_Data".equalsIgnoreCase(storedTab)) {
					// Exceptions from this branch, including date parse failures, propagate to the
					// caller instead of being turned into a fail message.
					this.storeValue4DsnDynamicData(storedTab, storedField, entryValue, currentNodeNo);
				}
				// 如果保存的字段所对应的表是【Sip_Products】
				else if ("Sip_Products".equalsIgnoreCase(storedTab)) {
					try {
						this.storeValue4SipProducts(storedTab, storedField, entryValue, product_uuid, flag);
					} catch (BusinessException e) {
						// The date error raised by storeValue4SipProducts carries the code 9999;
						// any BusinessException returns at once, skipping remaining fields,
						// remaining children and saveMarkDown, but only the 9999 case sets a fail
						// message.
						if (e.getMessage().startsWith("9999")) {
							rn.msg().setFailMessage(new Message("保存数据应为日期格式，请确认数据无误后保存"));
						}
						return rn.msg();
					}
				}
				// 如果是【产品名称】，那么需要同步更新【流程树】中的根节点的名称
				if ("Sip_Products".equalsIgnoreCase(storedTab) && "product_name".equals(storedField)) {
					// Not an else branch, so it runs after the product_name value has been stored,
					// renaming the tree root found through the current node's node_seq.
					this.modifyProductTreeRootName(entryValue, currentNodeNo);
				}
			}
		}
		// Receives the unfiltered input map, including flag, product_uuid and keys that matched no
		// child.
		this.riskService.saveMarkDown(currentNodeNo, productDetailMap);
		
		return rn.msg();
	}

	/**
	 * Sets node_name on the dsn_structure row or rows whose node_no equals upNode.
	 */
	private void updateStructureName(String upNode, String nodeName) {
		DsnStructure struct = new DsnStructure();
		struct.setNodeName(nodeName);
		struct.where().addEq(DsnStructure.NODE_NO, upNode);
		this.dao.update(struct);
	}

	/**
	 * 查询流程节点里的产品详情
	 */
	@Override
	public ReturnMsg getProductDetails(DsnStructure dsnStructure) {
		// Collects two results: the parent row as the data table and the enriched attribute rows
		// as the data list.
		Return msg = new Return();

		// 节点号
		String upNode = dsnStructure.getNodeNo();
		
		// 产品编码
		StringBuilder str1 = new StringBuilder();
		// The node's parent is returned as product_uuid; for node N12 whose up_node is P1 the data
		// table becomes {product_uuid: P1}. Only the first row is used.
		str1.append(" select up_node as product_uuid from dsn_structure WHERE node_no = ? ");
		
		AbsModelRepository.Args list1 = this.dao.args();
		list1.args().add( upNode );
		
		List<Map<String,Object>> productUUIDList = this.dao.findAll( str1.toString(), list1 );
		
		if( null != productUUIDList && !productUUIDList.isEmpty() ) {
			
			Map<String,Object> attrValueMap = productUUIDList.isEmpty() ? null : productUUIDList.get(0);
			
			msg.setDataTable(attrValueMap);
		}
		
		

		// 查询该流程节点对应的维护的属性
		StringBuilder queryAttr = new StringBuilder();
		// An attribute belongs to the node when its biz_uuid is the node_no of one of the node's
		// direct children.
		queryAttr.append("select * from dsn_biz_attribute where biz_uuid in ( SELECT node_no from dsn_structure where up_node = ? ) order by display_order ");

		AbsModelRepository.Args list = this.dao.args();
		list.args().add(upNode);
		
		List<Map<String, Object>> attrList = this.dao.findAll(queryAttr.toString(),list);
		// With no attributes, file information is still attached so the caller gets the same data
		// list shape.
		if( attrList.isEmpty() ) {
			this.riskService.getFileInfo(attrList,upNode);
			msg.setDataList(attrList);
			return msg.msg();
		}
		attrList.forEach(tmpMap -> {
			this.nodeService.bizAttributeFieldChange2(tmpMap);
			DsnBizAttributeOption bizAttributeOption = new DsnBizAttributeOption();
			bizAttributeOption.where().addEq(DsnBizAttributeOption.BIZ_UUID, tmpMap.get("biz_uuid"));

			// One options query per attribute; attrOptValueList is added only when options exist,
			// so callers must allow the key to be absent.
			List<Map<String, Object>> attrOptValueList = this.dao.findAll4Map(bizAttributeOption);

			if (!attrOptValueList.isEmpty()) {
				tmpMap.put("attrOptValueList", attrOptValueList);
			}
			// 在业务属性表【dsn_biz_attribute】中找到该属性对应的数据表名和字段名
			String stored_tab = StrUtils.trimStr(tmpMap.get("stored_tab"));
			String stored_field = StrUtils.trimStr(tmpMap.get("stored_field"));

			// 读取输入参数【流程节点】所维护的这个属性的值，组成SQL
			AbsModelRepository.Args queryAttrList1 = this.dao.args();
			StringBuilder queryAttrValueBuffer = new StringBuilder();

			// 查询产品基础表,biz_uuid对应的上级产品的产品code
			if ("sip_products".equalsIgnoreCase(stored_tab)) {
				queryAttrValueBuffer.append(" SELECT     *   FROM    sip_products    WHERE   product_uuid in ( ")
						.append("         SELECT ").append("             up_node ")
						.append("         FROM    dsn_structure    WHERE    node_no = ?     ) ");
				queryAttrList1.args().add(StrUtils.trimStr(tmpMap.get("biz_uuid")));

			} else if ("dsn_dynamic_data".equalsIgnoreCase(stored_tab)) {
				// Matches how storeValue4DsnDynamicData writes rows: data_flag '1' and serno equal
				// to the node number.
				queryAttrValueBuffer.append("SELECT * from dsn_dynamic_data where data_flag = ? and serno = ?");
				queryAttrList1.args().add("1");
				queryAttrList1.args().add(upNode);
			} else if ("sys_file_repostry".equalsIgnoreCase(stored_tab)) {
				queryAttrValueBuffer.append("SELECT * from sys_file_repostry where file_no = ?");
				queryAttrList1.args().add(upNode);
			} else if ("dsn_dynamic_text_data".equalsIgnoreCase(stored_tab)) {
				// Returning from the lambda skips only this attribute; it gets no field_value and
				// the loop continues.
				return;
			} else {
				// Any other table name, blank included, aborts the whole read.
				throw new BusinessException("在数据库中配置的存储表是[" + stored_tab + "]未找到该属性所配置的存储表！！！");

			}
			List<Map<String, Object>> reslutList = this.dao.findAll(queryAttrValueBuffer.toString(), queryAttrList1);
			// Only the first row counts, and field_value is set only when a row exists and has a
			// value under the exact stored_field key.
			Map<String, Object> attrValueMap = reslutList.isEmpty() ? null : reslutList.get(0);

			if (null != attrValueMap && !attrValueMap.isEmpty()) {
				tmpMap.put("field_value", attrValueMap.get(stored_field));
			}
		});
		this.riskService.getFileInfo(attrList, upNode);
		msg.setDataList(attrList);
		return msg.msg();
	}

	/**
	 * 查询所有的维护对象
	 * 
	 * @param dsnNode
	 * @return
	 */
	private List<DsnBizAttribute> queryAllAttr(DsnStructure dsnNode) {
		// Same attribute query as getProductDetails, mapped to typed objects, with the option
		// lists attached afterwards.
		String queryAttr = "SELECT * FROM dsn_biz_attribute  WHERE biz_uuid in        "
				+ "(SELECT node_no FROM dsn_structure WHERE up_node = ? ) "
				+ " ORDER BY display_order ";
		
		// 所有附加属性
		List<DsnBizAttribute> allAttrList = this.dao.findAll(queryAttr, DsnBizAttribute.class, 
				this.dao.args(dsnNode.getNodeNo()));
		
		this.initBizAttributeOptions(dsnNode, allAttrList);

		return allAttrList;
	}

	/**
	 * 根据属性所要求存储的表，进行分类
	 * 
	 * @param allAttrList
	 * @return
	 */
	private Map<String, List<DsnBizAttribute>> groupbyAttr4Table(List<DsnBizAttribute> allAttrList) {
		// Collectors.groupingBy rejects a null key, so every attribute passed in must have a
		// stored table.
		Map<String, List<DsnBizAttribute>> attrGroup = allAttrList.stream()
				.collect(Collectors.groupingBy(DsnBizAttribute::getStoredTab));
		return attrGroup;
	}

	/**
	 * 把从各个表里取出来的值放进集合里的属性里去
	 * 
	 * @param attrList
	 * @param attrValueMap
	 */
	private void setAttrValue(List<DsnBizAttribute> attrList, Object attrValueMap) {
		// Each attribute gets field_value set to the property named by its stored field, as
		// resolved from attrValueMap by ClassUtils.getProperty.
		for (DsnBizAttribute bizAttr : attrList) {
			bizAttr.getOtherProperty().put("field_value",
					ClassUtils.getProperty(attrValueMap, bizAttr.getStoredField()));
		}
	}

	/**
	 * 往业务附加属性中添加固定的选项值
	 * 
	 * @param dsnNode
	 * @param allAttrList
	 */
	private void initBizAttributeOptions(DsnStructure dsnNode, List<DsnBizAttribute> allAttrList) {
		// Loads the options of all child attributes in one query; the join keeps only options
		// whose attribute row exists, and option_order fixes their order.
		String queryAttrOptValue = " SELECT dbao.*    FROM dsn_biz_attribute dba, dsn_biz_attribute_option dbao   "
				+ "WHERE dba.biz_uuid = dbao.biz_uuid      AND dba.biz_uuid IN (SELECT node_no FROM "
				+ "dsn_structure WHERE up_node = ? ) " + "  ORDER BY dbao.option_order ";
		List<DsnBizAttributeOption> attrOptValueList = this.dao.findAll(queryAttrOptValue, DsnBizAttributeOption.class,
				this.dao.args(dsnNode.getNodeNo()));

		// groupingBy collects into lists in encounter order, so each attribute's options keep the
		// option_order from the query.
		Map<String, List<DsnBizAttributeOption>> optionGroup = attrOptValueList.stream()
				.collect(Collectors.groupingBy(DsnBizAttributeOption::getBizUuid));

		for (DsnBizAttribute bizAttr : allAttrList) {
			// Attributes with no options get no attrOptValueList entry.
			if (optionGroup.get(bizAttr.getBizUuid()) == null) {
				continue;
			}
			// 把属性要求的固定选项放在OtherProperty里
			bizAttr.putOtherProperty("attrOptValueList", optionGroup.get(bizAttr.getBizUuid()));
		}
	}

	/**
	 * 根据一对一关系，找到附加属性的存储表和存储字段的名称
	 * 
	 * @param tmpDsn
	 */
	private Map<String, String> getAttrInfo(DsnStructure tmpDsn) {
		// 中间表所对应的表名
		String relate_tab = tmpDsn.getRelateTab();

		if (StrUtils.isNull(relate_tab)) {
			return null;
		}

		// 数据主键
		String relateFk = tmpDsn.getRelateFk();

		// 中间表中的"中间表主键"字段
		String relate_field = tmpDsn.getRelateField();

		// 中间表结构表
		StringBuilder str = new StringBuilder();
		// The relation table and its key column come from the node's configuration and are spliced
		// in as identifiers, which cannot be bound; only relateFk is passed as a parameter.
		str.append(" select * from ").append(relate_tab).append(" where ").append(relate_field).append(" = ?");

		AbsModelRepository.Args list = this.dao.args();
		list.args().add(relateFk);

		List<Map<String, Object>> attrList = this.dao.findAll(str.toString(), list);
		if (null == attrList || attrList.isEmpty()) {
			return null;
		}

		// Only the first relation row is consulted when several match.
		String stored_tab = StrUtils.trimStr(attrList.get(0).get("stored_tab"));
		String stored_field = StrUtils.trimStr(attrList.get(0).get("stored_field"));

		if ((StrUtils.isNull(stored_tab)) || (StrUtils.isNull(stored_field))) {
			return null;
		}

		Map<String, String> result = new HashMap<String, String>();
		result.put("stored_tab", stored_tab);
		result.put("stored_field", stored_field);

		return result;
	}

	/**
	 * 向【Dsn_Dynamic_Data】中插入或更新产品详情数据
	 * 
	 * @param storedTab
	 * @param stored_field
	 * @param value
	 * @param currentNodeNo      流程节点编码
	 * @throws Exception
	 */
	private void storeValue4DsnDynamicData(String storedTab, String stored_field, String value, String currentNodeNo)
			throws Exception {

		StringBuffer queryBuffer = new StringBuffer();
		StringBuffer insertBuffer = new StringBuffer();
		StringBuffer updateBuffer = new StringBuffer();

		// A field whose name ends in "_date" is normalised to "yyyy-MM-dd HH:mm:ss" and then
		// turned into a timestamp expression. From this point, value is SQL text and is no
		// longer bound with "?".
		if (stored_field.toLowerCase().endsWith("_date")) {
			value = DateUtil.date2String(DateUtil.string2Date(value), "yyyy-MM-dd HH:mm:ss");
			value = this.getFunctionStr2Date(value);
		}

		// Whether a row with serno equal to the node number exists decides between update and
		// insert; data_flag is not part of this check.
		queryBuffer.append("select * from ").append(storedTab)
				.append(" where serno = ?");
		Ulog.info("	动态查询数据的sql===>" + queryBuffer.toString());
		List<Map<String, Object>> queryResultList = this.dao.getJdbcTemplate().queryForList(queryBuffer.toString(),
				currentNodeNo);

		// 查询出来的结果有数据，那么还需要更新数据
		if (null != queryResultList && !queryResultList.isEmpty()) {
			// 更新语句想要执行的话，还需要加上最后的修改日期
			String updateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			
			// For stored_field remark this builds "update Dsn_Dynamic_Data set remark=?,
			// mdf_date=timestamp('…')  where serno = ?" bound with {value, node}; for start_date
			// the timestamp text replaces the first placeholder and only {node} is bound.
			updateBuffer.append("update ").append(storedTab)
					.append(" set ").append(stored_field).append("=")
					.append(stored_field.toLowerCase().endsWith("_date") ? value : "?").append(", ")
					.append("mdf_date=").append(this.getFunctionStr2Date(updateDate) + " ")
					.append(" where serno = ?");
			Ulog.info("	动态更新数据的sql===>" + updateBuffer.toString());
			// 日期字段已转换为函数表达式，其余字段按参数绑定
			Object[] updateArgs = stored_field.toLowerCase().endsWith("_date") ? new Object[] { currentNodeNo }
					: new Object[] { value, currentNodeNo };
			this.dao.getJdbcTemplate().update(updateBuffer.toString(), updateArgs);
		}
		else {
			// New rows get creation and modification times set to now, the literal user
			// 'login_user' and data_flag '1'; the argument order, serno then value, follows the
			// placeholder order.
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			// insert语句实现
			insertBuffer.append(" insert into ").append(storedTab)
					.append(" (serno, ")
					.append(" crt_date, mdf_date, crt_user, mdf_user, data_flag, ").append(stored_field)
					.append(" ) values( ?, ")
					.append(this.getFunctionStr2Date(date) + " , ")
					.append(this.getFunctionStr2Date(date) + " , ")
					.append(" 'login_user', 'login_user', '1', ")
					.append(stored_field.toLowerCase().endsWith("_date") ? value : "?").append(") ");

			Ulog.info("	动态插入数据的sql===>" + insertBuffer.toString());
			Object[] insertArgs = stored_field.toLowerCase().endsWith("_date") ? new Object[] { currentNodeNo }
					: new Object[] { currentNodeNo, value };
			this.dao.getJdbcTemplate().update(insertBuffer.toString(), insertArgs);
		}
	}

	/**
	 * 向【Sip_Products】中插入或更新产品详情数据
	 * 
	 * @param storedTab
	 * @param stored_field
	 * @param value
	 * @param product_uuid      产品编码
	 * @param flag              标志
	 * @throws Exception
	 */
	private void storeValue4SipProducts(String storedTab, String stored_field, String value, String product_uuid, String flag)
			throws Exception, BusinessException {

		StringBuffer queryBuffer = new StringBuffer();
		StringBuffer insertBuffer = new StringBuffer();
		StringBuffer updateBuffer = new StringBuffer();

		// Unlike the Dsn_Dynamic_Data path, a parse or format failure here becomes a
		// BusinessException with code 9999, which saveProductDetails detects.
		if (stored_field.toLowerCase().endsWith("_date")) {
			try {
				value = DateUtil.date2String(DateUtil.string2Date(value), "yyyy-MM-dd HH:mm:ss");
				value = this.getFunctionStr2Date(value);
			} catch (Exception e) {
				throw new BusinessException(new Message("9999", "保存数据应为日期格式，请确认数据无误后保存"));
			}
		}
 
		queryBuffer.append("select * from ").append(storedTab)
				.append(" where product_uuid = ?");
		Ulog.info("	动态查询数据的sql===>" + queryBuffer.toString());
		List<Map<String, Object>> queryResultList = this.dao.getJdbcTemplate().queryForList(queryBuffer.toString(),
				product_uuid);

		// 日期字段已转换为函数表达式，其余字段按参数绑定
		Object[] updateArgs = stored_field.toLowerCase().endsWith("_date") ? new Object[] { product_uuid }
				: new Object[] { value, product_uuid };

		// 查询出来的结果有数据，那么还需要更新数据
		if (null != queryResultList && !queryResultList.isEmpty() ) {
			// With a flag, product_name and product_no are always overwritten, but other columns
			// are written only while blank; e.g. remark holding "abc" gets only mdf_date
			// refreshed, while a blank remark takes the new value.
			if (null != flag && !"".equalsIgnoreCase(flag)) {
				Map<String, Object> map = queryResultList.get(0);
				// 更新语句想要执行的话，还需要加上最后的修改日期
				String updateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				if (!("product_name".equalsIgnoreCase(stored_field) || "product_no".equalsIgnoreCase(stored_field)) && !StrUtils.isNull(map.get(stored_field))) {
					updateBuffer.append("update ").append(storedTab)
					.append(" set ")
					.append("mdf_date=").append(this.getFunctionStr2Date(updateDate) + " ")
					.append(" where product_uuid = ?");
					Ulog.info("	动态更新数据的sql===>" + updateBuffer.toString());
					this.dao.getJdbcTemplate().update(updateBuffer.toString(), product_uuid);
				} else {
					updateBuffer.append("update ").append(storedTab)
					.append(" set ").append(stored_field).append("=")
					.append(stored_field.toLowerCase().endsWith("_date") ? value : "?").append(", ")
					.append("mdf_date=").append(this.getFunctionStr2Date(updateDate) + " ")
					.append(" where product_uuid = ?");
					Ulog.info("	动态更新数据的sql===>" + updateBuffer.toString());
					this.dao.getJdbcTemplate().update(updateBuffer.toString(), updateArgs);
				}
				// Stops here so the unconditional overwrite below runs only when no flag is given.
				return;
			}
			// 更新语句想要执行的话，还需要加上最后的修改日期
			String updateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			updateBuffer.append("update ").append(storedTab)
					.append(" set ").append(stored_field).append("=")
					.append(stored_field.toLowerCase().endsWith("_date") ? value : "?").append(", ")
					.append("mdf_date=").append(this.getFunctionStr2Date(updateDate) + " ")
					.append(" where product_uuid = ?");
			Ulog.info("	动态更新数据的sql===>" + updateBuffer.toString());
			this.dao.getJdbcTemplate().update(updateBuffer.toString(), updateArgs);
		}
		else {
			// Same insert shape as the dynamic data table, keyed by product_uuid instead of serno.
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			// insert语句实现
			insertBuffer.append(" insert into ").append(storedTab)
					.append(" (product_uuid, ")
					.append(" crt_date, mdf_date, crt_user, mdf_user, data_flag, ").append(stored_field)
					.append(" ) values( ?, ")
					.append(this.getFunctionStr2Date(date) + ", ")
					.append(this.getFunctionStr2Date(date) + ", ")
					.append(" 'login_user', 'login_user', '1', ")
					.append(stored_field.toLowerCase().endsWith("_date") ? value : "?").append(") ");

			Ulog.info("	动态插入数据的sql===>" + insertBuffer.toString());
			Object[] insertArgs = stored_field.toLowerCase().endsWith("_date") ? new Object[] { product_uuid }
					: new Object[] { product_uuid, value };
			this.dao.getJdbcTemplate().update(insertBuffer.toString(), insertArgs);
		}
	}

	/**
	 * dateStr goes between the quotes unchanged; the callers shown pass either the current time or
	 * a value first reformatted through DateUtil as yyyy-MM-dd HH:mm:ss.
	 */
	public String getFunctionStr2Date(String dateStr) {

		// Returns a SQL fragment rather than a value. For example, "2020-01-02 03:04:05" becomes
		// timestamp('2020-01-02 03:04:05') followed by a space.
		// Callers splice it straight into the statement text, so it must never be passed as a bind
		// argument.
		return "timestamp('" + dateStr + "') ";
	}

	/**
	 * 修改产品树的根节点名称
	 * 
	 * @param productName        产品名称
	 * @param nodeNo             流程节点编码
	 */
	private void modifyProductTreeRootName(String productName, String nodeNo) {
		// 查询当前流程
		DsnStructure dsnStructure4Query = new DsnStructure();
		dsnStructure4Query.where().addEq(DsnStructure.NODE_NO, nodeNo);
		// Loads the node that was being saved so its node_seq path can be read.
		DsnStructure dsnStructure4Result = this.dao.findOne(dsnStructure4Query);
		
		// Nothing is renamed when the node is missing or has a blank serno.
		if(null != dsnStructure4Result && !StrUtils.isNull(dsnStructure4Result.getSerno())) {
			String nodeSeq = dsnStructure4Result.getNodeSeq();
			// node_seq is a dot-separated path whose first segment is the root node number; for
			// "P1.N3.N12" the node P1 is renamed, and a path without dots renames the whole value
			// as one node number.
			String[] nodeSeqArray = nodeSeq.split("\\.");
			
			// 更新根节点名称为当前的产品名称
			DsnStructure dsnStructure4Update = new DsnStructure();
			dsnStructure4Update.setNodeName(productName);
			dsnStructure4Update.where().addEq(DsnStructure.NODE_NO, nodeSeqArray[0]);
			this.dao.update(dsnStructure4Update);
		}
	}

}

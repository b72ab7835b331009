/*
 * Builds the attribute list shown for a product, as maps: attribute rows are read from the design
 * structure under the product node, select-type attributes get their ordered options, and values
 * are filled first from the sip_products row and then from organ-level product settings.
 * queryProductDetail wraps queryProductDetailByLevel in a Return message. That method hands the
 * list to getFieldValueOrgan, which walks organ ids from the group root "86" down to the caller's
 * organ, letting each level's stored values and allow_mdf flags override earlier ones. The
 * attribute maps are changed in place across these steps, so the order of the steps decides which
 * value wins. Other helpers fetch structure nodes by parent and type, and attach option lists to
 * attribute models.
 */
package com.jalnerix.nms.sip.product.main.services.impl;

import com.jalnerix.nms.sip.design.data.service.StructureService;
import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipOrganProductInfo;
import com.jalnerix.nms.sip.model.SipOrganProducts;
import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.config.service.IProductConfigService;
import com.jalnerix.nms.sip.product.main.services.IProductQueryDetailService;
import com.jalnerix.nms.sip.product.structure.dao.IStructureDao;
import com.jalnerix.nms.sip.product.structure.service.IStructureSearchService;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @category 产品信息查询接口
 *
 */
@Service
public class ProductQueryDetailServiceImpl implements IProductQueryDetailService {
	/**
	 * Every query in this class runs through this repository; with required = false it stays null
	 * when no such bean exists.
	 */
	@Autowired(required = false)
	private AbsModelRepository dao;
	@Autowired
	private IStructureSearchService structureSearchService;
	@Autowired
	private StructureService structureService;
	@Autowired
	private IProductConfigService productConfigService;
	@Autowired
	private IStructureDao structureDaoImpl;

	@Autowired
	private AbsModelRepository sqlDao;

	/**
	 * Returns the list from queryProductDetailByLevel as the data list of a Return message.
	 */
	@Override
	public ReturnMsg queryProductDetail(Map<String, Object> param ){
		Return msg = new Return();
		List<Map<String, Object>> productDetail = queryProductDetailByLevel(param);
		msg.setDataList(productDetail);
		return msg.msg();
	}

	/**
	 * 根据父节点查询所有属性配置
	 * @param dsnNode
	 * @return
	 */
	private List<DsnBizAttribute> queryAllAttr(DsnStructure dsnNode) {
		//查询属性详情
		String queryAttr = "SELECT * FROM dsn_biz_attribute "
				+ " WHERE biz_uuid in"
				+ "        (SELECT node_no FROM dsn_structure WHERE up_node = ? )"
				+ "  ORDER BY display_order ";
		// Loads the attributes whose biz_uuid is the node_no of a direct child of dsnNode, in
		// display_order.
		List<DsnBizAttribute> allAttrList = dao.findAll(queryAttr, DsnBizAttribute.class,
				dao.args( dsnNode.getNodeNo() ) );
		// Options are attached to these same model objects, so the returned list carries them.
		initBizAttributeOptions(dsnNode, allAttrList);
		return allAttrList;
	}

	private void initBizAttributeOptions(DsnStructure dsnNode,
			List<DsnBizAttribute> allAttrList) {
		//查询下拉框属性可选值
		String queryAttrOptValue = " SELECT dbao.*"
				+ "    FROM dsn_biz_attribute dba, dsn_biz_attribute_option dbao"
				+ "   WHERE dba.biz_uuid = dbao.biz_uuid"
				+ "      AND dba.biz_uuid IN (SELECT node_no FROM dsn_structure WHERE up_node = ? )"
				+ "   ORDER BY dbao.option_order ";
		// One query fetches the options of all those attributes at once, in option_order; grouping
		// keeps that order within each biz_uuid.
		List<DsnBizAttributeOption> attrOptValueList = dao.findAll(queryAttrOptValue, DsnBizAttributeOption.class,
				dao.args( dsnNode.getNodeNo() ) );
		//根据biz_uuid分组可选值作为属性的一个属性
		Map<String, List<DsnBizAttributeOption>> optionGroup = attrOptValueList.stream()
				.collect(Collectors.groupingBy(DsnBizAttributeOption::getBizUuid ));
		//初始化属性可选值
		for (DsnBizAttribute bizAttr : allAttrList) {
			// Attributes with no options are left without the attrOptValueList property rather
			// than given an empty list.
			if(optionGroup.get(bizAttr.getBizUuid()) == null){
				continue;
			}
			bizAttr.putOtherProperty("attrOptValueList", optionGroup.get(bizAttr.getBizUuid()));
		}
	}


	/**
	 * Expects product_uuid, organ_id, channel_no and delivery_platform in param, with optional
	 * add_batch; returns the product's attribute rows as mutable maps.
	 */
	public List<Map<String, Object>> queryProductDetailByLevel(Map<String, Object> param){
		String  productUuid = (String)param.get("product_uuid");
		List<Map<String, Object>> attrList = null;
		List<Map<String, Object>>  optionList = null;

		StringBuilder str = new StringBuilder();
		str.append("SELECT attr.* FROM dsn_structure str");
		// Only children of the product node whose node_type is the ATTR_DETAIL code are joined to
		// their attribute rows.
		str.append("   join dsn_biz_attribute attr on str.node_no = attr.biz_uuid WHERE str.up_node = ?" );
		str.append(" and str.node_type = ? order by str.display_order");

		List<String> list = new ArrayList<>();
		list.add(productUuid);
		list.add(NodeType.ATTR_DETAIL.code());

		// The two placeholders take product_uuid and the node type code, in that order.
		attrList = dao.findAll(String.valueOf(str),dao.args(list));//查询属性

		//查询出属性中下拉框类型的选项
		for (Map<String, Object> attr:attrList){
			String ui_type = StrUtils.trimStr(attr.get("ui_type"));
			// Free-entry types get no option list; every other ui_type gets an attrOption list.
			if("date".equals(ui_type) || "text".equals(ui_type) || "number".equals(ui_type))
				continue;
			String bizUuid = (String)attr.get("biz_uuid");
			optionList = queryAttrOption(bizUuid);
			attr.put("attrOption", optionList );
		}
		//查询产品的属性 和机构的属性
		getFieldValueOrgan(attrList,param,productUuid);

		return attrList;
	}

	public DsnStructure getDsnStructureByUpNode(String nodeNo){
		DsnStructure dsnStructure = new DsnStructure();

		dsnStructure.where().addEq(DsnStructure.UP_NODE, nodeNo);
		// Returns the single structure node whose up_node is nodeNo.
		return dao.findOne(dsnStructure);
	}

	private List<Map<String, Object>> queryAttrOption(String bizUuid){
		// Options for one attribute, as maps ordered by option_order ascending.
		List<Map<String, Object>> optionList = dao.findAll4Map(
				DsnBizAttributeOption.n().where().addEq(DsnBizAttributeOption.BIZ_UUID, bizUuid)
						.model().setOrderBy(DsnBizAttributeOption.OPTION_ORDER.asc()));
		return optionList;
	}

	private void getFieldValueOrgan(List<Map<String, Object>> attrList, Map<String, Object> param, String productUuid) {
		String organIds = (String) param.get("organ_id");
		String deliveryPlatform = (String) param.get("delivery_platform");
		// organ_id may hold several ids joined by '#'; only the first is used, so the key must be
		// present.
		String[] organIdList = organIds.split("#");
		String organId = organIdList[0];
		String channelNo = (String)param.get("channel_no");
		List<Map<String, Object>> productInfo = dao.findAll4Map(SipProducts.n().where()
				.addEq(SipProducts.PRODUCT_UUID, productUuid).model());
		// With no product row, sip_products-backed attributes get no field_value from this step.
		Map<String, Object> product = productInfo.isEmpty() ? null : productInfo.get(0);
		// 查询产品信息
		for (Map<String, Object> attrValue:attrList) {
			String storedTab =StrUtils.trimStr( attrValue.get("stored_tab") );
			String storedField = StrUtils.trimStr(attrValue.get("stored_field") );
			String attrNo = StrUtils.trimStr(attrValue.get("attr_no"));
			// For attributes stored in sip_products, field_value comes from the product column
			// named by stored_field; product_no is taken trimmed from its own column.
			if("sip_products".equalsIgnoreCase(storedTab) && null != product) {
				if ("product_no".equals(attrNo)) {
					String productNo = StrUtils.trimStr(product.get("product_no"));
					attrValue.put("field_value", productNo);
				} else {
					//查询属性值
					attrValue.put("field_value", product.get(storedField));
				}
			}
		}
		//查询机构数据,从集团开始查
		String curOrganId = "86";
		// i is the prefix length reached so far; it starts at 2 to match the length of "86".
		int i=2;
		// Walks the organ hierarchy from "86" toward organId by copying two more leading
		// characters of organId on each pass. With organId "861101", curOrganId goes "86" to
		// "8611" (suffix taken from curOrganId) to "861101"; the last step takes all of organId.
		while ( !organId.equals(curOrganId)  ) {
			// Ancestor levels match delivery_platform with a like condition, while the organ's own
			// lookup below uses equality.
			SipOrganProducts sipOrganProducts = dao.findOne(SipOrganProducts.n().where()
					.addEq(SipOrganProducts.ORGAN_ID, curOrganId)
					.addEq(SipOrganProducts.CHANNEL_NO,channelNo)
					.addEq(SipOrganProducts.PRODUCT_UUID, productUuid)
					.addLike(SipOrganProducts.DELIVERY_PLATFORM, deliveryPlatform)
					.addEq(SipOrganProducts.DATA_FLAG, "1").model());
			for (Map<String, Object> attrValue : attrList) {
				// allow_switch copies allow_mdf as it stands before this level's override, so it
				// reflects the previous level's setting.
				attrValue.put("allow_switch", attrValue.get("allow_mdf"));
				// When this level has no organ-product row, the attributes keep the values set by
				// higher levels.
				if (sipOrganProducts == null) {
					continue;
				}
				//更新属性值可修改按钮
				detalFieldData(sipOrganProducts.getOrganPrdUuid(), attrValue);
			}
			i = i + 2;
			curOrganId = organId.substring(0, Math.min(i, organId.length())) + curOrganId.substring(Math.min(i, curOrganId.length()));
		}
		// Reached once the loop has converged, so allow_switch ends equal to the allow_mdf left by
		// the last ancestor level; with organId "86" the loop never runs and this copies the
		// design-time allow_mdf.
		if (organId.equals(curOrganId)){
			//遍历attrList并赋值
			attrList.forEach(attrValue -> {
				//将allow_mdf的值赋给allow_switch,allow_mdf值为N则表示全局不可修改
				attrValue.put("allow_switch", attrValue.get("allow_mdf"));
			});
		}

		String organPrdUuid = ""; //机构属性值
		// A non-empty add_batch is used directly as the organ-product key instead of looking one
		// up.
		String addBatch = param.containsKey("add_batch") && !StrUtils.isNull(param.get("add_batch")) ? param.get("add_batch").toString() : "";//是否新增产品
		//新增产品不用根据机构取值了
		if(StrUtils.isNull(addBatch)){
			// Looks up the caller's own organ-product row, since curOrganId equals organId here.
			SipOrganProducts sipOrganProducts = dao.findOne(SipOrganProducts.n().where()
					.addEq(SipOrganProducts.ORGAN_ID,curOrganId)
					.addEq(SipOrganProducts.CHANNEL_NO,channelNo)
					.addEq(SipOrganProducts.PRODUCT_UUID ,productUuid)
					.addEq(SipOrganProducts.DELIVERY_PLATFORM,deliveryPlatform)
					.addEq(SipOrganProducts.DATA_FLAG,"1").model());
			if(!StrUtils.isNull(sipOrganProducts)){
				organPrdUuid = sipOrganProducts.getOrganPrdUuid();
			}
		}else {
			organPrdUuid = addBatch;
		}
		// With no key, attributes keep the values from the ancestor levels.
		if (!StrUtils.isNull(organPrdUuid)) {
			for (Map<String, Object> attrValue : attrList) {
				String attrUuid = StrUtils.trimStr(attrValue.get("attr_uuid"));
				// One query per attribute fetches its organ-level value.
				List<Map<String, Object>> productOrganInfo = dao.findAll4Map(SipOrganProductInfo.n().where()
						.addEq(SipOrganProductInfo.ORGAN_PRD_UUID, organPrdUuid).addEq(SipOrganProductInfo.ATTR_UUID,
								attrUuid).model());
				Map<String, Object> organProduct = productOrganInfo.isEmpty() ? null : productOrganInfo.get(0);
				// An organ-level row overwrites both the field value and the switch.
				if(null != organProduct) {
					attrValue.put("field_value", organProduct.get("attr_value"));
					attrValue.put("allow_switch", organProduct.get("allow_mdf"));
				}
				// An allow_mdf of N, whether from design or set by an ancestor level, forces the
				// switch off whatever the organ row says.
				if (attrValue.get("allow_mdf").equals("N")){
					attrValue.put("allow_switch","N");
				}
			}
		}

	}

	//根据organId AttrUuid获取要修改的属性值
	private void detalFieldData(String organPrdUuid, Map<String, Object> attrValue){
		String attrUuid = StrUtils.trimStr(attrValue.get("attr_uuid"));
		// An empty key leaves the attribute unchanged.
		if (!StrUtils.isNull(organPrdUuid)) {
			List<Map<String, Object>> productOrganInfo = dao.findAll4Map(SipOrganProductInfo.n().where()
					.addEq(SipOrganProductInfo.ORGAN_PRD_UUID, organPrdUuid).addEq(SipOrganProductInfo.ATTR_UUID,
							attrUuid).model());
			Map<String, Object> organProduct = productOrganInfo.isEmpty() ? null : productOrganInfo.get(0);
			// Overwriting allow_mdf here lets an ancestor's setting flow into allow_switch at the
			// next level and into the final N check.
			if(null != organProduct){
				attrValue.put("field_value",organProduct.get("attr_value"));
				attrValue.put("allow_mdf",organProduct.get("allow_mdf"));
			}
		}

	}


	/**
	 * Expects nodeNo to have an ATTR_DETAIL child; the attributes are read from that child's
	 * ATTR-type children.
	 */
	public List<Map<String, Object>> queryProductAttrByLevel(String productUuid, String organId, String channelNo,
															 String nodeNo) {
		List<Map<String, Object>> optionList = null;
		DsnStructure dsnStructure = new DsnStructure();
		DsnStructure productAttr = getDsnStructureByUpNodeAndNodeType(nodeNo, NodeType.ATTR_DETAIL.code());
        //查询产品属性
        String queryProduct = "SELECT * FROM dsn_structure str  join dsn_biz_attribute attr on str.node_no = attr.biz_uuid WHERE str.up_node = ? and str.node_type = ? order by str.display_order";
		AbsModelRepository.Args list = dao.args();
		list.args().add( productAttr.getNodeNo());
		// The second placeholder uses the ATTR code, not ATTR_DETAIL as in
		// queryProductDetailByLevel.
		list.args().add((NodeType.ATTR.code()));
		List<Map<String, Object>> productAttrInfo = dao.findAll(String.valueOf(queryProduct),list);

		for (Map<String, Object> attrVo : productAttrInfo) {
			String bizUuid = (String)attrVo.get("biz_uuid");
			//查询属性里的下拉框绑定的选项
			optionList = queryAttrOption(bizUuid);
			// Unlike queryProductDetailByLevel, options are fetched for every attribute whatever
			// its ui_type.
			attrVo.put("attrOption", optionList );

			String nodeno = StrUtils.trimStr(attrVo.get("node_no"));
			dsnStructure.where().addEq(DsnStructure.UP_NODE, nodeno);
			DsnStructure ruleNo = dao.findOne(dsnStructure);
			Map<String, Object> ruleInfo = new HashMap<>();
			// ruleOption is always an empty map.
			attrVo.put("ruleOption",ruleInfo);

		}

		return productAttrInfo;

	}

	/**
	 * Returns one structure node matching both the parent node and the node_type.
	 */
	public DsnStructure getDsnStructureByUpNodeAndNodeType(String nodeNo , String type){
		DsnStructure dsnStructure = new DsnStructure();

		dsnStructure.where().addEq(DsnStructure.UP_NODE, nodeNo);
		dsnStructure.where().addEq(DsnStructure.NODE_TYPE, type);
		return dao.findOne(dsnStructure);

	}

	private SipProducts getProductInfo(String upNodeNo) {
		SipProducts sipProducts = null;
		// Finds the PRD_DETAIL child of upNodeNo; its node_no serves as the product_uuid.
		DsnStructure sipProductsDetail = dao.findOne(
				DsnStructure.n().where()
						.addEq(DsnStructure.UP_NODE, upNodeNo)
						.addEq(DsnStructure.NODE_TYPE, NodeType.PRD_DETAIL.code()
						).model()
		);
		if( sipProductsDetail != null) {
			sipProducts = dao.findOne(
					SipProducts.n().where().addEq( SipProducts.PRODUCT_UUID, sipProductsDetail.getNodeNo()).model());
		}
		// Null when the node has no PRD_DETAIL child or no product matches.
		return sipProducts;
	}



}

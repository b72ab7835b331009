/*
 * Serves product administration over product records, the product-to-risk link table, channel and
 * organ rows, and a tree of design structure nodes whose nodeSeq strings hold a dot-separated path
 * of node numbers. Read methods build maps of products with their main risks, and under each main
 * risk the additional and exemption risks linked through the risk relation table. Write methods
 * attach a main risk by copying its structure node under the product's n_risk layer node and
 * recording a link row, detach it by deleting that copy and the link, or delete a whole product
 * with its nodes and attribute data. The cancel, delete and addRisk paths first call
 * getProductConfigStatus, which counts a product as published while any of its channel rows has a
 * start and end date around the current time, and they refuse to change a published product.
 */
package com.jalnerix.nms.sip.product.main.services.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalnerix.nms.sip.design.data.service.StructureService;
import com.jalnerix.nms.sip.design.product.utils.NodeSeqUtils;
import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipOrganProducts;
import com.jalnerix.nms.sip.model.SipProductRisks;
import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.model.SipProductsChannel;
import com.jalnerix.nms.sip.model.SipRiskRelation;
import com.jalnerix.nms.sip.model.SipRisks;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.config.service.IProductConfigService;
import com.jalnerix.nms.sip.product.main.services.IProductListQueryService;
import com.jalnerix.nms.sip.product.risk.services.IRiskListQueryService;
import com.jalnerix.nms.sip.product.structure.service.IStructureSearchService;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Spring service whose only state is its injected collaborators; every method reads and writes
 * through dao, which is injected with required = false, so the bean can start without a repository
 * while each method here still dereferences it.
 */
@Service
public class ProductListQueryServiceImpl implements IProductListQueryService {
	@Autowired(required = false)
	private AbsModelRepository dao;
	
	@Autowired
	private IStructureSearchService structureSearchService;
	
	/**
	 * Used only by addRisk, to read the highest display order under the product's n_risk node
	 * before numbering the new copies.
	 */
	@Autowired
	private StructureService structureService;
	
	/**
	 * Used only by deleteProduct, to remove the organ configuration of a deleted product.
	 */
	@Autowired
	private IProductConfigService productConfigService;
	
	@Autowired
	private IRiskListQueryService iRiskListQueryService;
	
	
	/** 
	* @Description: 查询产品
	 * @see com.jalnerix.nms.sip.product.main.services.IProductListQueryService#queryProductList(java.lang.String, java.lang.String)
	 */
	@Override
	public ReturnMsg queryProductList(String prd_name, String prd_no) {
		
		// The base query keeps only rows whose DATA_FLAG is "1"; the optional filters below add
		// LIKE conditions to the same where clause, and a null or blank argument adds none.
		SipProducts prd = SipProducts.n().where().addEq(SipProducts.DATA_FLAG, "1").model();
		
		if(!StrUtils.isNull(prd_name)) {
			prd.where().addLike(SipProducts.PRODUCT_NAME, prd_name);
		}
		if(!StrUtils.isNull(prd_no)) {
			prd.where().addLike(SipProducts.PRODUCT_NO, prd_no);
		}
		// Newest modification first; the sequential forEach below keeps this order in the returned
		// list.
		prd.setOrderBy(SipProducts.MDF_DATE.desc());
		
		// The callback runs once per loaded row and copies the product uuid into the extra
		// properties true_product_uuid and node_no on each model.
		prd.where().addCallback(new RowCallback<SipProducts>() {
			@Override
			public void callback(SipProducts model, List<? extends SipProducts> models, int rowIndex) {
				model.putOtherProperty("true_product_uuid",model.getProductUuid());
				model.putOtherProperty("node_no", model.getProductUuid());
			}
		});
		
		List<SipProducts> proList = dao.findAll(prd,true);
		
		List<Map<String,Object>> mainRiskList = new ArrayList<>();
		proList.stream().forEach(queryProduct -> {
			Map<String,Object> mapMainQuery = new HashMap<>();
			mapMainQuery.put("product_name", queryProduct.getProductName());
			mapMainQuery.put("product_no",queryProduct.getProductNo());
			mapMainQuery.put("product_uuid",queryProduct.getProductUuid());
			// A product's detail node has node_no equal to the product uuid; its up node and
			// nodeSeq are reported, with empty strings when no such node exists.
			DsnStructure products1 = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO,
				queryProduct.getProductUuid()).model());
			mapMainQuery.put("prd_node_no", products1 == null ? "" : products1.getUpNode());
			mapMainQuery.put("node_seq", products1 == null ? "" : products1.getNodeSeq());
			
			//判断从表中是否存在商品的主险
			String sql2 = "SELECT sip_risks.risk_name,sip_product_risks.risk_uuid,sip_product_risks.product_uuid,sip_risks.risk_no "
					+ "FROM sip_product_risks INNER JOIN sip_products on sip_products.product_uuid = sip_product_risks.product_uuid "
					+ "INNER JOIN sip_risks on sip_risks.risk_uuid = sip_product_risks.risk_uuid AND sip_products.product_no = ? "
					+ "AND sip_risks.is_main_risk = ? ";
			// Parameters are bound by position, so product_no must come first and the class code
			// "M" second to match the two placeholders; the join is on product_no, not on uuid.
			List<String> searchParam2 = new ArrayList<>(); 
			searchParam2.add(queryProduct.getProductNo());
			searchParam2.add("M");
			// Only four columns are selected, so each SipRisks row carries just name, number and
			// the two uuids.
			List<SipRisks> proList2 = dao.findAll(sql2,SipRisks.class, dao.args(searchParam2));
			
			List<Map<String,Object>> aMainRiskList = new ArrayList<>();
			
			
			proList2.stream().forEach(aMain -> {
				Map<String,Object> mapMainRiskQuery = new HashMap<>();
				//主险的相关信息
				mapMainRiskQuery.put("risk_no", aMain.getRiskNo());
				mapMainRiskQuery.put("risk_name", aMain.getRiskName());
				mapMainRiskQuery.put("risk_uuid", aMain.getRiskUuid());
				aMainRiskList.add(mapMainRiskQuery);
			});
			mapMainQuery.put("main_risk", aMainRiskList);
			// State has three outcomes: not published gives the pending label; published gives the
			// published label; published plus at least one organ row for the product with
			// DATA_FLAG "1" and IS_ENABLE "ON" upgrades it to the listed label.
			if(getProductConfigStatus(queryProduct.getProductUuid())) {
				mapMainQuery.put("product_state","已发布");
				//查询机构产品表中是否有已启用的记录
				List<SipOrganProducts> sipOrganProductsList = dao.findAll(SipOrganProducts.n().where()
						.addEq(SipOrganProducts.PRODUCT_UUID,queryProduct.getProductUuid())
						.addEq(SipOrganProducts.DATA_FLAG,"1")
						.addEq(SipOrganProducts.IS_ENABLE,"ON").model());
				if(!CollectionUtils.isEmpty(sipOrganProductsList)) {
					mapMainQuery.put("product_state","已上架");
				}
			}else {
				mapMainQuery.put("product_state","待发布");
			}
			mainRiskList.add(mapMainQuery);
		});
		Return msg = new Return();
		msg.setDataList(mainRiskList);
		return msg.msg();
	}
	
	
	/** 
	* @Description: 取消关联
	 * @see com.jalnerix.nms.sip.product.main.services.IProductListQueryService#doCancelProductRiskRelation(java.lang.String, java.lang.String)
	 */
	@Override
	public ReturnMsg doCancelProductRiskRelation(String product_uuid, String risk_uuid) {
		//先判断产品是不是已经发布,如果已发布的话，不可进行取消关联的操作
		Return msg = new Return();
		// Detaching is allowed only while no channel window covers the current time.
		if(!getProductConfigStatus(product_uuid)) {
		
		DsnStructure dsn = new DsnStructure();
		SipProductRisks sip = new SipProductRisks();
		sip.where().addEq(SipProductRisks.RISK_UUID, risk_uuid);
		sip.where().addEq(SipProductRisks.PRODUCT_UUID, product_uuid);
		// The pair must already be linked; the link row's serno equals the serno of the structure
		// copy that saveRelation recorded, so the next lookup lands on the exact node placed under
		// this product.
		SipProductRisks proRiskList = dao.findOne(sip);
		
		//得到要删除的险种id  seRNo 然后再在数据库比对找到险种的uuid
		DsnStructure existProRisk = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.SERNO, 
				proRiskList.getSerno()).model());
		
		
		//判断这个险种的父节点是不是这个产品下的
		dsn.where().addEq(DsnStructure.SERNO, existProRisk.getSerno());
		//获取产品下险种分层节点的nodeNo
		DsnStructure n_risk = getNRiskbyUUID(product_uuid);
		dsn.where().addEq(DsnStructure.UP_NODE, n_risk.getNodeNo());
		
		DsnStructure dsnList = dao.findOne(dsn);
		// Only a node of the MAIN_RISKS type code is detached: first the structure copy under the
		// n_risk node, then the link row; any other type gives the refusal message.
		if(dsnList.getNodeType().equals(NodeType.MAIN_RISKS.code())) {
			//能找到匹配的，则直接进行删除操作
			//删除这个险种对应的节点，然后把从表中的数据也删除
			dao.delete(DsnStructure.n().where().addEq(DsnStructure.SERNO, existProRisk.getSerno())
					.addEq(DsnStructure.UP_NODE,n_risk.getNodeNo())
					.model());
			maintainProductAndMainRisks(product_uuid, risk_uuid);
			msg.setSuccessMsg("取消关联成功");
		}else {
			msg.setFailMsg("不可取消关联");
		}
		}else {
			msg.setFailMsg("产品处于发布状态，不可取消");
		}
		return msg.msg();
		
	}
	
	/**
	 * Deletes every link row for the product and risk pair; the returned message is empty and the
	 * caller does not read it.
	 */
	private ReturnMsg maintainProductAndMainRisks(String product_uuid, String risk_uuid) {
		dao.delete(SipProductRisks.n().where().addEq(SipProductRisks.PRODUCT_UUID, product_uuid)
				.addEq(SipProductRisks.RISK_UUID, risk_uuid).model());
		Return r = new Return();
		return r.msg();
	}

	
	/** 
	* @Description: 校验产品状态：定义在发布后，在没有取消发布的前提下  不可进行修改
	 */
	@Override
	public boolean getProductConfigStatus(String product_uuid) {
		// Wraps the single uuid in a one-element list so both overloads share the channel check.
		List<String> productUuid = new ArrayList<String>();
		productUuid.add(product_uuid);
		
		return getProductConfigStatus(productUuid);
		
	}
	
	/**
	 * @Description: 校验产品状态：定义在发布后，在没有取消发布的前提下  不可进行修改
	 * @param product_uuid
	 * @return boolean: true 已经发布 / false 待发布
	 */
	private boolean getProductConfigStatus(List<String> product_uuid) {
		// Returns true as soon as one channel row has the current time strictly after its start
		// and strictly before its end; no rows, or only expired or future windows, give false.
		boolean statusFlag =false;
		
		Date date = new Date();
		SipProductsChannel productsChannel = new SipProductsChannel();
		
		productsChannel.where().addIn(SipProductsChannel.PRODUCT_UUID, product_uuid);
		
		List<SipProductsChannel> channelProduct = dao.findAll(productsChannel);
		// Each row needs both dates set, since Date.after and Date.before throw
		// NullPointerException on null. Example: a row that began an hour ago and ends tomorrow
		// makes the product published; a row whose end has passed does not.
		for(int i=0;i<channelProduct.size();i++) {
			SipProductsChannel channel_Product = channelProduct.get(i);
			if(date.after(channel_Product.getStartDate()) && date.before(channel_Product.getEndDate())) {
				statusFlag=true;
				break;
			}
		}
		return statusFlag;
		
	}
	
	
	
	/** 
	* @Description: 如果主险属于某个产品，则判断该产品发布状态
	 * @see com.jalnerix.nms.sip.product.main.services.IProductListQueryService#queryPublishStateByRisk(java.util.List)
	 */
	@Override
	public boolean queryPublishStateByRisk(List<String> risk_uuid) {
		// Collects the products linked to any of the given risks, repeats included, and reports
		// true when at least one of those products is published.
		SipProductRisks sipProductRisks = new SipProductRisks();
		sipProductRisks.where().addIn(SipProductRisks.RISK_UUID, risk_uuid);
		List<SipProductRisks> sipProductRisksList = dao.findAll(sipProductRisks);
		List<String> productUuid = sipProductRisksList.stream().map(SipProductRisks::getProductUuid).collect(Collectors.toList());
		return this.getProductConfigStatus(productUuid);
	}
	
	/**
	 * Links each listed risk to the product without a publish check; a pair that is already linked
	 * sets the failure message and the loop goes on with the remaining risks.
	 */
	public ReturnMsg addMainRisk(Map<String,Object> paramMap) {
		Return msg = new Return();
		String product_uuid = StrUtils.trimStr(paramMap.get("product_uuid"));
		
		List<Map<String,Object>> riskList = (List<Map<String,Object>>) paramMap.get("risk_list");
		
		for (Map<String,Object> risk_list : riskList) {
			String risk_uuid =  StrUtils.trimStr(risk_list.get("risk_uuid"));
			
			SipProductRisks sip = new SipProductRisks();
			sip.where().addEq(SipProductRisks.PRODUCT_UUID, product_uuid);
			sip.where().addEq(SipProductRisks.RISK_UUID, risk_uuid);
			List<SipProductRisks> result = dao.findAll(sip);
			
			// Picks the node to copy: when the risk is linked to some product, the structure node
			// carrying that link's serno; otherwise the up node of the detail node whose node_no
			// is the risk uuid, which must exist.
			if(result.isEmpty()) {
				SipProductRisks Sip = new SipProductRisks();
				Sip.where().addEq(SipProductRisks.RISK_UUID, risk_uuid);
				SipProductRisks risk = dao.findOne(Sip);
				
				DsnStructure dsn_risk = new DsnStructure();
				if (risk != null) {
					dsn_risk.where().addEq(DsnStructure.SERNO, risk.getSerno());
				} else {
					// a risk not linked to any product yet: its risk node is the up node of its detail node
					dsn_risk.where().addEq(DsnStructure.NODE_NO, dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, risk_uuid).model()).getUpNode());
				}
				DsnStructure toAddRisk = dao.findOne(dsn_risk);
				
				DsnStructure dsnNRiskNode = this.getNRiskbyUUID(product_uuid);
				
				// The copy goes under this product's n_risk node with type main_risks, and only
				// then is the link row written.
				saveNewRiskNode(toAddRisk,dsnNRiskNode,"main_risks");
				handleRiskRelation(product_uuid, risk_uuid);
			}else {
				msg.setFailMsg("该险种已存在！");
			}	
		}
		return msg.msg();
	}
	
	/**
	 * 获取产品下的险种分层节点（n_risk）
	 * @param product_uuid
	 * @return
	 */
	private DsnStructure getNRiskbyUUID(String product_uuid) {
		//先获取产品下的险种节点，因为只可以添加主险，所以必须先获取是哪个险种
		DsnStructure dsn_pro_detail = new DsnStructure();
		// Walks the tree upward then down: product detail node (node_no equals the product uuid),
		// its up node (the prd node), then the prd node's child of type n_risk.
		dsn_pro_detail.where().addEq(DsnStructure.NODE_NO, product_uuid);
		DsnStructure prdDetailNode = dao.findOne(dsn_pro_detail);
		
		DsnStructure dsn_pro = new DsnStructure();
		// Both the detail node and the prd node must exist, since each result is dereferenced.
		// Example: prd node P with children prd_detail (product uuid) and n_risk N returns N.
		dsn_pro.where().addEq(DsnStructure.NODE_NO, prdDetailNode.getUpNode());
		DsnStructure dsnPrdNode = dao.findOne(dsn_pro);
		//先获取当前要添加的险种的父节点，防止出错，也就是险种所在分层下的全部子项
		DsnStructure dsn_n_risk = new DsnStructure();
		dsn_n_risk.where().addEq(DsnStructure.UP_NODE, dsnPrdNode.getNodeNo());
		dsn_n_risk.where().addEq(DsnStructure.NODE_TYPE,"n_risk");
		return dao.findOne(dsn_n_risk);
	}
	

	/**
	 * <p>新增新的风险节点</p>
	 * .
	 * @param oldNode
	 * @param newUpNode
	 * @param newNodeType
	 * @return
	 */
	private DsnStructure saveNewRiskNode(DsnStructure oldNode, DsnStructure newUpNode,String newNodeType) {
		// Reuses the loaded node object as the copy: it keeps its node_no but gets a fresh
		// shortUUID serno, the new up node and the new type before being saved.
		String oldNodeNo = oldNode.getNodeNo();
	
		oldNode.setSerno(UUID.shortUUID());
		oldNode.setNodeNo(oldNodeNo);
		oldNode.setUpNode(newUpNode.getNodeNo());
		oldNode.setNodeType(newNodeType);
		
		// The path is the parent's nodeSeq plus this node number and a dot, e.g. parent "P.N." and
		// node "R" give "P.N.R.".
		StringBuffer noSeq = new StringBuffer(newUpNode.getNodeSeq()).append(oldNodeNo).append(".");
		oldNode.setNodeSeq(noSeq.toString());
		// Places the copy last among its new siblings: sibling orders 1, 2 and 5 give 6, and no
		// siblings give 1.
		oldNode.setDisplayOrder(getMaxDisplayorder(newUpNode.getNodeNo()) + 1);
		dao.save(oldNode);
		return oldNode;
	}
	
	
	/**
	 * 获取指定uuid下的子节点的最大显示排序
	 * @param upNode
	 * @return
	 */
	public int getMaxDisplayorder(String upNode){
		// Runs a grouped max over display_order for children of upNode and reads the result from
		// the extra property max_display_order.
		DsnStructure maxOrder= new DsnStructure();
		maxOrder.where().addEq(DsnStructure.UP_NODE, upNode);
		maxOrder.groupBy().max(DsnStructure.DISPLAY_ORDER);
		maxOrder=dao.findOne(maxOrder);
		Object maxDisplayOrder = maxOrder.getOtherProperty("max_display_order", String.class);
		// A null or blank maximum counts as 0; text that is not an integer makes Integer.parseInt
		// throw NumberFormatException.
		return Integer.parseInt(StrUtils.isNull(maxDisplayOrder)?"0":maxDisplayOrder.toString());
	}
	
	/**
	 * 保存产品与险种的关联
	 * @param product_uuid
	 * @param risk_uuid
	 */
	private void handleRiskRelation(String product_uuid,String risk_uuid) {
		// Both identifiers are placed on the link model through its where conditions before the
		// save.
		SipProductRisks productRiskRelation = new SipProductRisks();
		 productRiskRelation.where().addEq(SipProductRisks.PRODUCT_UUID, product_uuid);
		 productRiskRelation.where().addEq(SipProductRisks.RISK_UUID, risk_uuid);
		 dao.save(productRiskRelation);;
	}
	
	
	/** 
	* @Description: 删除产品
	 * @see com.jalnerix.nms.sip.product.main.services.IProductListQueryService#deleteProduct(java.util.Map)
	 */
	@Override
	public ReturnMsg deleteProduct(Map<String, Object> param) {
		Return r = new Return();
		List<Map<String,Object>> proListParam =(List<Map<String, Object>>) param.get("product_list");
		// Products are handled one by one; a published product or one that still has link rows
		// gets its own failure message and is skipped while the rest continue.
		for(Map<String, Object> proMap:proListParam) {
			String product_uuid=StrUtils.trimStr(proMap.get("product_uuid"));
			String product_name=StrUtils.trimStr(proMap.get("product_name"));
			//判断是否为已发布状态
			boolean productChannelStatus = getProductConfigStatus(product_uuid);
			if(productChannelStatus) {
				r.setFailMsg(product_name +"处于发布状态，不可删除！");
				continue;
			}else {
				//判断该产品是否还有未取关的主险，如果有，则无法删除
				SipProductRisks proRisk = new SipProductRisks();
				proRisk.where().addEq(SipProductRisks.PRODUCT_UUID, product_uuid);
				List<SipProductRisks> existProRisks = dao.findAll(proRisk);
				if(!existProRisks.isEmpty()) {
					r.setFailMsg(product_name + "还有主险未取消关联，不可删除！");
					continue;
				}
				//删除主表sip_product中的记录
				SipProducts sip = SipProducts.n();
				sip.where().addEq(SipProducts.PRODUCT_UUID, product_uuid).model();
				dao.delete(sip);
				
				// The detail, prd and n_risk nodes are read before any node is deleted, because
				// each later query needs the node number of the one before it.
				DsnStructure dsnPrdDetail = DsnStructure.n();
				dsnPrdDetail.where().addEq(DsnStructure.NODE_NO, product_uuid);
				dsnPrdDetail = dao.findOne(dsnPrdDetail);
				
				DsnStructure dsnPrdAttrDetail = DsnStructure.n();
				dsnPrdAttrDetail.where().addEq(DsnStructure.UP_NODE, product_uuid);
				dsnPrdAttrDetail.where().addEq(DsnStructure.NODE_TYPE, "attr_detail");
				
				DsnStructure dsnPrd = DsnStructure.n();
				dsnPrd.where().addEq(DsnStructure.NODE_NO, dsnPrdDetail.getUpNode());
				dsnPrd.where().addEq(DsnStructure.NODE_TYPE, "prd");
				dsnPrd = dao.findOne(dsnPrd);
				
				DsnStructure dsnNRisk = DsnStructure.n();
				dsnNRisk.where().addEq(DsnStructure.UP_NODE, dsnPrd.getNodeNo());
				dsnNRisk.where().addEq(DsnStructure.NODE_TYPE, "n_risk");
				DsnStructure dsnNRiskNode = dao.findOne(dsnNRisk);
				
				DsnStructure dsnMainRisks = DsnStructure.n();
				dsnMainRisks.where().addEq(DsnStructure.UP_NODE, dsnNRiskNode.getNodeNo());
				dsnMainRisks.where().addEq(DsnStructure.NODE_TYPE, "main_risks");
				
				// Deletes the main_risks children of the n_risk node first, then the n_risk node,
				// the prd node and the detail node, so no query that needs a parent runs after
				// that parent is gone.
				dao.delete(dsnMainRisks);
				dao.delete(dsnNRisk);
				
				dao.delete(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, dsnPrdDetail.getUpNode())
					.addEq(DsnStructure.NODE_TYPE, "prd")
					.model());
				
				dao.delete(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, product_uuid).model());
				//删除机构配置表相关信息
				productConfigService.delProductOrganConfigByProductUuid(product_uuid);
				
				SipProductsChannel productsChannel=new SipProductsChannel();
				productsChannel.where().addEq(SipProductsChannel.PRODUCT_UUID, productsChannel);
				
				// The attr_detail nodes have up_node equal to the product uuid, so they are still
				// found after the detail node itself is removed.
				List<DsnStructure> attr_list = dao.findAll(dsnPrdAttrDetail);
				//删除其他属性相关信息
				attr_list.stream().forEach(attr_detail -> {
					//数据管理--其他属性模块信息删除
					DsnBizAttribute bizAttribute = new DsnBizAttribute();
					bizAttribute.where().addEq(DsnBizAttribute.BIZ_UUID, attr_detail.getNodeNo());
					dao.delete(bizAttribute);
					DsnBizAttributeOption bizAttributeOption = new DsnBizAttributeOption();
					bizAttributeOption.where().addEq(DsnBizAttributeOption.BIZ_UUID, attr_detail.getNodeNo());
					dao.delete(bizAttributeOption);
				});
				dao.delete(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, product_uuid)
					.addEq(DsnStructure.NODE_TYPE, "attr_detail")
					.model());
				
			}
		}
		return r.msg();
	}
	
	public ReturnMsg queryRisk4Ajax(DsnStructure node,String riskName) {
		// Maps the node type to a risk class code: default "M", "S" for N_SUB_RISKS, "A" for
		// N_ACCY_RISKS and "W" for N_EXEMPT; NodeType.valueOf throws IllegalArgumentException when
		// the upper-cased type names no constant.
		String isMainRisk = "M";
		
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
		}
		
		// Names of nodes already under this node are each added as a separate NOT IN condition, so
		// the picker offers only active risks of that class not yet placed there.
		List<DsnStructure> riskNameList = dao.findAll(DsnStructure.n().where()
				.addEq(DsnStructure.UP_NODE, node.getNodeNo()).model());
		
		SipRisks risk = SipRisks.n().where().addEq(SipRisks.DATA_FLAG, "1").addEq(SipRisks.IS_MAIN_RISK, isMainRisk).model();
		riskNameList.forEach(dsn -> {
			risk.where().addNotIn(SipRisks.RISK_NAME, new String[] {dsn.getNodeName()});
		});
		
		// The intersection cast makes the lambda Serializable as well as a RowCallback; it copies
		// uuid and name into the code and name properties that the select response uses.
		risk.where().addCallback((RowCallback<SipRisks> & Serializable) (aRisk, riskList, i) -> {
			aRisk.getOtherProperty().put("code", aRisk.getRiskUuid());
			aRisk.getOtherProperty().put("name", aRisk.getRiskName());
		});
		
		List<SipRisks> riskList = dao.findAll(risk);
		
		// Response shape for the picker: the risk list under leftSelect, ajaxtype select and
		// blankline false, wrapped as the single data entry.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("leftSelect", riskList);
		map.put("ajaxtype", "select");
		map.put("blankline", false);
		Return msg = new Return();
		msg.getDataList().add(map);
		return msg.msg();
	}
	
	
	/** 
	* @Description: 为产品添加险种
	 * @see com.jalnerix.nms.sip.product.main.services.IProductListQueryService#addRisk(java.util.Map)
	 */
	@Override
	public ReturnMsg addRisk(Map<String, Object> paramMap) {
		Return msg = new Return();
		
		List<Map<String, Object>> selectedRiskList = (List<Map<String, Object>>) paramMap.get("risk_list");
		String product_uuid = StrUtils.trimStr(paramMap.get("product_uuid"));
		//获取当前产品下 险种的节点
		DsnStructure n_risk_node = getNRiskbyUUID(product_uuid);
		//判断是否有选择要添加的险种
		if (null != selectedRiskList && !selectedRiskList.isEmpty()) {
			
			//判断产品状态
			boolean proChannelStatus = getProductConfigStatus(product_uuid);
			if(proChannelStatus) {
				msg.setFailMsg("该产品处于发布状态，不可添加主险！");
				return msg.msg();
			}else {
				// Display orders continue from the current maximum under the n_risk node, one per
				// risk in the batch: a maximum of 4 and three risks give 5, 6 and 7.
				int displayNum = structureService.getMaxDisplayOrder(n_risk_node.getNodeNo());
				//遍历前台传过来的参数，主险的uuid
				for (Map<String, Object> eachRisk : selectedRiskList) {
					String riskNodeNo = StrUtils.trimStr(eachRisk.get("risk_uuid"));
					
					//查询产品险种中间表，防止添加重复的险种
					SipProductRisks productRisks = new SipProductRisks();
					// Rejects the batch at the first selected risk whose uuid occurs within the
					// uuid of an existing link for this product; risks saved earlier in the same
					// batch stay saved.
					List<SipProductRisks>proRiskList= dao.findAll(productRisks.where().addEq(SipProductRisks.PRODUCT_UUID, product_uuid).model());
					for(SipProductRisks proRisk:proRiskList) {
						if(proRisk.getRiskUuid().contains(riskNodeNo)) {
							//如果能找到已经存在的
							msg.setFailMsg("该主险在产品下已存在，不可再次绑定！");
							return msg.msg();
						}
					}
					// The selected uuid names a risk detail node; its up node is the risk node
					// that gets moved under the product's n_risk node with a fresh serno, rebuilt
					// nodeSeq and next display order.
					DsnStructure nRiskDetailsNode = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, riskNodeNo).model());
					//查询险种节点
					DsnStructure riskNode = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, nRiskDetailsNode.getUpNode()).model());
					
					riskNode.setSerno(UUID.shortUUID());
					
					//修改nodeSeq
					riskNode.setNodeSeq(n_risk_node.getNodeSeq() + riskNode.getNodeNo() + ".");
					riskNode.setUpNode(n_risk_node.getNodeNo());
					//修改displayOrder 
					displayNum++;
					riskNode.setDisplayOrder(displayNum);
					
					dao.save(riskNode);
					// Passes the detail node, whose up node is the risk node, so saveRiskRelation
					// can find every copy of that risk node including the one just saved.
					saveRiskRelation(nRiskDetailsNode,product_uuid);
				}
				
				msg.setSuccessMsg("添加险种成功！");
				return msg.msg();
			}
		}else {
			msg.setFailMsg("请选择要添加的主险！");
		}
		return msg.msg();
	}
	
	/**
	 * 向产品险种中间表插入信息
	 * @param node
	 * @param proUuid
	 */
	public void saveRiskRelation(DsnStructure node,String proUuid) {
		// Loads every node sharing the risk node's number, the original and each copy, keyed by
		// serno; sernos already present in the risk relation table are dropped from the
		// candidates.
		List<DsnStructure> relationList = dao.findAll(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, node.getUpNode()).model());
		SipRiskRelation srr = SipRiskRelation.n();
		Map<String,DsnStructure> nodeSernoMap = new  HashMap<String, DsnStructure>();
		for(DsnStructure ds : relationList) {
			nodeSernoMap.put(ds.getSerno(), ds);
			srr.where().addIn(SipRiskRelation.SERNO, new String[] {ds.getSerno()});
		}
		
		List<SipRiskRelation> srrList = dao.findAll(srr);
		for(SipRiskRelation aSrr : srrList) {
			nodeSernoMap.remove(aSrr.getSerno());
		}
		
		Collection<DsnStructure> dsnList = nodeSernoMap.values();
		for(DsnStructure dsn : dsnList) {
			DsnStructure existPro = new DsnStructure();
			//截取nodeSeq拿到prd
			String[] nodeSeqArray = dsn.getNodeSeq().split("\\.");
			DsnStructure proRoot = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, nodeSeqArray[0]).model());
			
			existPro.where().addEq(DsnStructure.UP_NODE, proRoot.getNodeNo());
			existPro.where().addEq(DsnStructure.NODE_TYPE, "prd_detail");
			
			DsnStructure existedPro = dao.findOne(existPro);
			
			DsnStructure existRisk = new DsnStructure();
			existRisk.where().addEq(DsnStructure.UP_NODE, node.getUpNode());
			existRisk.where().addEq(DsnStructure.NODE_TYPE,"n_risk_detail");
			
			DsnStructure existedRisk = dao.findOne(existRisk);
			SipProductRisks existProRisk = new SipProductRisks();
			
			existProRisk.where().addEq(SipProductRisks.PRODUCT_UUID, existedPro.getNodeNo());
			existProRisk.where().addEq(SipProductRisks.RISK_UUID, existedRisk.getNodeNo());
			
			List<SipProductRisks> sipProductRisks = dao.findAll(existProRisk);
			// A product and risk detail pair that is already linked is skipped; otherwise node's
			// nodeSeq is rewritten under the candidate copy before saveRelation reads it, so each
			// candidate overwrites the previous value.
			if(!sipProductRisks.isEmpty()) {
				continue;
			}else {
				node.setNodeSeq(dsn.getNodeSeq() + node.getNodeNo() + ".");

				saveRelation(dsn.getSerno(),node,proUuid);
			}
		}
	}
	
	/**
	 * 保存产品与主表关系表中
	 * @Description 
	 * @param node  主险节点
	 * @param proUuid  产品节点
	 * @return
	 */
	private ReturnMsg saveRelation(String serno,DsnStructure node,String proUuid) {
		//判断预保存的主险节点的nodeSeq是否为4层，只有4层时才保存
		Return r = new Return();
		// Only a four-segment path is stored, e.g. "P.N.R." plus detail "D" gives "P.N.R.D.",
		// which splits into four parts; any other depth returns the failure message, which the
		// caller does not read.
		String[] nodeSeqArray = node.getNodeSeq().split("\\.");
		boolean isMainRiks = nodeSeqArray.length == 4 ?true : false;
		if(isMainRiks) {
			SipProductRisks  spr = new SipProductRisks();
			String prdNodeNo = NodeSeqUtils.getPrdNodeNo(node.getNodeSeq());
			
			DsnStructure prd = new DsnStructure();
			prd.where().addEq(DsnStructure.UP_NODE, prdNodeNo);
			prd.where().addEq(DsnStructure.NODE_TYPE, "prd_detail");
			
			DsnStructure prdStructure2 = dao.findOne(prd);
			
			// The link row takes the structure copy's serno, so doCancelProductRiskRelation can
			// later find that copy from the link.
			spr.setSerno(serno);
			spr.setProductUuid(prdStructure2.getNodeNo());
			spr.setRiskUuid(node.getNodeNo());
			dao.save(spr);
			return r.msg();
		}else {
			r.setFailMsg("无法添加主险！");
			return r.msg();
		}
		
	}

	/** 
	* @Description:根据产品uuid查询产品中配置的主附险，并且封装成规定的返回体
	 * @see com.jalnerix.nms.sip.product.main.services.IProductListQueryService#queryProductByNo(java.lang.String)
	 */
	@Override
	public ReturnMsg queryProductByNo(String productUuid){
		Return msg = new Return();
		try {
			//查询产品信息
			//来源 sip_products
			SipProducts sipProducts = new SipProducts();
			//条件uuid
			sipProducts.where().addEq(SipProducts.PRODUCT_UUID, productUuid);
			SipProducts product = dao.findOne(sipProducts);
			// Builds the response in three steps: active link rows, a map per main risk with its
			// nested additional and exemption risks, then the product type codes translated to
			// option names.
			List<SipProductRisks> riskList = getRiskList(productUuid);
			List<Map<String, Object>> mainRiskList = processRiskList(riskList);
			String optionNames = "";
			String optionName = "";
	    	// productType is a comma list of option values; each non-blank value is looked up and
	    	// non-blank names are joined with commas, e.g. "1,3" where only 1 has an option gives
	    	// just that name.
	    	String[] array = product.getProductType().split(",");
	    	if (!StrUtils.isNull(array)) {
	    		for (String optionValue:array) {
	    			if (!StrUtils.isNull(optionValue)) {
	    				optionName = queryAllAttr(product.getProductUuid(),"product_type",optionValue);
	    				if (!StrUtils.isNull(optionName)) {
	    					if (StrUtils.isNull(optionNames)) {
		    					optionNames = optionName;
		    				} else {
		    					optionNames = optionNames+","+optionName;
		    				}
	    				}
	    			}
	    		}
	    	}
			Map<String,Object> productRes = buildProductResponse(product, optionNames, mainRiskList);
			msg.setDataTable(productRes);
		} catch (DataAccessException e) {
			Ulog.info("查询产品基本信息失败");
			Ulog.error(e);
			msg.setFailMsg("查询产品基本信息失败");
		}	
		return msg.msg();
	}
	
	private List<SipProductRisks> getRiskList(String productUuid) {
		// A blank uuid leaves the product condition off, returning every active link row, newest
		// modification first.
		SipProductRisks risks = SipProductRisks.n().where().addEq(SipRisks.DATA_FLAG, "1").model();
		//判断是否为空
		if(!StrUtils.isNull(productUuid)) {
			//给条件，查询险种
			risks.where().addEq(SipProductRisks.PRODUCT_UUID, productUuid);
		}
		//按照修改时间降序排序
		risks.setOrderBy(SipProductRisks.MDF_DATE.desc());
		return dao.findAll(risks);
	}
	
	private List<Map<String, Object>> processRiskList(List<SipProductRisks> riskList) {
		List<Map<String,Object>> mainRiskList = new ArrayList<>();
		ObjectMapper objectMapper = new ObjectMapper();
		// Each link's risk is loaded and turned into a map with Jackson, so keys follow the bean
		// properties of SipRisks, then the additional and exemption lists are attached.
		riskList.forEach(risk -> {
			SipRisks mainRisk = SipRisks.n().where().addEq(SipRisks.RISK_UUID, risk.getRiskUuid()).model();
			mainRisk = dao.findOne(mainRisk);
			
			Map<String, Object> mapMain = objectMapper.convertValue(mainRisk, Map.class);
			
			mapMain.put("accy_risk", this.getSubRisks(mainRisk.getRiskUuid(), "A"));
			mapMain.put("exempt_risk", this.getSubRisks(mainRisk.getRiskUuid(), "W"));
			
			mainRiskList.add(mapMain);
		});
		return mainRiskList;
	}
	
	private List<Map<String, Object>> getSubRisks(String mainRiskUuid, String isMainRisk) {
		List<Map<String, Object>> subRiskList = new ArrayList<>();
		ObjectMapper objectMapper = new ObjectMapper();
		
		// Selects active risks of one class whose uuid appears in relation rows where main_risk is
		// the given uuid; parameters bind in order as uuid, class code, "1".
		String sqlSubRisk = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid In ( "
				+ "SELECT distinct sip_risk_relation.risk_uuid FROM sip_risk_relation WHERE sip_risk_relation.main_risk = ?) "
				+ "AND sip_risks.is_main_risk = ? AND sip_risks.data_flag = ?;";
		List<String> searchParams = Arrays.asList(new String[] {mainRiskUuid, isMainRisk,"1"});
		
		List<SipRisks> subRisks = dao.findAll(sqlSubRisk, SipRisks.class, dao.args(searchParams));
		
		// Additional risks get one more level, their own exemption risks by the same query keyed
		// on the additional risk's uuid; other classes stay flat. Example: M1 related to A1 and
		// W1, A1 related to W2, gives accy_risk A1 holding exempt_risk W2, and exempt_risk W1.
		if("A".equals(isMainRisk)) {
			subRisks.stream().forEach(aRisk -> {
				Map<String, Object> mapAdd = objectMapper.convertValue(aRisk, Map.class);
				List<String> subSearchParams = Arrays.asList(new String[] {aRisk.getRiskUuid(), "W","1"});
				List<SipRisks> riskExemptsList = dao.findAll(sqlSubRisk, SipRisks.class, dao.args(subSearchParams));
				List<Map<String,Object>> exemptsRiskList = new ArrayList<>();
				riskExemptsList.stream().forEach(exemptsRisk -> {
					Map<String, Object> mapExe = objectMapper.convertValue(exemptsRisk, Map.class);
					exemptsRiskList.add(mapExe);
				});
				mapAdd.put("exempt_risk", exemptsRiskList);
				subRiskList.add(mapAdd);
			});
		}else {
			subRisks.stream().forEach(sub -> {
				Map<String, Object> mapExe = objectMapper.convertValue(sub, Map.class);
				subRiskList.add(mapExe);
			});
		}
		return subRiskList;
	}

	private Map<String, Object> buildProductResponse(SipProducts product,  String optionNames, List<Map<String, Object>> mainRiskList) {
		Map<String, Object> productRes = new HashMap<>();
		productRes.put("product_no", product.getProductNo());
		productRes.put("product_name", product.getProductName());
		productRes.put("product_type", product.getProductType());
		// product_code repeats the product number, and insurance_company is a fixed literal rather
		// than a stored value.
		productRes.put("product_code", product.getProductNo());
		productRes.put("product_uuid", product.getProductUuid());
		productRes.put("product_type_name", optionNames);
		productRes.put("is_health_told", product.getIsHealthTold());
		productRes.put("is_intelligent_underwrite", product.getIsIntelligentUnderwrite());
		productRes.put("risk", mainRiskList);
		productRes.put("insurance_company", "exampleinsurer");
		return productRes;
	}
	
	private String queryAllAttr(String upNode,String attrNo,String optionValue) {
		// Resolves an option name: attributes defined on child nodes of the product with the given
		// attr_no, then that attribute's option with the given value; the middle subquery is
		// compared with =, so it must yield at most one biz_uuid or the database rejects the
		// statement.
		String queryAttr = "select option_name from dsn_biz_attribute_option where biz_uuid =   (SELECT biz_uuid FROM    dsn_biz_attribute    WHERE biz_uuid in       (SELECT node_no FROM        dsn_structure        WHERE up_node = ? ) "
				+ "        and attr_no = ?)  and option_value = ?";
		List<DsnBizAttributeOption>allAttrList = dao.findAll(queryAttr,DsnBizAttributeOption.class,dao.args(upNode,attrNo,optionValue));
		String optionName = "";
		// Only the first matching row is used, and no match gives an empty string, which the
		// caller drops from the joined names.
		if (!CollectionUtils.isEmpty(allAttrList)) {
			optionName = allAttrList.get(0).getOptionName();
		}
		return optionName;
	}

	/*
	 * (non-Javadoc)
	 * @see com.jalnerix.nms.sip.product.main.services.IProductListQueryService#queryProductListByNo(java.lang.String)
	 */
	@Override
	public ReturnMsg queryProductListByNo(String productNos) {
Return msg = new Return();
		
		// Splitting on commas and collecting into a HashSet removes repeated numbers but does not
		// keep their order in the result.
		String[] array = productNos.split(",");
		
		Set<String> products = new HashSet<>();
		
		for(String productNo : array) {
			products.add(productNo);
		}
		
		List<Map<String, Object>> productResList = new ArrayList<>();
		
		ObjectMapper objectMapper = new ObjectMapper();
		
		for(String productNo:products) {
			//查询产品信息
			SipProducts sipProducts = new SipProducts();
			// Stored product numbers carry a "PK" prefix, so "100" looks up "PK100"; numbers with
			// no product are skipped silently.
			sipProducts.where().addEq(SipProducts.PRODUCT_NO, "PK" + productNo);
			SipProducts product = dao.findOne(sipProducts);
			if(product == null) {
				continue;
			}
			
			SipProductRisks risks = SipProductRisks.n().where().addEq(SipRisks.DATA_FLAG, "1").model();
			if(!StrUtils.isNull(product.getProductUuid())) {
				// Link rows are matched with LIKE on the product uuid, active only and newest
				// first.
				risks.where().addLike(SipProductRisks.PRODUCT_UUID, product.getProductUuid());
			}
			risks.setOrderBy(SipProductRisks.MDF_DATE.desc());
			List<SipProductRisks> riskList = dao.findAll(risks);
			
			List<Map<String,Object>> mainRiskList = new ArrayList<>();
			riskList.stream().forEach(risk -> {
				SipRisks riskUuid = SipRisks.n().where().addEq(SipRisks.RISK_UUID, risk.getRiskUuid()).model();
				SipRisks mainRisk = dao.findOne(riskUuid);
				Map<String, Object> mapMain = objectMapper.convertValue(mainRisk, Map.class);
				
				String sqlSubRisk = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid In ( "
						+ "SELECT distinct sip_risk_relation.risk_uuid FROM sip_risk_relation WHERE sip_risk_relation.main_risk = ?) "
						+ "AND sip_risks.is_main_risk = ? AND sip_risks.data_flag = ?;";
				List<String> searchAddParam = new ArrayList<>();
				searchAddParam.add(mainRisk.getRiskUuid());
				searchAddParam.add("A");
				searchAddParam.add("1");
				List<SipRisks> riskSubList = dao.findAll(sqlSubRisk, SipRisks.class, dao.args(searchAddParam));
				List<Map<String, Object>> aRiskList = new ArrayList<>();
				riskSubList.stream().forEach(aRisk -> {
					Map<String,Object> mapAdd = objectMapper.convertValue(aRisk, Map.class);
					String sqlExemptsRisk1 = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid In ( "
							+ "SELECT distinct sip_risk_relation.risk_uuid FROM sip_risk_relation WHERE sip_risk_relation.main_risk = ?) "
							+ "AND sip_risks.is_main_risk = ? AND sip_risks.data_flag = ?;";
					List<String> searchExeParam = new ArrayList<>();
					searchExeParam.add(aRisk.getRiskUuid());
					searchExeParam.add("W");
					searchExeParam.add("1");
					List<SipRisks> riskExemptsList1 = dao.findAll(sqlExemptsRisk1, SipRisks.class, dao.args(searchExeParam));
					List<Map<String,Object>> exemptsRiskList1 = new ArrayList<>();
					riskExemptsList1.stream().forEach(exemptsRisk -> {
						Map<String, Object> mapExe = objectMapper.convertValue(exemptsRisk, Map.class);
						
						// Paths are comma-joined policy_id values read from the converted maps:
						// product "100" with main p1, additional p2 and exemption p3 gives
						// node_seq "PK100,p1,p2,p3" and parent_node_seq "PK100,p1,p2".
						mapExe.put("node_seq", "PK" + productNo+","+mapMain.get("policy_id")+","+mapAdd.get("policy_id")+","+mapExe.get("policy_id"));
						mapExe.put("parent_node_seq", "PK" + productNo+","+mapMain.get("policy_id")+","+mapAdd.get("policy_id"));
						mapExe.put("insure_type", product.getInsureType());
						exemptsRiskList1.add(mapExe);
					});
					mapAdd.put("node_seq", "PK" + productNo+","+mapMain.get("policy_id")+","+mapAdd.get("policy_id"));
					mapAdd.put("parent_node_seq","PK" + productNo+","+mapMain.get("policy_id"));
					mapAdd.put("exempt_risk", exemptsRiskList1);
					mapAdd.put("insure_type", product.getInsureType());
					aRiskList.add(mapAdd);
				});
				mapMain.put("accy_risk", aRiskList);
				
				String sqlExemptsRisk = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid In ( "
						+ "SELECT distinct sip_risk_relation.risk_uuid FROM sip_risk_relation WHERE sip_risk_relation.main_risk = ?) "
						+ "AND sip_risks.is_main_risk = ? AND sip_risks.data_flag = ?;";
				List<String> searchExemptsParam = new ArrayList<>();
				searchExemptsParam.add(mainRisk.getRiskUuid());
				searchExemptsParam.add("W");
				searchExemptsParam.add("1");
				List<SipRisks> riskExemptsList = dao.findAll(sqlExemptsRisk, SipRisks.class, dao.args(searchExemptsParam));
				List<Map<String,Object>> exemptsRiskList = new ArrayList<>();
				riskExemptsList.stream().forEach(exemptsRisk -> {
					Map<String, Object> mapExe = objectMapper.convertValue(exemptsRisk, Map.class);
					// Exemption risks hanging directly on the main risk get a three-part path,
					// "PK100,p1,p3" in the same example, with the main risk's path as parent.
					mapExe.put("node_seq", "PK" + productNo+","+mapMain.get("policy_id")+","+mapExe.get("policy_id"));
					mapExe.put("parent_node_seq", "PK" + productNo+","+mapMain.get("policy_id"));
					mapExe.put("insure_type", product.getInsureType());
					exemptsRiskList.add(mapExe);
				});
				mapMain.put("node_seq", "PK" + productNo+","+mapMain.get("policy_id"));
				mapMain.put("parent_node_seq","PK" + productNo);
				mapMain.put("insure_type", product.getInsureType());
				mapMain.put("exempt_risk", exemptsRiskList);
				mainRiskList.add(mapMain);
			});
			
			Map<String,Object> productRes = new HashMap<>();
			
			// The product model itself is placed in the response, unlike queryProductByNo, which
			// copies selected fields into a map.
			productRes.put("productData",product);
			productRes.put("risk", mainRiskList);
			productRes.put("insurance_company", "exampleinsurer");
			
			productResList.add(productRes);
		}
		
		
		msg.setDataList(productResList);
		return msg.msg();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.jalnerix.nms.sip.product.main.services.IProductListQueryService#queryRiskInfo(java.lang.String)
	 */
	@Override
	public ReturnMsg queryRiskInfo(String productNos) {
		Return msg = new Return();
		String[] array = productNos.split(",");
		
		Set<String> products = new HashSet<>();
		
		for(String productNo : array) {
			products.add(productNo);
		}
		// Looks up risks by their risk numbers as given, with no "PK" prefix and no DATA_FLAG
		// filter, returning them as a typed data list.
		List<SipRisks> sipRisks = dao.findAll(SipRisks.n().where().addIn(SipRisks.RISK_NO, array).model());
		msg.setDataList(sipRisks, SipRisks.class);
		return msg.msg();
	}
}

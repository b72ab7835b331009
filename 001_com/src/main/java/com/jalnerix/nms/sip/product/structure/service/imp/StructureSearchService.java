/*
 * Looks up design structure rows through the injected repository. Each method builds a fresh
 * DsnStructure query object, adds equality conditions on node number, serial number, parent node
 * or node type, and asks the repository for one row or for a list.
 */
package com.jalnerix.nms.sip.product.structure.service.imp;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.structure.service.IStructureSearchService;
import com.evvivex.repository.core.AbsModelRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StructureSearchService implements IStructureSearchService {
	
	/**
	 * Injected only when a repository bean is available; every lookup in this class goes through
	 * it.
	 */
	@Autowired(required = false)
	private AbsModelRepository dao;

	@Override
	public DsnStructure getOneDsnBySerno(String serno) {
		DsnStructure dsn = new DsnStructure();
		dsn.where().addEq(DsnStructure.SERNO, serno);
		return dao.findOne(dsn);
	}

	@Override
	public DsnStructure getNodeInfo(String nodeNo) {
		DsnStructure dsnStructure4Query = new DsnStructure();
		dsnStructure4Query.where().addEq(DsnStructure.NODE_NO, nodeNo);
		DsnStructure dsnStructure4Result = dao.findOne(dsnStructure4Query);
		return null == dsnStructure4Result ? null : dsnStructure4Result;
	}

	@Override
	public String getCurrentInfo(String nodeNo, String nodeType) {
		DsnStructure dsnStructure3Query = new DsnStructure();
		// The conditions select a child of the given node that also has the given type. Only that
		// child's node number is returned, or null when none matches.
		dsnStructure3Query.where().addEq(DsnStructure.UP_NODE, nodeNo);
		dsnStructure3Query.where().addEq(DsnStructure.NODE_TYPE, nodeType);
		DsnStructure dsnStructure4Result = dao.findOne(dsnStructure3Query);
		return null == dsnStructure4Result ? null : dsnStructure4Result.getNodeNo();
	}

	@Override
	public DsnStructure getOneDsnByNodeNo(String nodeNo) {
		DsnStructure dsn = new DsnStructure();
		dsn.where().addEq(DsnStructure.NODE_NO, nodeNo);
		// Unlike getNodeInfo, this fetches every row with the node number and keeps the first one
		// in list order. It returns null for a null or empty result.
		List<DsnStructure> queryList = dao.findAll(dsn);
		if (queryList == null || queryList.isEmpty()) {
			return null;
		}
		return queryList.get(0);
	}
	/**
	 * 根据险种节点获取下级险种明细节点编号
	 * @param riskNode
	 * @return
	 */
	@Override
	public String getRiskuuidByNode(DsnStructure riskNode) {

		DsnStructure dsn = new DsnStructure();
		dsn.where().addEq(DsnStructure.UP_NODE, riskNode.getNodeNo());
		// The conditions select the risk-detail children of the risk node. When several match, the
		// first returned by findAll wins.
		dsn.where().addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_DETAIL.code()); // 险种明细
		List<DsnStructure> queryList = dao.findAll(dsn);
		if (queryList != null && !queryList.isEmpty()) {
			return queryList.get(0).getNodeNo();
		}
		return null;
	}

}

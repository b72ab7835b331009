/*
 * Walks the product design tree stored as DsnStructure rows, where each row points to its parent
 * through up_node and a node type code separates grouping nodes from entry nodes. Each query takes
 * two or three steps. It first finds a grouping node of a given type under a known node. It then
 * lists that grouping node's children of the matching entry type. Every step goes through the
 * shared AbsModelRepository, and each step's result supplies the parent filter for the next.
 */
package com.jalnerix.nms.sip.product.structure.dao.impl;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.structure.dao.IStructureDao;
import com.evvivex.repository.core.AbsModelRepository;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class StructureDaoImpl implements IStructureDao {

	@Autowired
	private AbsModelRepository sqlDao;

	@Override
	public List<Map<String,Object>> queryMainRiskByProductUuid(String productUuid) {
		// Finds the product detail node by matching the product uuid against node_seq, the node's
		// path of ancestor numbers. Its parent then anchors the search for the risk group.
		DsnStructure prdDetail = (DsnStructure) sqlDao.findOne(
				DsnStructure.n().where()
						.addEq(DsnStructure.NODE_TYPE, NodeType.PRD_DETAIL.code())
						.addLike(DsnStructure.NODE_SEQ, productUuid).model()
		);
		// The risk grouping node is a sibling of the detail node, so both rows share the same
		// up_node.
		DsnStructure nRisk = (DsnStructure) sqlDao.findOne(
				DsnStructure.n().where()
						.addEq(DsnStructure.UP_NODE, prdDetail.getUpNode())
						.addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK.code())
						.model());

		return sqlDao.findAll4Map(DsnStructure.n().where()
				.addEq(DsnStructure.UP_NODE, nRisk.getNodeNo())
				.addEq(DsnStructure.NODE_TYPE, NodeType.MAIN_RISKS.code()).model());
	}

	@Override
	public List<DsnStructure> queryAccyRiskByMainRiskUuid(String mainRiskUuid) {
		DsnStructure dsnStruct = new DsnStructure();
		dsnStruct.where().addEq(DsnStructure.UP_NODE, mainRiskUuid);
		dsnStruct.where().addEq(DsnStructure.NODE_TYPE, NodeType.N_ACCY_RISKS.code());
		// This is the accessory risk grouping node under the main risk. Its node_no becomes the
		// parent filter for the returned list.
		DsnStructure nAccyRisks = (DsnStructure) this.sqlDao.findOne(dsnStruct);
		dsnStruct.where().addEq(DsnStructure.UP_NODE, nAccyRisks.getNodeNo());
		dsnStruct.where().addEq(DsnStructure.NODE_TYPE, NodeType.ACCY_RISKS.code());
		return this.sqlDao.findAll(dsnStruct);
	}

	@Override
	public List<DsnStructure> queryExemptRiskByAccRiskUuid(String accRiskUuid) {
		DsnStructure dsnStruct = new DsnStructure();
		dsnStruct.where().addEq(DsnStructure.UP_NODE, accRiskUuid);
		dsnStruct.where().addEq(DsnStructure.NODE_TYPE, NodeType.N_EXEMPT.code());
		DsnStructure nExempt = (DsnStructure) this.sqlDao.findOne(dsnStruct);
		dsnStruct.where().addEq(DsnStructure.UP_NODE, nExempt.getNodeNo());
		dsnStruct.where().addEq(DsnStructure.NODE_TYPE, NodeType.EXEMPT.code());
		return this.sqlDao.findAll(dsnStruct);
	}

	@Override
	public List<DsnStructure> queryExemptRiskByMainRiskUuid(String mainRiskUuid) {
		DsnStructure dsnStruct = new DsnStructure();
		dsnStruct.where().addEq(DsnStructure.UP_NODE, mainRiskUuid);
		dsnStruct.where().addEq(DsnStructure.NODE_TYPE, NodeType.N_EXEMPT.code());
		// Uses the same two-step lookup as the accessory risk query, but starts from a main risk
		// node instead of an accessory one.
		DsnStructure nExempt = (DsnStructure) this.sqlDao.findOne(dsnStruct);
		dsnStruct.where().addEq(DsnStructure.UP_NODE, nExempt.getNodeNo());
		dsnStruct.where().addEq(DsnStructure.NODE_TYPE, NodeType.EXEMPT.code());
		return this.sqlDao.findAll(dsnStruct);
	}
}

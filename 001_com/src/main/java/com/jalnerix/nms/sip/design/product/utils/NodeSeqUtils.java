/*
 * Resolves UUIDs and node numbers from a dot-separated node sequence, where even positions hold
 * node numbers and odd positions hold the UUID of the node before them: product first, then main
 * risk, then deeper attached or exempt risks. Each getter first reads a static per-sequence cache.
 * On a miss it splits the sequence and checks the length against the depth it serves. It may
 * confirm the node type through the repository taken from the Spring context, then caches the
 * chosen element and returns it.
 */
package com.jalnerix.nms.sip.design.product.utils;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.utils.SpringContext;
import com.evvivex.utils.StrUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NodeSeqUtils {

	/**
	 * The outer key is the whole sequence. The inner key is a node type code, or two codes joined
	 * for exempt risks, so an exempt risk is cached separately under a main risk and under an
	 * attached risk. Nothing in this class removes entries.
	 */
	private static Map<String, Map<String, String>> NODE_SEQ_MAP = Collections.synchronizedMap(new HashMap<>());

	/**
	 * Accepts only lengths 4 or 5 and checks no node type, so "p.pu.m.mu.x" returns "mu" from
	 * index 3.
	 */
	public static String getMainRiskUuid4DetailNode(String nodeSeq) {
		String mainRiskUuid = getRiskUuid(nodeSeq, NodeType.MAIN_RISKS.code());
		if (!StrUtils.isNull(mainRiskUuid))
			return mainRiskUuid;
		String[] nodeSeqArray = splitNodeSeq(nodeSeq);
		if (nodeSeqArray.length < 4)
			throw new BusinessException("节点序列未包含主险UUID");
		if (nodeSeqArray.length > 5)
			throw new BusinessException("非主险的险种信息下的属性节点，取不到主险的risk_uuid");
		putNodeSeqMap(nodeSeq, NodeType.MAIN_RISKS.code(), nodeSeqArray[3]);
		return nodeSeqArray[3];
	}

	public static String getAccyRiskUuid(String nodeSeq) {
		// 获取附加险的risk_uuid
		String accyRiskUuid = getRiskUuid(nodeSeq, NodeType.ACCY_RISKS.code());
		if (!StrUtils.isNull(accyRiskUuid))
			return accyRiskUuid;
		String[] nodeSeqArray = splitNodeSeq(nodeSeq);
		// Lengths 6 or 7 pass, so "p.pu.m.mu.a.au" yields "au" from index 5.
		if (nodeSeqArray.length < 6)
			throw new BusinessException("节点序列未包含附加险UUID");
		if (nodeSeqArray.length > 7)
			throw new BusinessException("非附加险的险种信息下的属性节点，取不到附加险的risk_uuid");
		AbsModelRepository dao = SpringContext.getBean(AbsModelRepository.class);
		DsnStructure ds = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, nodeSeqArray[4]).model());
		// Index 4 is also where an exempt risk under the main risk sits, so only this type check
		// tells the two apart.
		if (!NodeType.ACCY_RISKS.code().equals(ds.getNodeType()))
			throw new BusinessException("节点序列非附加险序列");
		putNodeSeqMap(nodeSeq, NodeType.ACCY_RISKS.code(), nodeSeqArray[5]);
		return nodeSeqArray[5];
	}

	public static String getExemptUuid4Accy(String nodeSeq) {
		// 附加险下的豁免险
		String exemptRiskUuid = getRiskUuid(nodeSeq, NodeType.EXEMPT.code() + NodeType.ACCY_RISKS.code());
		if (!StrUtils.isNull(exemptRiskUuid))
			return exemptRiskUuid;
		String[] nodeSeqArray = splitNodeSeq(nodeSeq);
		// Needs 8 or 9 elements: index 6 is the exempt node under the attached risk and index 7 is
		// its UUID.
		if (nodeSeqArray.length < 8)
			throw new BusinessException("节点序列未包含附加险下豁免险的UUID");
		if (nodeSeqArray.length > 9)
			throw new BusinessException("非附加险下的豁免险的险种信息下的属性节点，取不到豁免险的risk_uuid");
		AbsModelRepository dao = SpringContext.getBean(AbsModelRepository.class);
		DsnStructure ds = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, nodeSeqArray[6]).model());
		if (!NodeType.EXEMPT.code().equals(ds.getNodeType()))
			throw new BusinessException("节点序列非附加险下豁免险序列");
		// 此处为附加险下豁免险的id,所以key值采用特殊的表示
		putNodeSeqMap(nodeSeq, NodeType.EXEMPT.code() + NodeType.ACCY_RISKS.code(), nodeSeqArray[7]);
		return nodeSeqArray[7];
	}

	public static String getExemptUuid4MainRisk(String nodeSeq) {
		// 主险下的豁免险
		String exemptRiskUuid = getRiskUuid(nodeSeq, NodeType.EXEMPT.code() + NodeType.MAIN_RISKS.code());
		if (!StrUtils.isNull(exemptRiskUuid))
			return exemptRiskUuid;
		String[] nodeSeqArray = splitNodeSeq(nodeSeq);
		if (nodeSeqArray.length < 6)
			throw new BusinessException("节点序列未包含主险下豁免险的UUID");
		if (nodeSeqArray.length > 7)
			throw new BusinessException("非主险下豁免险的险种信息下的属性节点，取不到豁免险的risk_uuid");
		AbsModelRepository dao = SpringContext.getBean(AbsModelRepository.class);
		DsnStructure ds = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, nodeSeqArray[4]).model());
		if (!NodeType.EXEMPT.code().equals(ds.getNodeType()))
			throw new BusinessException("节点序列非主险下豁免险序列");
		putNodeSeqMap(nodeSeq, NodeType.EXEMPT.code() + NodeType.MAIN_RISKS.code(), nodeSeqArray[5]);
		return nodeSeqArray[5];
	}

	public static String getProductUuid(String nodeSeq) {
		Map<String, String> prdUuidMap = NODE_SEQ_MAP.get(nodeSeq);
		if (prdUuidMap != null && prdUuidMap.containsKey(NodeType.PRD_DETAIL.code())) {
			return prdUuidMap.get(NodeType.PRD_DETAIL.code());
		}
		String[] nodeSeqArray = splitNodeSeq(nodeSeq);
		if (nodeSeqArray.length < 2)
			throw new BusinessException("节点序列未包含产品UUID");
		// The product UUID is cached under PRD_DETAIL and the product node number under PRD, so
		// both share one inner map.
		putNodeSeqMap(nodeSeq, NodeType.PRD_DETAIL.code(), nodeSeqArray[1]);
		return nodeSeqArray[1];
	}

	public static String getPrdNodeNo(String nodeSeq) {
		Map<String, String> prdUuidMap = NODE_SEQ_MAP.get(nodeSeq);
		if (prdUuidMap != null && prdUuidMap.containsKey(NodeType.PRD.code())) {
			return prdUuidMap.get(NodeType.PRD.code());
		}
		String[] nodeSeqArray = splitNodeSeq(nodeSeq);
		if (nodeSeqArray.length < 1)
			throw new BusinessException("节点序列未包含产品UUID");
		putNodeSeqMap(nodeSeq, NodeType.PRD.code(), nodeSeqArray[0]);
		return nodeSeqArray[0];
	}

	/**
	 * 依据当前（属性）节点序列，获取最近的险种UUID(险种详情节点的UUID)
	 */
	public static String getNearestRiskUuid(String nodeSeq) {
		String[] nodeSqlArr = splitNodeSeq(nodeSeq);
		int length = nodeSqlArr.length;
		String nodeNo = "";// 查询
		String nodeType = "";
		// The thresholds rise and each overwrites nodeNo and nodeType, so the deepest level
		// present wins. For length 8, the node at index 6 is used and must be EXEMPT or SUB_RISKS.
		if (length > 3) {
			nodeNo = nodeSqlArr[2];
			nodeType = NodeType.MAIN_RISKS.code();
		}
		if (length > 5) {
			nodeNo = nodeSqlArr[4];
			nodeType = NodeType.ACCY_RISKS.code() + "|" + NodeType.EXEMPT.code() + "|" + NodeType.SUB_RISKS.code();
		}
		if (length > 7) {
			nodeNo = nodeSqlArr[6];
			nodeType = NodeType.EXEMPT.code() + "|" + NodeType.SUB_RISKS.code();
		}
		if (length > 9) {
			nodeNo = nodeSqlArr[8];
			nodeType = NodeType.SUB_RISKS.code();
		}
		AbsModelRepository dao = SpringContext.getBean(AbsModelRepository.class);
		DsnStructure ds = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, nodeNo).model());
		// nodeType is a pipe-joined list, so this is a substring test of the found type.
		if (!nodeType.contains(ds.getNodeType())) {
			throw new BusinessException("未查找到符合规则的险种名称节点，无法找到下级险种详情节点");
		}
		// The returned UUID is the node number of the N_RISK_DETAIL child of the matched risk-name
		// node.
		DsnStructure riskUuidNode = dao.findOne(DsnStructure.n().where()
				.addEq(DsnStructure.UP_NODE, ds.getNodeNo())
				.addIn(DsnStructure.NODE_TYPE, NodeType.N_RISK_DETAIL.code()).model());
		if (StrUtils.isNull(riskUuidNode.getNodeNo()))
			throw new BusinessException("未查找到符合规则的险种uuid");
		return riskUuidNode.getNodeNo();
	}

	/**
	 * 依据节点序列，查询险种关系类型
	 */
	public static String getRelationType(String nodeSeq) {
		String relationTYpe = getRiskUuid(nodeSeq, "relation_type");
		if (!StrUtils.isNull(relationTYpe))
			return relationTYpe;
		String[] nodeSeqArray = splitNodeSeq(nodeSeq);
		// The second-to-last element is taken as the parent node, e.g. index 4 for six elements.
		String upNode = nodeSeqArray[nodeSeqArray.length - 2];
		AbsModelRepository dao = SpringContext.getBean(AbsModelRepository.class);
		DsnStructure ds = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, upNode).model());
		// NodeType.valueOf throws IllegalArgumentException when the uppercased type names no
		// constant.
		switch (NodeType.valueOf(ds.getNodeType().toUpperCase())) {
		case ACCY_RISKS:
			return "ADDED";
		case EXEMPT:
			// An exempt node in a sequence of up to 6 elements sits under the main risk; a longer
			// sequence means it sits under an attached risk.
			if (nodeSeqArray.length <= 6)
				return "EXEMPT";
			else
				return "EXEMPT4ACC";
		default:
			return "error";
		}
	}

	public static String[] splitNodeSeq(String nodeSeq) {
		if (StrUtils.isNull(nodeSeq))
			return new String[] {};
		// String.split drops trailing empty strings, so "a.b." gives two elements.
		return nodeSeq.split("\\.");
	}

	private static void putNodeSeqMap(String nodeSeq, String nodeType, String nodeValue) {
		// Synchronized computeIfAbsent creates each inner map once, and the ConcurrentHashMap
		// takes concurrent puts for one sequence.
		NODE_SEQ_MAP.computeIfAbsent(nodeSeq, k -> new ConcurrentHashMap<String, String>()).put(nodeType, nodeValue);
	}

	private static String getRiskUuid(String nodeSeq, String nodeCode) {
		Map<String, String> seqMap = NODE_SEQ_MAP.get(nodeSeq);
		if (seqMap == null)
			return null;
		return seqMap.get(nodeCode);
	}
}

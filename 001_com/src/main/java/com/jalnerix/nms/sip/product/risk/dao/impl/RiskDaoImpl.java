/*
 * Reads insurance risk configuration out of a tree of dsn_structure nodes, linked through up_node
 * and node_type, and out of the tables those nodes point at. It also layers organ-specific
 * overrides on top of that configuration. Most methods start from a node number and step to a
 * parent or a typed child, then attach option lists, rate tables or rule definitions to the result
 * maps in place. Organ overrides come from replaceOrganConfigInfo, which walks from organ 86 down
 * to the requested organ and calls an IConfigFunction callback for each matching organ product,
 * and from getNeaUpOrgRiskInfo, which walks upward instead. Rule text comes from RuleUsedService,
 * and its constant and parameter placeholders are filled in by string replacement.
 */
package com.jalnerix.nms.sip.product.risk.dao.impl;

import com.jalnerix.base.model.DsnRules;
import com.jalnerix.base.model.DsnRulesConst;
import com.jalnerix.base.model.DsnRulesParam;
import com.jalnerix.base.param.FkRulesReqParam;
import com.jalnerix.base.service.RuleUsedService;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.DsnStructureRules;
import com.jalnerix.nms.sip.model.SipOrganProducts;
import com.jalnerix.nms.sip.model.SipOrganRiskInfo;
import com.jalnerix.nms.sip.model.SipOrganRules;
import com.jalnerix.nms.sip.model.SipRisks;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.config.service.IConfigFunction;
import com.jalnerix.nms.sip.product.risk.dao.IRiskDao;
import com.jalnerix.nms.sip.product.utils.PinYin4J;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.msg.pojo.Message;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.AbsModelRepository.Args;
import com.evvivex.repository.core.DBTypes;
import com.evvivex.rms.constants.RmsEnum;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * A Spring repository bean. Its only state is the two injected collaborators and the static
 * riskCodeMap, which is written once in the static initializer and then only read.
 */
@Repository
public class RiskDaoImpl implements IRiskDao {

	/**
	 * The single data-access entry point. It runs model queries built with where().addEq(...) and
	 * raw SQL bound through positional Args, and it exposes the JdbcTemplate for metadata and
	 * queryForMap calls.
	 */
	@Autowired
	private AbsModelRepository dao;
	
	/**
	 * Returns rule definitions, constants and parameters inside a ReturnMsg data table. Every
	 * caller turns an unsuccessful ReturnMsg into a BusinessException carrying its first message.
	 */
	@Autowired
	private RuleUsedService ruleUsedService;
	
	/**
	 * Builds the attribute list of a risk's detail node and fills in each attribute's current
	 * value. It expects the node resolved by getDsnStructureInfo to exist, because that node's
	 * number is bound without a null check.
	 */
	@Override
	public List<Map<String, Object>> queryRiskDetail(Map<String, Object> param,
			String nodeNo, String type) {
		String organRiskUuid = StrUtils.trimStr(param.get("organ_prd_uuid"));
		DsnStructure riskVo = this.getDsnStructureInfo(nodeNo, type);

		List<Map<String,Object>> attrList = null;
		List<Map<String,Object>> optionList = null;
		
		//1.查询属性详单节点下的属性
		String nodeType = NodeType.ATTR_DETAIL.code();
		// Joins each structure node to its biz attribute row on node_no = biz_uuid. The Args are
		// bound in order: up_node first, then node_type.
		String queryAttr = "SELECT * FROM dsn_structure str "
				+ " join dsn_biz_attribute attr on str.node_no = attr.biz_uuid"
				+ " WHERE str.up_node = ? and str.node_type =? ";
		Args list = this.dao.args();
		
		list.args().add(riskVo.getNodeNo());
		list.args().add(nodeType);
		attrList = this.dao.findAll(String.valueOf(queryAttr),new Args[]{list});
		
		// Attribute maps are changed in place, so the attrOption lists travel with the list that
		// is returned.
		for(Map<String, Object> attr:attrList){
			optionList = queryAttrOption(attr);
			attr.put("attrOption", optionList);
		}
		
		// Sets field_value on the same maps. The sip_risks base value is applied first, and an
		// organ override follows when one is found.
		this.getFieldValueOrgan(attrList, riskVo, organRiskUuid,param);
		return attrList;
	}

	/**
	 * Returns the sip_risks row whose risk_uuid equals the detail node number, with organ
	 * overrides applied, or an empty map when there is no such row.
	 */
	@Override
	public Map<String, Object> queryRiskDetailInfo(Map<String, Object> param,
			String nodeNo, String type) {
		String productUuid = StrUtils.trimStr(param.get("product_uuid"));
		String organId = StrUtils.trimStr(param.get("organ_id"));
		String channelNo = StrUtils.trimStr(param.get("channel_no"));
		String deliveryPlatform = StrUtils.trimStr(param.get("delivery_platform"));
		String addBatch = StrUtils.trimStr(param.get("add_batch"));     
		StrUtils.trimStr(param.get("organ_prd_uuid"));
		
		DsnStructure riskVo = this.getDsnStructureInfo(nodeNo, type);

		List<Map<String, Object>> riskInfo = this.dao.findAll4Map(SipRisks.n().where().addEq(
				SipRisks.RISK_UUID, riskVo.getNodeNo()).model());
		Map<String, Object> risk = riskInfo.isEmpty() ? null:riskInfo.get(0);
		
		if (risk == null) {
			return new HashMap<String, Object>();
		}
		// Carries risk_uuid to the callback. replaceOrganConfigInfo adds organ_prd_uuid before
		// each call.
		HashMap<String, Object> funcNeedParam = new HashMap<String,Object>();
		funcNeedParam.put("risk_uuid", riskVo.getNodeNo());
	
		this.replaceOrganConfigInfo(productUuid, deliveryPlatform, addBatch, organId, channelNo, funcNeedParam, risk, new IConfigFunction() {
			@Override
			public void replaceOrganConfig(Map<String, Object> funcParam,
					Map<String, Object> resultMap) {
				
				// Runs once per matching organ level, from top to bottom. Each call overwrites
				// values set at higher levels. For example, premium 100 in sip_risks, 90
				// configured at organ 86 and 80 at organ 8601 gives 80 for organ 8601.
				List<SipOrganRiskInfo> organRiskInfoList = dao.findAll(SipOrganRiskInfo.n().where()
						.addEq(SipOrganRiskInfo.ORGAN_PRD_UUID, funcParam.get("organ_prd_uuid"))
						.addEq(SipOrganRiskInfo.RISK_UUID, funcParam.get("risk_uuid")).addEq(SipOrganRiskInfo.DATA_FLAG, "1").model());
				// Groups the active organ rows by attr_no and keeps the first row of each group.
				// Any further duplicates for the same attr_no are ignored.
				Map<String, SipOrganRiskInfo> collect = organRiskInfoList.stream()
						.collect(
								Collectors.groupingBy(SipOrganRiskInfo::getAttrNo,
										Collectors.collectingAndThen(
												Collectors.toList(),
												val -> val != null && !val.isEmpty() ? val.get(0) : null)));
				// Only keys already present in the risk row are replaced. An attr_no with no
				// matching column is never added, and put only changes the value of the key being
				// visited, so the key set stays the same during the loop.
				Iterator<Entry<String, Object>> iterator = resultMap.entrySet().iterator();
				while(iterator.hasNext()){
					Entry<String, Object> next = iterator.next();
					SipOrganRiskInfo organRiskInfo = collect.get(next.getKey());
					if(organRiskInfo == null || StrUtils.isNull(organRiskInfo)){
						continue;
					}
					resultMap.put(next.getKey(), organRiskInfo.getAttrValue());
				}
			}
		});
		
		// risk_code mirrors policy_code.
		risk.put("risk_code", risk.get("policy_code"));
		return risk;
	}
	
	@Override
	public List<Map<String, Object>> queryOrganPrd(String orgPrdUuid) {
		return null;
	}

	/**
	 *	功能说明 : 查询责任节点下的指标及其规则数据
	 */
	@Override
	public List<Map<String, Object>> queryRiskLiability(String nodeNo,
			String type) {
		// Finds the child of nodeNo with the given type, lists that node's children, and for each
		// child loads its index nodes with dynamic-data name, code and sort. The result nests
		// three levels deep: child, then indexList, then ruleList.
		DsnStructure dsnStructure = new DsnStructure();
		dsnStructure.where().addEq(DsnStructure.UP_NODE, nodeNo);
		dsnStructure.where().addEq(DsnStructure.NODE_TYPE, type);
		DsnStructure dsnResult = dao.findOne(dsnStructure);
		dsnStructure.clear();  //注意条件重置
		String libiaity = "select * from dsn_structure where up_node=?";
		Args list = this.dao.args();
		list.args().add(dsnResult.getNodeNo());
		list.args().add(libiaity);
		List<Map<String,Object>> result = this.dao.findAll(String.valueOf(libiaity),new Args[]{list});
		List<Map<String,Object>> index=null;
		for(Map<String,Object> li:result){
			String nodeType = StrUtils.trimStr(li.get("node_type"));
			// The LEFT JOIN keeps index nodes that have no dsn_dynamic_data row. Their name, code
			// and sort then come back as null.
			String indexSql = "select a.node_no,b.field_1 name,b.field_2 code,b.field_3 sort from dsn_structure a left join\n" +
							  "dsn_dynamic_data b\n"
							+"on a.node_no = b.relate_fk\n"
							+"where up_node=?";
			 list = this.dao.args();
			 list.args().add(StrUtils.trimStr(li.get("node_no")));
			 list.args().add(indexSql);
			 index = this.dao.findAll(String.valueOf(indexSql),new Args[]{list});
			 
			 // For children that are not liability tables, each index node's children are listed
			 // together with their dsn_rules name and text.
			 if(!NodeType.N_LIABILITY_TABLE.code().equals(nodeType)){
				 
				 for(Map<String,Object> rule:index){
					 String ruleSql = "select a.node_name,a.node_no,b.rule_name,b.rule_info from dsn_structure a  left join dsn_rules b\n"
							+"on a.node_no=b.node_no\n"
							+"where a.up_node=?";
					 Args list33 = this.dao.args();
					 list33.args().add(StrUtils.trimStr(rule.get("node_no")));
					 list33.args().add("dsn_dynamic_data");
					 List<Map<String, Object>> ruleList = this.dao.findAll(String.valueOf(ruleSql),new Args[]{list33});
					 rule.put("ruleList", ruleList);
				 }
				 
			 }else{
				 
				 // For liability-table children, the index node's children are joined with dynamic
				 // data (name, code, sort) instead of rules.
				 for(Map<String,Object> rule:index){
					 String ruleSql = "SELECT a.node_name,\n"
							+ "  a.node_no,\n"
							+ "  b.field_1 name,\n"
							+ "  b.field_2 code,\n"
							+ "  b.field_3 sort\n"
							+ "FROM dsn_structure a\n"
							+ "LEFT JOIN dsn_dynamic_data b\n"
							+ "ON a.node_no   =b.relate_fk\n"
							+ "WHERE a.up_node=?";
					 Args list33 = this.dao.args();
					 list33.args().add(StrUtils.trimStr(rule.get("node_no")));
					 list33.args().add("dsn_dynamic_data");
					 List<Map<String, Object>> ruleList = this.dao.findAll(String.valueOf(ruleSql),new Args[]{list33});
					 rule.put("ruleList", ruleList);
					 rule.put("ruleList", ruleList);
				 }
				
				 
			 }
			 // The child maps returned as result now carry their index lists.
			 li.put("indexList", index);
			 
			 
		}
		
		return result;
	}

	/**
	 *	功能说明 : 查询费率
	 */
	@Override
	public List<Map<String, Object>> queryRiskRate(String nodeNo, String type) {
		// Finds the rate node of the given type under nodeNo. Its dynamic-data children are
		// reduced to those whose rate type is ruleData, and each one gets its rate table rows plus
		// its INPUT and OUTPUT parameter lists.
		DsnStructure dsnStructure = new DsnStructure();
		dsnStructure.where().addEq(DsnStructure.UP_NODE, nodeNo);
		dsnStructure.where().addEq(DsnStructure.NODE_TYPE, type);
		DsnStructure dsnResult = dao.findOne(dsnStructure);
		dsnStructure.clear();  //注意条件重置
		
		dsnStructure.where().addEq(DsnStructure.UP_NODE, nodeNo);
		dsnStructure.where().addEq(DsnStructure.NODE_NAME, "险种信息");
		DsnStructure riskResule = dao.findOne(dsnStructure);
		dsnStructure.clear();  //注意条件重置 
		
		String rate = "select a.node_no,b.field_1 name,b.field_2 code, field_5 risk_no, field_7 rateType from dsn_structure a join\n"
					+"dsn_dynamic_data b\n"
					+"on a.node_no = b.relate_fk\n"
					+"where up_node=?";
		Args list = this.dao.args();
		list.args().add(dsnResult.getNodeNo());
		List<Map<String,Object>> result = this.dao.findAll(rate,new Args[]{list});
		result = result.stream().filter(p->"ruleData".equals(StrUtils.trimStr(p.get("ratetype"))))
				.collect(Collectors.toList());
		for (Map<String, Object> map : result) {
			// The table name comes from the risk number and the lower-cased code. For example,
			// risk_no A01 and code BASE give dsn_rate_A01_base; the risk number keeps its case.
			String tableName = "dsn_rate_"+StrUtils.trimStr(map.get("risk_no"))+"_"+StrUtils.trimStr(map.get("code")).toLowerCase();
			List<Map<String,Object>> rateDetail=null;
			try {
				// Checking that the table exists first means a missing rate table yields a null
				// rateDetail instead of a failing SELECT. A metadata SQLException becomes a
				// BusinessException.
				if(this.queryTableInDB(tableName)) {
					rateDetail = this.getRateDetail(tableName);
				}
			} catch (SQLException e) {
				throw new BusinessException(new Message("查询表是否存在异常"));
			}
			map.put("rateDetail", rateDetail);
			String node = StrUtils.trimStr(map.get("node_no"));
			// Each parameter list gets a derived column key from switchParmer before it is stored
			// under the NodeType code.
			List<Map<String, Object>> input = this.getParmer(node, NodeType.INPUT.code());
			this.switchParmer(input);
			map.put(NodeType.INPUT.code(), input);
			List<Map<String, Object>> output = this.getParmer(node, NodeType.OUTPUT.code());
			this.switchParmer(output);
			map.put(NodeType.OUTPUT.code(), output);
		}
		return result;
	}

	/**
	 *  @Title: queryTableInDB 
	 *  @Description: 判断是否在数据库里存在 
	 *  @param table_name
	 *  @return 表存在时返回true
	 *  @throws SQLException
	 */  
	private boolean queryTableInDB(String table_name) throws SQLException {
		// Takes a connection straight from the data source, lists every TABLE visible through the
		// metadata, and compares names exactly. Both return paths close the result set and the
		// connection.
		Connection conn = this.dao.getJdbcTemplate().getDataSource().getConnection();
		String [] types = {"TABLE"};
		ResultSet rs = conn.getMetaData().getTables(null, null, "%", types);
		while(rs.next()) {
			String tabName=StrUtils.trimStr(rs.getObject("TABLE_NAME"));
			// Oracle metadata reports unquoted names in upper case, so the target is upper-cased
			// for Oracle. For example, dsn_rate_a01_base is compared as DSN_RATE_A01_BASE. On
			// other databases the comparison stays case-sensitive.
			if(DBTypes.ORACLE.equals(this.dao.getDbType())) table_name=table_name.toUpperCase();
			if (tabName.equals(table_name)) {
		    	rs.close();conn.close();
		        return true;
		   }
		}
		rs.close();conn.close();
		return false;
	}

	/**
	 * Adds a column key to each parameter map by running the trimmed name through
	 * PinYin4J.converterToFirstSpell and lower-casing the result.
	 */
	private void switchParmer(List<Map<String, Object>> input) {
		for (Map<String, Object> map : input) {
			map.put("column", PinYin4J.converterToFirstSpell(StrUtils.trimStr(map.get("name"))).toLowerCase());
		}
	}

	private List<Map<String, Object>> getRateDetail(String tableName) {
		// The table name is concatenated into the SQL. Callers reach this only after
		// queryTableInDB has found a table with that name.
		String sql = "select * from "+tableName+" ＃NOTCHECK";
		return this.dao.findAll(sql);
	}

	/**
	 * @Title: getParmer 
	 * @Description: 获取输入输出属性
	 * @param nodeNo
	 * @param type   NodeType.INPUT.code() 或 NodeType.OUTPUT.code()
	 */
	private List<Map<String, Object>> getParmer(String nodeNo, String type) {
		// Finds the single INPUT or OUTPUT child under a rate node, then reads its children's
		// linked biz attributes as name (attr_name) and code (attr_no). The LEFT JOIN keeps
		// children with no linked attribute, and those get null values.
		DsnStructure dsn = new DsnStructure();
		dsn.where().addEq(DsnStructure.UP_NODE, nodeNo);
		dsn.where().addEq(DsnStructure.NODE_TYPE, type);
		DsnStructure structure = this.dao.findOne(dsn);
		dsn.clear();
		String rates = "select b.attr_name name,b.attr_no code from   dsn_structure a\n"
				+"left join dsn_biz_attribute  b\n"
				+"on a.relate_fk=b.biz_uuid\n"
				+"where a.up_node=?";
		Args list = this.dao.args();
		list.args().add(structure.getNodeNo());
		return this.dao.findAll(rates,new Args[]{list});
	}


	/**
	 *	功能说明 : 查询属性的option选项
	 */
	private List<Map<String, Object>> queryAttrOption(Map<String, Object> attr) {
		// Loads the option rows whose biz_uuid matches the attribute, ordered by option_order
		// ascending.
		List<Map<String, Object>> optionList = this.dao.findAll4Map(
				((DsnBizAttributeOption)DsnBizAttributeOption.n().where().addEq(
						DsnBizAttributeOption.BIZ_UUID, attr.get("biz_uuid")).model()).
				setOrderBy(DsnBizAttributeOption.OPTION_ORDER.asc()));
		return optionList;
	}

	@Override
	public Map<String, Object> getFieldValueApp(List<Map<String, Object>> attrList) {
		// Flattens attribute rows into a map from attr_no to field_value. When attr_no repeats,
		// the later row wins.
		Map<String, Object> attrValueNew = new HashMap<String, Object>();
		for(Map<String, Object> attrValue : attrList){
			String key = StrUtils.trimStr(attrValue.get("attr_no"));
			Object value = attrValue.get("field_value");
			attrValueNew.put(key, value);
			// The risk_no value is stored a second time under risk_code. For example, attr_no
			// risk_no with value X1 yields both risk_no=X1 and risk_code=X1.
			if ("risk_no".equals(key)){
				attrValueNew.put("risk_code",value);
			}
		}
		
		return attrValueNew;
	}

	@Override
	public List<Map<String, Object>> queryRiskAttrOption(String subUuid,
			String key) {
		return null;
	}

	@Override
	public String getRiskUuid(String productUuid, String riskNo) {
		return null;
	}

	@Override
	public List<Map<String, Object>> getOrganPrdUuid(String productUuid) {
		return null;
	}

	@Override
	public List<Map<String, Object>> getOrganPrdUuidByChannel(
			String productUuid, String channelNo, String organId) {
		return null;
	}
	
	/**
	 * 根据险种编码查询险种UUID
	 */
	@Override
	public String getRiskUUIDByRiskNo(String riskNo){
		// Looks up only risks with data_flag 1 and reads the uuid of the row findOne returns. A
		// matching row is required, because the result is dereferenced.
		SipRisks risk4Query = new SipRisks();
		risk4Query.where().addEq(SipRisks.RISK_NO, riskNo);
		risk4Query.where().addEq(SipRisks.DATA_FLAG, "1" );
		risk4Query = this.dao.findOne(risk4Query);
		return risk4Query.getRiskUuid();
	}
	
	
	/**
	 * 根据险种属性UUID获取险种树信息
	 */
	@Override
	public DsnStructure getRiskNodeNoByRiskUUID(String riskUUID) {
		// Loads the node whose node_no is riskUUID, then uses that same object as the query for
		// its parent. The method therefore returns the parent node, the risk tree node above the
		// attribute node.
		DsnStructure dsn = this.getDsnStructure(riskUUID);
		dsn.where().addEq(DsnStructure.NODE_NO, dsn.getUpNode());
		dsn = this.dao.findOne(dsn);
		return dsn;
	}
	
	/**
	 * 根据险种根节点UUID查询产品信息
	 */
	@Override
	public String getPrduuidByRiskUUID(String mainRiskUUID){
		
		// Takes node_seq from the first node whose number matches, or returns an empty string when
		// there is none.
		DsnStructure dsn = new DsnStructure();
		dsn.where().addEq(DsnStructure.NODE_NO, mainRiskUUID);
		List<DsnStructure> mainRiskAll = dao.findAll(dsn);
		
		if(mainRiskAll.isEmpty()){
			return "";
		}
		String prsUuid = mainRiskAll.get(0).getNodeSeq();
		
		// node_seq is a dotted path, and the part before the first dot is returned. For example,
		// P1.R2.D3 gives P1. A value with no dot makes substring receive -1 and throw.
		return prsUuid.substring(0, prsUuid.indexOf('.'));
	}
	
	
	/**
	 * 根据险种ID查询险种信息
	 */
	@Override
	public SipRisks queryRiskByRiskNo(String riskNo) {
		// Unlike getRiskUUIDByRiskNo, this query does not filter on data_flag. It returns the
		// first row, or null.
		SipRisks risk = new SipRisks();
		risk.where().addEq(SipRisks.RISK_NO, riskNo);
		List<SipRisks> risks = (List<SipRisks>) this.dao.findAll(risk);
		return risks != null && !risks.isEmpty() ? risks.get(0) : null;
	}
	
	/**
	 * 获取险种根节点
	 * @param riskUuid 节点
	 * @param upNodeSeq 根节点
	 * @return DsnStructure 返回属性
	 */
	@Override
	public DsnStructure queryRiskRootNode(String upNodeSeq, String riskUuid) {
		// Looks for the parent of riskUuid's node only among nodes directly under root.
		DsnStructure riskDetail = this.getDsnStructure(riskUuid);
		riskDetail.where().addEq(DsnStructure.NODE_NO, riskDetail.getUpNode());
		riskDetail.where().addEq(DsnStructure.UP_NODE, "root");
		List<DsnStructure> structures = dao.findAll(riskDetail);
		// If the parent does not sit directly under root, the search falls back to the parent by
		// node number alone. The first non-null node is returned, or null.
		if(structures.isEmpty()){
			DsnStructure parentNode = new DsnStructure();
			parentNode.where().addEq(DsnStructure.NODE_NO, riskDetail.getUpNode());
			structures = dao.findAll(parentNode);
		}
		for (DsnStructure structure : structures) {
			if(!StrUtils.isNull(structure)){
				return structure;
			}
		}
		return null;
	}
	
	
	/**
	 * 根据险种流水号查询险种信息属性节点
	 * 
	 */
	@Override
	public String getRiskDetailNodeBySerno(String newRiskSerno) {
		
		// Finds the risk tree node with the given serial number, then returns its N_RISK_DETAIL
		// child's number, or null when that child is missing.
		DsnStructure rootRiskNode = new DsnStructure();
		rootRiskNode.where().addEq(DsnStructure.SERNO, newRiskSerno);
		rootRiskNode = dao.findOne(rootRiskNode);
		return this.getRiskUuidByNodeNo(rootRiskNode.getNodeNo());
	}
	
	/**
	 * 根据险种树节点获取险种属性节点UUID，不存在时抛出异常
	 */
	@Override
	public String getRiskUuidByNode(DsnStructure riskNode) {
		// Does the same lookup as getRiskUuidByNodeNo, but signals a missing detail child by
		// throwing instead of returning null.
		DsnStructure dsn = new DsnStructure();
		dsn.where().addEq(DsnStructure.UP_NODE, riskNode.getNodeNo()); 
		dsn.where().addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_DETAIL.code());
		
		List<DsnStructure> queryList = dao.findAll(dsn);
		
		if(queryList != null && !queryList.isEmpty()){
			return queryList.get(0).getNodeNo();
		}
		// The exception carries code 2016003 and includes the node name in its text.
		throw new BusinessException(new Message("2016003",riskNode.getNodeName()+"险种数据系统异常，请联系管理员"));
	}
	
	/**
	 * 根据险种树节点UUID获取险种属性节点UUID
	 */
	@Override
	public String getRiskUuidByNodeNo(String upRiskNodeNo) {
		// Returns the first N_RISK_DETAIL child of the node, or null.
		DsnStructure dsn = new DsnStructure();
		dsn.where().addEq(DsnStructure.UP_NODE, upRiskNodeNo);
		dsn.where().addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_DETAIL.code());
		
		List<DsnStructure> queryList = dao.findAll(dsn);
		if(queryList != null && !queryList.isEmpty()){
			return queryList.get(0).getNodeNo();
		}
		return null;
	}
	
	/**
	 * 查询险种属性节点
	 * 
	 */
	@Override
	public DsnStructure queryRiskAttrByRiskRootNode(String riskNodeNo){
		
		// Returns the first N_RISK_ATTR child of the node, or null.
		DsnStructure dsn = new DsnStructure();
		dsn.where().addEq(DsnStructure.UP_NODE, riskNodeNo);
		dsn.where().addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_ATTR.code());
		List<DsnStructure> queryList = dao.findAll(dsn);
		if(queryList != null && !queryList.isEmpty()){
			return queryList.get(0);
		}
		
		return null;
	}
	

	/**   
	 *  方法名    ：getFieldValueOrgan
	 *  入参      : attrList 从数据字典查询到的险种属性
	 *  出参      : 经过机构，渠道筛选过的险种属性
	 * @param riskVo 险种节点，用于查询险种信息
	 */
	private void getFieldValueOrgan(List<Map<String, Object>> attrList,DsnStructure riskVo, 
			String organPrdUuid, Map<String, Object> param) {

		// Loads the sip_risks row once per call and shares it across all attributes.
		List<Map<String, Object>> riskInfo = this.dao.findAll4Map(SipRisks.n().where().addEq(
				SipRisks.RISK_UUID, riskVo.getNodeNo()).model());
		Map<String, Object> risk = riskInfo.isEmpty() ? null:riskInfo.get(0);
		for(Map<String, Object> attrValue : attrList){
			this.detalFieldData(riskVo, organPrdUuid, risk, attrValue, param);
		}
	}

	private void detalFieldData(DsnStructure riskVo, String organPrdUuid,Map<String, Object> risk, 
			Map<String, Object> attrValue, Map<String, Object> param){
		
		// The base value comes from the sip_risks column named by stored_field, except that
		// risk_no takes policy_code. Attributes stored in any other table get no base value here.
		String storedTab = StrUtils.trimStr(attrValue.get("stored_tab"));
		String storedField = StrUtils.trimStr(attrValue.get("stored_field"));
		StrUtils.trimStr(attrValue.get("attr_uuid"));
		String attrNo = StrUtils.trimStr(attrValue.get("attr_no"));
		if("sip_risks".equalsIgnoreCase(storedTab) && null != risk){
			if ("risk_no".equals(attrNo)){
				String policyId = StrUtils.trimStr(risk.get("policy_code"));
				attrValue.put("field_value",policyId);
			}else{
				attrValue.put("field_value",risk.get(storedField));	
			}
		}
		
		//有机构产品时，向上级机构溯源取机构配置的属性值
		if(!StrUtils.isNull(organPrdUuid)){
			// Walks upward from the request's organ, so the nearest organ with a value wins. The
			// override is keyed by stored_field, not attr_no, and an empty value leaves
			// field_value unchanged.
			String attrVal = this.getNeaUpOrgRiskInfo(StrUtils.trimStr(param.get("product_uuid")), 
					StrUtils.trimStr(param.get("organ_id")), StrUtils.trimStr(param.get("channel_no")),
					StrUtils.trimStr(riskVo.getNodeNo()) ,storedField);
			if(!StrUtils.isNull(attrVal))
				attrValue.put("field_value", attrVal);
		}
		 
	}
	
	@Override
	public List<Map<String, Object>> queryRiskAttr(Map<String, Object> param,String nodeNo) {
		
		StrUtils.trimStr(param.get("organ_prd_uuid"));
		
		List<Map<String, Object>> optionList = null;
		// Lists the ATTR children of the risk's N_RISK_ATTR node joined with their biz attributes.
		// Each attribute gets its options plus a rule map built by queryRiskRule without product
		// or risk detail data.
		DsnStructure dsnStructure = new DsnStructure();

		//1.先查询险种属性
		DsnStructure riskAttr = this.getDsnStructureByUpNodeAndNodeType(nodeNo, NodeType.N_RISK_ATTR.code());
		
		//2.根据险种属性节点获取险种对应的属性
		String attr = NodeType.ATTR.code();
		String queryProduct = "SELECT * FROM dsn_structure str "
				+ " join dsn_biz_attribute attr on str.node_no = attr.biz_uuid"
				+ " WHERE str.up_node = ? and str.node_type = ?";
		Args list = this.dao.args();
		
		list.args().add(riskAttr.getNodeNo());
		list.args().add(attr);
		List<Map<String,Object>> riskAttrInfo = (List<Map<String, Object>>) this.dao.
				findAll(String.valueOf(queryProduct),new Args[]{list});
		
		//3.对象Attr的属性封装
		for(Map<String, Object> attrVo : riskAttrInfo){
			
			optionList = this.queryAttrOption(attrVo);
			attrVo.put("attrOption", optionList);
			
			//查询险种规则详单 ，通过险种规则详单，得到规则的AttrOption
			dsnStructure.where().addEq(DsnStructure.UP_NODE,StrUtils.trimStr(attrVo.get("node_no")));
			// The attribute node's child returned by findOne is taken as its rule node, and its
			// number becomes the ruleNo passed to queryRiskRule.
			DsnStructure ruleNo = this.dao.findOne(dsnStructure);
			Map<String, Object> ruleInfo = this.queryRiskRule(ruleNo.getNodeNo(), param, null,null);
			attrVo.put("ruleOption", ruleInfo);
			
		}
		
		return riskAttrInfo;
	}
	
	private DsnStructure getDsnStructure(String riskUuid) {
		DsnStructure riskDetail = new DsnStructure();
		riskDetail.where().addEq(DsnStructure.NODE_NO, riskUuid);
		riskDetail = dao.findOne(riskDetail);
		return riskDetail;
	}
	
	/**
	 * 从险种节点获取当前查询条件的险种Detail
	 * @param nodeNo
	 * @param type
	 * @return
	 */
	@Override
	public DsnStructure getDsnStructureInfo(String nodeNo,String type){
		// N_RISK_DETAIL, N_ACCY_EXEMPT, MAIN_EXEMPT, N_ACCY_RISKS and N_SUB_RISKS_DETAIL all
		// resolve to the N_RISK_DETAIL child. A null type is safe to pass because the constant's
		// equals is the one called.
		if (NodeType.N_RISK_DETAIL.code().equals(type) || NodeType.N_ACCY_EXEMPT.code().equals(type)){
			return this.getDsnStructureByUpNodeAndNodeType(nodeNo, NodeType.N_RISK_DETAIL.code());
		}else if(NodeType.MAIN_EXEMPT.code().equals(type)){
			return this.getDsnStructureByUpNodeAndNodeType(nodeNo, NodeType.N_RISK_DETAIL.code());
		}else if(NodeType.N_ACCY_RISKS.code().equals(type)){
			return this.getDsnStructureByUpNodeAndNodeType(nodeNo, NodeType.N_RISK_DETAIL.code());
		}else if(NodeType.N_SUB_RISKS_DETAIL.code().equals(type)){
			return this.getDsnStructureByUpNodeAndNodeType(nodeNo, NodeType.N_RISK_DETAIL.code());
		}
		// Any other type returns a child found by up_node alone, with no type filter.
		return this.getDsnStructureByUpNode(nodeNo);
	}
	
	/**
	 * 从险种节点获取当前查询条件的险种Detail
	 * @param nodeNo
	 * @param type
	 * @return
	 */
	public DsnStructure getDsnStructureByUpNodeAndNodeType(String nodeNo,String type){
		//1.查询险种属性详单
		DsnStructure dsnStructure = new DsnStructure();
		dsnStructure.where().addEq(DsnStructure.UP_NODE,nodeNo);
		dsnStructure.where().addEq(DsnStructure.NODE_TYPE, type);
		DsnStructure riskAttr = this.dao.findOne(dsnStructure);
		return riskAttr;
	}
	
	public List<DsnStructure> getDsnStructureList(String nodeNo,String type){
		// Unlike getDsnStructureByUpNodeAndNodeType, this returns every child of the given type,
		// not just one.
		DsnStructure dsnStructure = new DsnStructure();
		dsnStructure.where().addEq(DsnStructure.UP_NODE,nodeNo);
		dsnStructure.where().addEq(DsnStructure.NODE_TYPE, type);
		return this.dao.findAll(dsnStructure);
	}
	/**
	 * 只知道上层节点时，采取该种方式
	 * @param nodeNo
	 * @return
	 */
	public DsnStructure getDsnStructureByUpNode(String nodeNo){
		//1.查询险种具体信息
		DsnStructure dsnStructure = new DsnStructure();
		// Returns one child of nodeNo. Which child is decided by the repository's findOne.
		dsnStructure.where().addEq(DsnStructure.UP_NODE,nodeNo);
		DsnStructure riskAttr = this.dao.findOne(dsnStructure);
		return riskAttr;
	}
	
	/**
	 * A fixed map from a policy code, or the key common-add, to a risk_uuid. queryRiskStructure
	 * reads it.
	 */
	private static Map<String,String> riskCodeMap = new HashMap<String, String>();
	static {
		riskCodeMap.put("D4R", "NLsUpu9q");
		riskCodeMap.put("982", "r7mmDkAl");
		riskCodeMap.put("983", "E96lIUMb");
		riskCodeMap.put("984", "OsxUBFZm");
		riskCodeMap.put("682", "y3nduygq");
		riskCodeMap.put("common-add", "7hPRKPZF");
	}
	
	@Override
	public List<SipRisks> queryRiskStructure(List<Map<String, Object>> riskList) {
		// sipRisks is a shared fallback query that excludes is_main_risk S. It collects one IN
		// condition for each input code whose direct lookup finds no serial number.
		SipRisks sipRisks = new SipRisks();
		List<Map<String, Object>> risks = new ArrayList<>();
		sipRisks.where().addNotEq(SipRisks.IS_MAIN_RISK, "S");
		
		// Processes the input entries followed by every entry in each input's additional_risk
		// list, one level deep.
		risks.addAll(riskList);
		// Each input entry must carry an additional_risk list, even an empty one. A missing list
		// makes addAll throw.
		riskList.forEach(e->risks.addAll((List<Map<String, Object>>) e.get("additional_risk")));
		
		List<SipRisks> returnList = new ArrayList<>();
		// A one-element array lets the lambda record that at least one fallback happened.
		boolean[] hasFallback = {false};
		risks.forEach(risk->{
			String riskUuid = "";
			// common-add按risk_no取险种UUID，否则按policy_code取
			if("common-add".equalsIgnoreCase(StrUtils.trimStr(risk.get("risk_no")))){
				String riskNo = StrUtils.trimStr(risk.get("risk_no"));
				riskUuid = riskCodeMap.get(riskNo);
			}else{
				riskUuid = riskCodeMap.get(StrUtils.trimStr(risk.get("policy_code")));
			}
			SipRisks sip = new SipRisks();
			sip.where().addEq(SipRisks.RISK_UUID, riskUuid);
			// The uuid comes from riskCodeMap, keyed by risk_no for common-add and by policy_code
			// otherwise. The returned row is dereferenced, so the mapped risk has to exist.
			SipRisks one = this.dao.findOne(sip);
			//流水号不为空时直接使用
			if(!StrUtils.isNull(one.getSerno())){
				returnList.add(one);
			}else{
				hasFallback[0] = true;
				if("common-add".equalsIgnoreCase(StrUtils.trimStr(risk.get("risk_no")))){
					sipRisks.where().addIn(SipRisks.POLICY_CODE, new String[]{StrUtils.trimStr(risk.get("risk_no"))});
				}else{
					sipRisks.where().addIn(SipRisks.POLICY_CODE, new String[]{StrUtils.trimStr(risk.get("policy_code"))});
				}
				
			}
		});
		
		// The fallback query runs only when some code needed it. Otherwise it would be filtered by
		// is_main_risk alone.
		List<SipRisks> risksList = hasFallback[0] ? this.dao.findAll(sipRisks) : new ArrayList<SipRisks>();
		List<SipRisks> risksListNew = new ArrayList<>();
		risksList.forEach(e->{
			//risk_uuid--->查询出险种的根节点信息（险种根节点）
			DsnStructure riskNodeNoByRiskUUID = getRiskNodeNoByRiskUUID(e.getRiskUuid());
			// Fallback risks whose tree node has type root are dropped.
			if(!"root".equalsIgnoreCase(riskNodeNoByRiskUUID.getNodeType())){
				risksListNew.add(e);
			}
		});
		
		// Keeps one fallback risk per policy_code and appends them after the direct matches. Their
		// order follows the grouping map, not the input order.
		Map<String, List<SipRisks>> collect = risksListNew.stream().collect(Collectors.groupingBy(SipRisks::getPolicyCode));
		if(!collect.isEmpty()){
			collect.forEach((k,v)->returnList.add(v.get(0)));
		}
		
		return returnList;
	}
	
	/**   
	 *  方法名    ：ruleNodeNo
	 *	功能说明 : 获取险种下指定类型的规则节点
	 */
	@Override
	public String ruleNodeNo(String productUuid, String type) {
		//获取险种属性节点
		DsnStructure riskDsn = this.getDsnStructure(productUuid);
		//获取险种规则节点
		DsnStructure ruleDsn = this.getDsnStructureByUpNodeAndNodeType(riskDsn.getUpNode(), NodeType.N_RULE.code());
		//获取指定类型的规则节点
		DsnStructure insureRuleDsn = this.getDsnStructureByUpNodeAndNodeType(ruleDsn.getNodeNo(),type);
		// Climbs from the attribute node to the risk node, finds its N_RULE child, then that
		// child's child of the requested type. For example, attr A under risk R gives R, then the
		// rule node of R, then the type node's number.
		return insureRuleDsn.getNodeNo();
	} 

	/**
	 * @param productUuid 产品属性节点
	 */
	@Override
	public List<DsnStructure> queryNewRiskUuid(String productUuid) {
		
		return null;
	}

	/**
	 * 根据附加险节点流水号获取险种policy_code
	 * @param serno
	 * @return
	 */
	@Override
	public String queryPolicyCodeBySerno(String serno) {
		// Node by serial number, then its N_RISK_DETAIL child, then the sip_risks row whose
		// risk_uuid equals that child's number. Its policy_code is returned.
		DsnStructure dsnStructure = new DsnStructure();
		dsnStructure.where().addEq(DsnStructure.SERNO, serno);
		DsnStructure addRiskNode = this.dao.findOne(dsnStructure);
		
		DsnStructure addRiskDetail = this.getDsnStructureByUpNodeAndNodeType(addRiskNode.getNodeNo(), NodeType.N_RISK_DETAIL.code());
		SipRisks risk = new SipRisks();
		risk.where().addEq(SipRisks.RISK_UUID, addRiskDetail.getNodeNo());
		SipRisks riskResult = this.dao.findOne(risk);
		return riskResult.getPolicyCode();
	}
	
	/**
	 * 根据节点的上层节点获取险种policy_code
	 * @param nodeNo
	 * @return
	 */
	@Override
	public String queryPolicyCodeByAdd(String nodeNo) {
		// Goes up from nodeNo to its parent, then reads policy_code through the N_RISK_DETAIL
		// child under that parent, which is a sibling of nodeNo.
		DsnStructure dsnStructure = new DsnStructure();
		dsnStructure.where().addEq(DsnStructure.NODE_NO, nodeNo);
		DsnStructure upNode = this.dao.findOne(dsnStructure);
		
		DsnStructure addRiskDetail = this.getDsnStructureByUpNodeAndNodeType(upNode.getUpNode(), NodeType.N_RISK_DETAIL.code());
		SipRisks risk = new SipRisks();
		risk.where().addEq(SipRisks.RISK_UUID, addRiskDetail.getNodeNo());
		SipRisks riskResult = this.dao.findOne(risk);
		return riskResult.getPolicyCode();
	}
	
	/**
	 * 判断险种是否存在共保险
	 * @param addNodeNo 附加险种节点
	 * @param mainNodeNo 主险种节点
	 * @return boolean
	 */
	@Override
	public boolean validRiskCommon(String addNodeNo, String mainNodeNo) {
		return false;
	}

	/**
	 * 查询险种分类为904的险种
	 * @return
	 */
	@Override
	public List<SipRisks> queryRiskByRiskClassify() {
		// Applies a LIKE condition on risk_classify. Whether 904 matches as a prefix or anywhere
		// depends on how the repository wraps the pattern.
		SipRisks sipRisks = new SipRisks();
		sipRisks.where().addLike(SipRisks.RISK_CLASSIFY,"904");
		return this.dao.findAll(sipRisks);
	}
	
	/**
	 * 查询险种分类为903的险种
	 * @return
	 */
	@Override
	public List<SipRisks> queryRiskByRiskClassify2() {
		// Works the same way as queryRiskByRiskClassify, with the pattern 903.
		SipRisks sipRisks = new SipRisks();
		sipRisks.where().addLike(SipRisks.RISK_CLASSIFY,"903");
		return this.dao.findAll(sipRisks);
	}

	@Override
	public List<Map<String, Object>> queryRiskAttrForNodeNo(String nodeNo) {

		// Works like queryRiskAttr but selects only attr_no, attr_name, display_order and
		// biz_uuid, and attaches options without rule data.
		List<Map<String, Object>> optionList = null;
		
		//1.先查询险种属性
		DsnStructure riskAttr = this.getDsnStructureByUpNodeAndNodeType(nodeNo, NodeType.N_RISK_ATTR.code());
		
		//2.根据险种属性节点获取险种对应的属性
		String attr = NodeType.ATTR.code();
		String queryProduct = "SELECT attr.attr_no,attr.attr_name,str.display_order,attr.biz_uuid FROM dsn_structure str "
				+ " join dsn_biz_attribute attr on str.node_no = attr.biz_uuid"
				+ " WHERE str.up_node = ? and str.node_type = ?";
		Args list = this.dao.args();
		
		list.args().add(riskAttr.getNodeNo());
		list.args().add(attr);
		List<Map<String,Object>> riskAttrInfo = (List<Map<String, Object>>) this.dao.
				findAll(String.valueOf(queryProduct),new Args[]{list});
		
		//3.对象Attr的属性封装
		for(Map<String, Object> attrVo : riskAttrInfo){
			//   获取险种属性的可选值OptionName 
			optionList = this.queryAttrOption(attrVo);
			//   属性进行Option封装 
			attrVo.put("attrOption", optionList);
			
		}
		
		return riskAttrInfo;
	}
	
	/**
	 * 如果配置属性即属性参数主表里面记录为空，查询节点上级父节点信息
	 */
	private String getNeaUpOrgRiskInfo(String productUuid, String organId, String channelNo,String riskUuid,String key){
		//1. 查询当前机构的机构产品及其险种配置
		
		SipOrganProducts organProduct = this.dao.findOne(SipOrganProducts.n().where()
				.addEq(SipOrganProducts.PRODUCT_UUID, productUuid).addEq(SipOrganProducts.ORGAN_ID, organId).addEq(SipOrganProducts.CHANNEL_NO, channelNo)
				.addEq(SipOrganProducts.DATA_FLAG, "1").model());
		// First checks the active organ product of this organ for the product and channel. A found
		// row returns its attr_value even when that value is empty.
		if(null != organProduct){
			SipOrganRiskInfo organRiskInfo= this.dao.findOne(SipOrganRiskInfo.n().where()
					.addEq(SipOrganRiskInfo.ORGAN_PRD_UUID,organProduct.getOrganPrdUuid()).addEq(SipOrganRiskInfo.RISK_UUID, riskUuid)
					.addEq(SipOrganRiskInfo.ATTR_NO, key).addEq(SipOrganRiskInfo.DATA_FLAG, "1").model());
			if(null != organRiskInfo){
				return organRiskInfo.getAttrValue();
			}
		}
		
		//2. 查询机构表	
		String sql = "select ro.up_organ parent_id,ro.organ_id,ro.organ_name company_name,ro.organ_level class_id from rms_organ ro where ro.organ_id = ? and ro.organ_state= ? ";
		// queryForMap expects exactly one effective organ row. A missing organ ends the walk with
		// a Spring data access exception rather than null.
		Map<String,Object> map = this.dao.getJdbcTemplate().queryForMap(sql,organId,RmsEnum.BusinessStatus.EFCTIV.getType());
		String parentOrganId = (String)map.get("parent_id");
		// Recurses to the parent until the parent is empty or root. For example, 860101 checks
		// 8601 and then 86, and if 86's parent is root it returns null.
		if(!StrUtils.isNull(parentOrganId) && !"root".equals(parentOrganId)){
			return this.getNeaUpOrgRiskInfo(productUuid,parentOrganId,channelNo,riskUuid, key);
		}
		
		return null;
	}
	
	
	/**
	 * 按照机构进行筛选(组合所有规则)
	 */
	@Override
	public Map<String, Object> queryRiskRule(String ruleNo,Map<String, Object> param,Map<String, Object> product,Map<String, Object> riskDetailInfo) {
		
		// Builds one entry per rule type in NodeType.RULE_LIST, keyed by the camel-case name. A
		// type with no rule node maps to null.
		Map<String, Object> riskRule = new HashMap<>();
		
		//机构信息
		String productUuid = StrUtils.trimStr(param.get("product_uuid"));
		String organId = StrUtils.trimStr(param.get("organ_id"));
		String channelNo = StrUtils.trimStr(param.get("channel_no"));
		String deliveryPlatform = StrUtils.trimStr(param.get("delivery_platform"));
		String addBatch = StrUtils.trimStr(param.get("add_batch"));     
		
		List<String> configRuleList = NodeType.RULE_LIST;
		
		for(String configRule : configRuleList){
			String ruleName = configRule;
			String key = toCamelCase(ruleName);
			Map<String, Object> initRuleInfo = this.queryRule(deliveryPlatform,addBatch,ruleNo,ruleName,productUuid,organId,channelNo,product,riskDetailInfo);
			riskRule.put(key, initRuleInfo);
		}
		/**
		 * 短信规则筛选:smm、sawm、sdm
		 */
		List<DsnRules> msgRules=new ArrayList<>();
		Set<String> setMsfMethod=new HashSet<>();
		setMsfMethod.add("smm");
		setMsfMethod.add("sawm");
		setMsfMethod.add("sdm");
		// msg_rule is added only after this loop, because putting it while iterating keySet would
		// change the map being iterated.
		for (String key:riskRule.keySet()) {
			// The fee-finish rule set is excluded from the message rules.
			if(toCamelCase(NodeType.FEE_FINISH_RULE.code()).equals(key)) continue;
			Map<String, Object> map = (Map<String, Object>) riskRule.get(key);
			if(map == null) continue;
			List<DsnRules> list=(List<DsnRules>) map.get("headRuleInfo");
			for (DsnRules rule : list) {
				for (String msfMethod : setMsfMethod) {
					// A rule counts as a message rule when its text contains smm, sawm or sdm. The
					// break keeps a rule from being added twice when it matches more than one.
					if(rule.getRuleInfo().contains(msfMethod)) {
						msgRules.add(rule);break;
					}
				}
			}
		}
		riskRule.put("msg_rule", msgRules);
		return riskRule;
	}
	
	private Map<String, Object> queryRule(String deliveryPlatform,
			String addBatch, String ruleNo, String nodeType, String productUuid,
			String organId, String channelNo,Map<String, Object> product,Map<String, Object>riskDetail) {
	
		// Finds the node of the given rule type under ruleNo and returns null when it is absent.
		// Its rule children are each resolved into a DsnRules with placeholders filled.
		Map<String, Object> result=new HashMap<>();
		//查询险种规则
		DsnStructure dsnReq = new DsnStructure();
		dsnReq.where().addEq(DsnStructure.UP_NODE, ruleNo);
		dsnReq.where().addEq(DsnStructure.NODE_TYPE, nodeType);
		DsnStructure rule = this.dao.findOne(dsnReq);
		if(rule==null) return null;
		dsnReq.where().addEq(DsnStructure.UP_NODE, rule.getNodeNo());
		List<DsnStructure> allRule = this.dao.findAll(dsnReq);
		
		List<DsnRules> queryRuleInfoList = new ArrayList<>();
		Map<String, Object> organRulesMap = new HashMap<>();
		List<DsnRules> mapRuleInfo = new ArrayList<>();
		for (DsnStructure dsnRule : allRule) {
			// Rules are looked up through the foreign key dsn_structure.node_no equal to the child
			// node's number.
			FkRulesReqParam param=new FkRulesReqParam();
			param.setRelateField("node_no");
			param.setRelateFk(dsnRule.getNodeNo());
			param.setRelateTab("dsn_structure");
			ReturnMsg msg = this.ruleUsedService.queryFkRules(param);
			if(!msg.isSuccessflag()) {
				throw new BusinessException((Message) msg.getMsgList().get(0));
			}
			// Converting the data table entry to JSON and back turns it into a plain map that can
			// be edited.
			Map<String, Object> dsnRules =  JsonUtils.json2Map(JsonUtils.toJson(msg.getDataTable().get("dsn_rules")));
			
			String ruleInfo = StrUtils.trimStr(dsnRules.get("rule_info"));
			
//			查询常量表
			List<DsnRulesConst> dsnRulesConstList=JsonUtils.json2List(JsonUtils.toJson(msg.getDataTable().get("dsn_rules_const")),DsnRulesConst.class);
			for(DsnRulesConst factInfo:dsnRulesConstList){
				// Rules used in the rearEnd scene skip constant substitution, but parameter
				// substitution still applies to them.
				if("rearEnd".equals(StrUtils.trimStr(dsnRules.get("use_scene"))))
					continue;
				String constMapping = factInfo.getConstMapping();
				String constId = factInfo.getConstId();
				// constId needs at least three dot-separated parts. Part 1 picks the source and
				// part 2 the field, so X.prd_details.amount reads product.amount.
				String[] factSplit = constId.split("\\.");
				String key=factSplit[1];
				String value=factSplit[2];
				boolean isNumber=false;
				ruleInfo = getRuleInfo(product, riskDetail, ruleInfo, constMapping, key, value,isNumber);
			}
//			查询参数表
			List<DsnRulesParam> dsnRulesParamList=JsonUtils.json2List((JsonUtils.toJson(msg.getDataTable().get("dsn_rules_param"))),DsnRulesParam.class);
			for(DsnRulesParam rulesParam:dsnRulesParamList){
				// The placeholder is the template id followed by .###code###. For example,
				// template T1 with parameter code age gives T1.###age###.
				String paramPlaceholder=StrUtils.trimStr(dsnRules.get("rule_template_id"))+".###"+rulesParam.getParamCode()+"###";
				// Every double quote in the fact is escaped as backslash-quote before insertion,
				// so a"b is inserted as a\"b.
				String paramStr=rulesParam.getParamFact().replaceAll("\"", "\\\\\"");
				ruleInfo = ruleInfo.replace(paramPlaceholder, paramStr);
			}
			
			dsnRules.put("rule_info", ruleInfo);
			
			queryRuleInfoList.add(JsonUtils.map2Class(dsnRules, DsnRules.class));
		}
		Map<String, Object> funcNeedParam = new HashMap<String,Object>();
		funcNeedParam.put("node_no", rule.getNodeNo());   
		// Keeps the last SipOrganRules row found along the organ path, stored under the rule
		// node's number.
		this.replaceOrganConfigInfo(productUuid, deliveryPlatform, addBatch, organId, channelNo, funcNeedParam, organRulesMap, new IConfigFunction() {
			@Override
			public void replaceOrganConfig(Map<String, Object> funcParam, Map<String, Object> resultMap) {
				SipOrganRules organRules = new SipOrganRules();
				organRules.where().addEq(SipOrganRules.NODE_NO, funcParam.get("node_no"));
				organRules.where().addEq(SipOrganRules.ORGAN_PRD_UUID, funcParam.get("organ_prd_uuid"));
				List<SipOrganRules> findOrganRule = dao.findAll(organRules);
				if(null != findOrganRule && !findOrganRule.isEmpty()){
					for(SipOrganRules one:  findOrganRule){
						resultMap.put(rule.getNodeNo(), one);
					}
				}
			}
		});
		result.put("headRuleInfo", queryRuleInfoList);
		return result;
	}


	@Override
	public Map<String, Object> queryRuleNew(String riskUuid,Map<String, Object> product,Map<String, Object>riskDetail){
		Map<String,Object> result = new HashMap<>();
		List<DsnRules> queryRuleInfoList = new ArrayList<>();
		// Loads the rule links for the risk with status 1 and returns them as riskRuleRelation.
		// The set collapses rule ids that repeat.
		List<DsnStructureRules> structureRulesList = this.dao.findAll(DsnStructureRules.n().where().addEq(DsnStructureRules.RISK_UUID, riskUuid)
										.addEq(DsnStructureRules.STATUS, "1").model());
		result.put("riskRuleRelation", structureRulesList);
		Set<String> ruleIdSet = structureRulesList.stream().filter(a->a.getStatus().equals("1"))
												 .map(p -> {
													 // A quoted link (is_quote Y) resolves to its
													 // quote_rule_id instead of its own rule_id.
													 if("Y".equals(p.getIsQuote())){
														 return p.getQuoteRuleId();
													 }
													return p.getRuleId();
												}).collect(Collectors.toSet());
		for(String ruleId : ruleIdSet){

			ReturnMsg msg = this.ruleUsedService.queryRuleInfoByRuleId(ruleId);
			if(!msg.isSuccessflag()){
				throw new BusinessException((Message) msg.getMsgList().get(0));
			}
			Map<String, Object> dsnRules =  JsonUtils.json2Map(JsonUtils.toJson(msg.getDataTable().get("dsn_rules")));
			String ruleInfo = StrUtils.trimStr(dsnRules.get("rule_info"));
			//查询常量表
			List<DsnRulesConst> dsnRulesConstList=JsonUtils.json2List(JsonUtils.toJson(msg.getDataTable().get("dsn_rules_const")),DsnRulesConst.class);
			for(DsnRulesConst factInfo:dsnRulesConstList){
				if("rearEnd".equals(StrUtils.trimStr(dsnRules.get("use_scene"))))
					continue;
				String constMapping = factInfo.getConstMapping();
				String constId = factInfo.getConstId();
				String[] factSplit = constId.split("\\.");
				String key=factSplit[1];
				String value=factSplit[2];
				boolean isNumber=false;
				ruleInfo = getRuleInfo(product, riskDetail, ruleInfo, constMapping, key, value,isNumber);
			}
			//查询参数表
			List<DsnRulesParam> dsnRulesParamList = JsonUtils.json2List(JsonUtils.toJson(msg.getDataTable().get("dsn_rules_param")),DsnRulesParam.class);
			for(DsnRulesParam rulesParam:dsnRulesParamList){
				String paramPlaceholder=StrUtils.trimStr(dsnRules.get("rule_template_id"))+".###"+rulesParam.getParamCode()+"###";
				String paramFact = rulesParam.getParamFact();
				String paramStr ="";
				// Facts with option_json that already contain \" get their existing escaped quotes
				// escaped again instead of being escaped only once.
				if(paramFact.contains("option_json") && paramFact.contains("\\\"")){
					// The steps are: protect \" as a marker, escape plain quotes, then turn the
					// marker into \\\". For example, "k":"\"A\"" becomes \"k\":\"\\\"A\\\"\".
					paramStr=paramFact.replaceAll("\\\\\"", "------");
					paramStr=paramStr.replaceAll("\"", "\\\\\"");
					paramStr=paramStr.replaceAll("------", "\\\\\\\\\\\\\"");
				}else{
					paramStr=paramFact.replaceAll("\"", "\\\\\"");
				}
				ruleInfo = ruleInfo.replace(paramPlaceholder, paramStr);
			}

			dsnRules.put("rule_info", ruleInfo);

			queryRuleInfoList.add(JsonUtils.map2Class(dsnRules, DsnRules.class));
		}
		result.put("riskRule", queryRuleInfoList);
		return  result;
	}

	@Override
	public void replaceOrganConfigInfo(String productUuid, String deliveryPlatform, String addBatch,String organId, String channelNo, Map<String, Object> funcNeedParam, Map<String, Object> resultMap, IConfigFunction function) {
		// Starts at organ 86 and walks toward organId, so callbacks run from the top organ down. A
		// deeper organ's values overwrite its ancestors'. organId must not be null.
		String curOrganId = "86";
		int endIndex = 2;
		// 从总机构开始逐级向下，直到当前机构
		while (true) {
			SipOrganProducts sopSelect = new SipOrganProducts();
			sopSelect.where().addEq(SipOrganProducts.ORGAN_ID, curOrganId);
			sopSelect.where().addEq(SipOrganProducts.IS_ENABLE, "ON");
			sopSelect.where().addEq(SipOrganProducts.CHANNEL_NO, channelNo);
			sopSelect.where().addEq(SipOrganProducts.PRODUCT_UUID, productUuid);
			sopSelect.where().addLike(SipOrganProducts.DELIVERY_PLATFORM, deliveryPlatform);
			sopSelect.where().addEq(SipOrganProducts.DATA_FLAG, "1").model();
			// At the requested organ, a non-empty addBatch also pins organ_prd_uuid to that batch.
			if(organId.equals(curOrganId) && !StrUtils.isNull(addBatch)){
				sopSelect.where().addEq(SipOrganProducts.ORGAN_PRD_UUID,addBatch).model();
			}
			List<SipOrganProducts> sipOrganProductsList = this.dao.findAll(sopSelect);
			if (sipOrganProductsList != null) {
				// With exactly one match, the callback runs. With none, the level is skipped.
				if (sipOrganProductsList.size() == 1) {
					funcNeedParam.put("organ_prd_uuid", sipOrganProductsList.get(0).getOrganPrdUuid());
					function.replaceOrganConfig(funcNeedParam, resultMap);
				}
				// With several matches, the callback runs only for those whose uuid equals
				// addBatch, so an absent addBatch selects none of them.
				if (sipOrganProductsList.size() > 1) {
					for (SipOrganProducts sipOrganProducts : sipOrganProductsList) {
						if(sipOrganProducts.getOrganPrdUuid().equals(addBatch)){
							funcNeedParam.put("organ_prd_uuid", sipOrganProducts.getOrganPrdUuid());
							function.replaceOrganConfig(funcNeedParam, resultMap);
						}
					}
				}
			}
			if(organId.equals(curOrganId)){
				break;
			}
			endIndex = endIndex + 2;
			// Each step takes a prefix of organId that is two characters longer. For example,
			// 860102 visits 86, then 8601, then 860102. An odd length ends on the full id; for
			// example, 86010 visits 86, 8601, 86010.
			curOrganId = organId.substring(0, Math.min(endIndex, organId.length())).concat(curOrganId.substring(Math.min(endIndex, curOrganId.length())));
		}
	}
	/**
	 * Turns underscore names into camel case. For example, fee_finish_rule becomes feeFinishRule,
	 * a__b becomes aB, a trailing underscore is dropped, and null gives null.
	 */
	public static String toCamelCase(String str){
		if(str == null){
			return null;
		}
		StringBuilder sb = new StringBuilder();
		boolean upperCase = false;
		for(int i = 0; i < str.length();i++){
			char c = str.charAt(i);
			if(c == '_'){
				upperCase = true;
			}else if(upperCase){
				sb.append(Character.toUpperCase(c));
				upperCase = false;
			}else{
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private String getRuleInfo(Map<String, Object> product,Map<String, Object> riskDetail,
			String ruleInfo, String fact, String key, String value,boolean isNumber) {
		Object data=null;
		// The constant reads from product when the key is prd_details and from riskDetail
		// otherwise. The map it reads from must not be null.
		if("prd_details".equals(key)){
			String valueIndex = StrUtils.trimStr(product.get(value));
			// Values that Double.parseDouble accepts, such as 1000 or NaN, are inserted bare.
			// Anything else, including an empty string, is inserted in single quotes.
			try {
				Double.parseDouble(valueIndex);isNumber=true;
			} catch (Exception e) {
				Ulog.info("常量为字符串类型");
			}
			data=valueIndex;
		}else{
			String valueIndex = StrUtils.trimStr(riskDetail.get(value));
			try {
				Double.parseDouble(valueIndex);isNumber=true;
			} catch (Exception e) {
				Ulog.info("常量为字符串类型");
			}
			data=valueIndex;
		}
		
		// Replaces every occurrence of the mapping text. For example, mapping $amt with amount
		// 1000 gives 1000, while the name abc gives 'abc'.
		if(isNumber){
			ruleInfo = ruleInfo.replace(fact, data.toString());
		}else{
			ruleInfo = ruleInfo.replace(fact, "'"+data.toString()+"'");
		}
		
		return ruleInfo;
	}

}

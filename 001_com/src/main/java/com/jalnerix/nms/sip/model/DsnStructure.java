/*
 * Maps rows of the dsn_structure table, one node per row, with node name, number, sequence and
 * type, a parent reference in up_node, a display order, a data_flag, and three relate_ columns.
 * Column names double as JSON keys. Every setter assigns its field, passes its Field constant to
 * where().setChangeColumn and returns this for chaining. dataFlag starts as "1" through a field
 * initializer rather than its setter. The per-instance where and groupby objects are excluded from
 * persistence and JSON.
 */
package com.jalnerix.nms.sip.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.group.GroupBy;
import com.evvivex.repository.core.where.Where;

import jakarta.persistence.Column;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import org.springframework.data.domain.Sort;

/**
 * 结构树节点 DsnStructure
 */
@Table(name = "dsn_structure")
public class DsnStructure extends AbsModel {
	/** 配置类型 */
	@Column(name="config_type")
	@JsonProperty("config_type")
	private String configType;

	/** 有效性标志 */
	@Column(name="data_flag")
	@JsonProperty("data_flag")
	private String dataFlag = "1";

	/** 显示顺序 */
	@Column(name="display_order")
	@JsonProperty("display_order")
	private Integer displayOrder;

	/** 节点名称 */
	@Column(name="node_name")
	@JsonProperty("node_name")
	private String nodeName;

	/** 节点编号 */
	@Column(name="node_no")
	@JsonProperty("node_no")
	private String nodeNo;

	/** 节点序列 */
	@Column(name="node_seq")
	@JsonProperty("node_seq")
	private String nodeSeq;

	/** 节点类型 */
	@Column(name="node_type")
	@JsonProperty("node_type")
	private String nodeType;

	/** 关联字段 */
	@Column(name="relate_field")
	@JsonProperty("relate_field")
	private String relateField;

	/** 关联主键 */
	@Column(name="relate_fk")
	@JsonProperty("relate_fk")
	private String relateFk;

	/** 关联表 */
	@Column(name="relate_tab")
	@JsonProperty("relate_tab")
	private String relateTab;

	/** 上级节点 */
	@Column(name="up_node")
	@JsonProperty("up_node")
	private String upNode;

	public DsnStructure() {
	}

	/**
	 * Forwards appendWhere to AbsModel. The dataFlag default and the where and groupby
	 * initializers all run after this call returns, in the order they are declared.
	 */
	public DsnStructure(boolean appendWhere) {
		super(appendWhere);
	}

	/**
	 * 设置字段 配置类型(config_type) <br/>
	 * 对应数据库字段 【dsn_structure.config_type】
	 */
	public DsnStructure setConfigType(String configType) {
		this.configType = configType;
		where().setChangeColumn(CONFIG_TYPE);
		return this;
	}

	/**
	 * 获取字段 配置类型(config_type)
	 */
	public String getConfigType() {
		return configType;
	}

	/**
	 * 设置字段 有效性标志(data_flag) <br/>
	 * 对应数据库字段 【dsn_structure.data_flag】
	 */
	public DsnStructure setDataFlag(String dataFlag) {
		// Only this setter reports DATA_FLAG through where(). The initial "1" is assigned
		// directly, so a new instance holds "1" without DATA_FLAG having been reported.
		this.dataFlag = dataFlag;
		where().setChangeColumn(DATA_FLAG);
		return this;
	}

	/**
	 * 获取字段 有效性标志(data_flag)
	 */
	public String getDataFlag() {
		// Returns "1" on a fresh instance until setDataFlag is called. It can return null if null
		// was set explicitly.
		return dataFlag;
	}

	/**
	 * 设置字段 显示顺序(display_order) <br/>
	 * 对应数据库字段 【dsn_structure.display_order】
	 */
	public DsnStructure setDisplayOrder(Integer displayOrder) {
		// displayOrder is a boxed Integer, so an unset value stays null instead of 0.
		this.displayOrder = displayOrder;
		where().setChangeColumn(DISPLAY_ORDER);
		return this;
	}

	/**
	 * 获取字段 显示顺序(display_order)
	 */
	public Integer getDisplayOrder() {
		return displayOrder;
	}

	/**
	 * 设置字段 节点名称(node_name) <br/>
	 * 对应数据库字段 【dsn_structure.node_name】
	 */
	public DsnStructure setNodeName(String nodeName) {
		this.nodeName = nodeName;
		where().setChangeColumn(NODE_NAME);
		return this;
	}

	/**
	 * 获取字段 节点名称(node_name)
	 */
	public String getNodeName() {
		return nodeName;
	}

	/**
	 * 设置字段 节点编号(node_no) <br/>
	 * 对应数据库字段 【dsn_structure.node_no】
	 */
	public DsnStructure setNodeNo(String nodeNo) {
		this.nodeNo = nodeNo;
		where().setChangeColumn(NODE_NO);
		return this;
	}

	/**
	 * 获取字段 节点编号(node_no)
	 */
	public String getNodeNo() {
		return nodeNo;
	}

	/**
	 * 设置字段 节点序列(node_seq) <br/>
	 * 对应数据库字段 【dsn_structure.node_seq】
	 */
	public DsnStructure setNodeSeq(String nodeSeq) {
		// nodeSeq is held as a String like the other node columns, so any ordering on it is by the
		// database's string comparison, not by number.
		this.nodeSeq = nodeSeq;
		where().setChangeColumn(NODE_SEQ);
		return this;
	}

	/**
	 * 获取字段 节点序列(node_seq)
	 */
	public String getNodeSeq() {
		return nodeSeq;
	}

	/**
	 * 设置字段 节点类型(node_type) <br/>
	 * 对应数据库字段 【dsn_structure.node_type】
	 */
	public DsnStructure setNodeType(String nodeType) {
		this.nodeType = nodeType;
		where().setChangeColumn(NODE_TYPE);
		return this;
	}

	/**
	 * 获取字段 节点类型(node_type)
	 */
	public String getNodeType() {
		return nodeType;
	}

	/**
	 * 设置字段 关联字段(relate_field) <br/>
	 * 对应数据库字段 【dsn_structure.relate_field】
	 */
	public DsnStructure setRelateField(String relateField) {
		this.relateField = relateField;
		where().setChangeColumn(RELATE_FIELD);
		return this;
	}

	/**
	 * 获取字段 关联字段(relate_field)
	 */
	public String getRelateField() {
		return relateField;
	}

	/**
	 * 设置字段 关联主键(relate_fk) <br/>
	 * 对应数据库字段 【dsn_structure.relate_fk】
	 */
	public DsnStructure setRelateFk(String relateFk) {
		this.relateFk = relateFk;
		where().setChangeColumn(RELATE_FK);
		return this;
	}

	/**
	 * 获取字段 关联主键(relate_fk)
	 */
	public String getRelateFk() {
		return relateFk;
	}

	/**
	 * 设置字段 关联表(relate_tab) <br/>
	 * 对应数据库字段 【dsn_structure.relate_tab】
	 */
	public DsnStructure setRelateTab(String relateTab) {
		this.relateTab = relateTab;
		where().setChangeColumn(RELATE_TAB);
		return this;
	}

	/**
	 * 获取字段 关联表(relate_tab)
	 */
	public String getRelateTab() {
		return relateTab;
	}

	/**
	 * 设置字段 上级节点(up_node) <br/>
	 * 对应数据库字段 【dsn_structure.up_node】
	 */
	public DsnStructure setUpNode(String upNode) {
		// upNode is a plain string. Nothing here checks that it names an existing node or that
		// following parents ends without a cycle.
		this.upNode = upNode;
		where().setChangeColumn(UP_NODE);
		return this;
	}

	/**
	 * 获取字段 上级节点(up_node)
	 */
	public String getUpNode() {
		return upNode;
	}

	/**
	 * Overridden only to narrow the return type to DsnStructure for chaining.
	 */
	@Override
	@JsonIgnore
	public DsnStructure select(Field... fields) {
		super.select(fields);
		return this;
	}

	@Transient
	@JsonIgnore
	private Where<DsnStructure> where = Where.getInstance(this);

	@Override
	@JsonIgnore
	public Where<DsnStructure> where() {
		return this.where;
	}

	/**
	 * Per-instance GroupBy, built the same way as where and likewise excluded from persistence and
	 * JSON.
	 */
	@Transient
	@JsonIgnore
	private GroupBy<DsnStructure> groupby = GroupBy.getInstance(this);

	@JsonIgnore
	public GroupBy<DsnStructure> groupBy() {
		return this.groupby;
	}

	/**
	 * Delegates to AbsModel and returns this, so sort orders can follow setters in one chain.
	 */
	@Override
	@JsonIgnore
	public DsnStructure setOrderBy(Sort.Order... order) {
		super.setOrderBy(order);
		return this;
	}

	@JsonIgnore
	public static DsnStructure n() {
		return new DsnStructure();
	}

	/**
	 * Same as new DsnStructure(appendWhere). n() is the no-argument form.
	 */
	@JsonIgnore
	public static DsnStructure n(boolean appendWhere) {
		return new DsnStructure(appendWhere);
	}

	@Transient
	public static final Field CONFIG_TYPE = new Field("configType", "config_type");
	@Transient
	public static final Field DATA_FLAG = new Field("dataFlag", "data_flag");
	@Transient
	public static final Field DISPLAY_ORDER = new Field("displayOrder", "display_order");
	@Transient
	public static final Field NODE_NAME = new Field("nodeName", "node_name");
	@Transient
	public static final Field NODE_NO = new Field("nodeNo", "node_no");
	@Transient
	public static final Field NODE_SEQ = new Field("nodeSeq", "node_seq");
	@Transient
	public static final Field NODE_TYPE = new Field("nodeType", "node_type");
	@Transient
	public static final Field RELATE_FIELD = new Field("relateField", "relate_field");
	@Transient
	public static final Field RELATE_FK = new Field("relateFk", "relate_fk");
	@Transient
	public static final Field RELATE_TAB = new Field("relateTab", "relate_tab");
	/**
	 * UP_NODE is the Field passed when the parent reference is set through setUpNode.
	 */
	@Transient
	public static final Field UP_NODE = new Field("upNode", "up_node");
}

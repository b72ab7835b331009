/*
 * Maps one row of the rms_resources table, a data-permission resource with mapping and resource
 * columns, to a bean that Jackson reads and writes under the snake_case column names. Setters
 * store a value, register the matching static Field as a changed column on this instance's Where,
 * and return this for chaining. checkValue tests each value against a length limit and, for some
 * fields, a required-value rule, sending every failure to one Return. Per-instance Where and
 * GroupBy builders, excluded from JSON and persistence, are reached through where() and groupBy().
 * They are used with the Field constants declared at the end.
 */
package com.evvivex.rms.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evvivex.msg.Return;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.group.GroupBy;
import com.evvivex.repository.core.where.Where;
import com.evvivex.utils.StrUtils;

import jakarta.persistence.Column;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import org.springframework.data.domain.Sort;

/**
 * 业务数据权限资源表
 * 
 *
 */
@Table(name = "rms_resources")
public class RmsResources extends AbsModel {
	
	/**
	 * 数据权限编码映射
	 **/
	@Column(name = "mapping_id")
	@JsonProperty("mapping_id")
	private String mappingId;
	/**
	 * 数据权限名称映射
	 **/
	@Column(name = "mapping_name")
	@JsonProperty("mapping_name")
	private String mappingName;
	/**
	 * 父级数据权限映射
	 **/
	@Column(name = "mapping_parent")
	@JsonProperty("mapping_parent")
	private String mappingParent;
	/**
	 * 映射规则
	 **/
	@Column(name = "mapping_rule")
	@JsonProperty("mapping_rule")
	private String mappingRule;
	/**
	 * 权限映射表
	 **/
	@Column(name = "mapping_tab")
	@JsonProperty("mapping_tab")
	private String mappingTab;
	/**
	 * 映射类型
	 **/
	@Column(name = "mapping_type")
	@JsonProperty("mapping_type")
	private String mappingType;
	/**
	 * 排序
	 **/
	@Column(name = "mapping_order")
	@JsonProperty("mapping_order")
	private String mappingOrder;
	/**
	 * 10.数补备注
	 **/
	@Column(name = "patch_memo")
	@JsonProperty("patch_memo")
	private String patchMemo;
	/**
	 * 类型名称
	 **/
	@Column(name = "resource_name")
	@JsonProperty("resource_name")
	private String resourceName;
	/**
	 * 数据权限来源
	 **/
	@Column(name = "resource_source")
	@JsonProperty("resource_source")
	private String resourceSource;
	/**
	 * 类型编码
	 **/
	@Column(name = "resource_type")
	@JsonProperty("resource_type")
	private String resourceType;
	
	
	/** ***************************** 构造函数 ***************************** **/
	
	public RmsResources(){
		super();
	}
	public RmsResources (boolean appendWhere){
		super(appendWhere);
	}
	
	/** ***************************** 检查方法 ***************************** **/
	public Return checkValue() {
		// Seven fields are required by the isNull tests below: mappingId, mappingName, mappingTab,
		// mappingType, resourceName, resourceSource and resourceType. mappingParent, mappingRule
		// and patchMemo have length limits only, and mappingOrder is not checked at all. No test
		// returns early, so one call can report several failures.
		Return ret = new Return();
		
		// Lengths are measured on the StrUtils.trimStr result; for example a 40-character
		// mappingId gives "[数据权限编码映射]不能超过[32]位，实际为[40]位".
		String mappingIdCheck = StrUtils.trimStr(this.mappingId);
		if(mappingIdCheck.length()>32){
			ret.setFailMsg("[数据权限编码映射]不能超过[32]位，实际为["+mappingIdCheck.length()+"]位");
		}
		if(StrUtils.isNull(this.mappingId)){
			ret.setFailMsg("[数据权限编码映射]不能为空");
		}
		String mappingNameCheck = StrUtils.trimStr(this.mappingName);
		if(mappingNameCheck.length()>64){
			ret.setFailMsg("[数据权限名称映射]不能超过[64]位，实际为["+mappingNameCheck.length()+"]位");
		}
		if(StrUtils.isNull(this.mappingName)){
			ret.setFailMsg("[数据权限名称映射]不能为空");
		}
		
		// mappingParent has no isNull test, so only the 32-character limit applies to it.
		String mappingParentCheck = StrUtils.trimStr(this.mappingParent);
		if(mappingParentCheck.length()>32){
			ret.setFailMsg("[上级数据权限映射]不能超过[32]位，实际为["+mappingParentCheck.length()+"]位");
		}
		// mappingRule shares the 1024-character limit of patchMemo and is also optional.
		String mappingRuleCheck = StrUtils.trimStr(this.mappingRule);
		if(mappingRuleCheck.length()>1024){
			ret.setFailMsg("[映射规则]不能超过[1024]位，实际为["+mappingRuleCheck.length()+"]位");
		}
		
		// mappingTab is required and limited to 32 characters.
		String mappingTabCheck = StrUtils.trimStr(this.mappingTab);
		if(mappingTabCheck.length()>32){
			ret.setFailMsg("[权限映射表]不能超过[32]位，实际为["+mappingTabCheck.length()+"]位");
		}
		if(StrUtils.isNull(this.mappingTab)){
			ret.setFailMsg("[权限映射表]不能为空");
		}
		// mappingType is the tightest required field here, at most 8 characters.
		String mappingTypeCheck = StrUtils.trimStr(this.mappingType);
		if(mappingTypeCheck.length()>8){
			ret.setFailMsg("[映射类型]不能超过[8]位，实际为["+mappingTypeCheck.length()+"]位");
		}
		if(StrUtils.isNull(this.mappingType)){
			ret.setFailMsg("[映射类型]不能为空");
		}
		String patchMemoCheck = StrUtils.trimStr(this.patchMemo);
		if(patchMemoCheck.length()>1024){
			ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为["+patchMemoCheck.length()+"]位");
		}
		// Five fields are required here: the resource name (up to 64), the source (up to 16) and
		// the type code (up to 16), together with the mapping id and name above.
		String resourceNameCheck = StrUtils.trimStr(this.resourceName);
		if(resourceNameCheck.length()>64){
			ret.setFailMsg("[类型名称]不能超过[64]位，实际为["+resourceNameCheck.length()+"]位");
		}
		if(StrUtils.isNull(this.resourceName)){
			ret.setFailMsg("[类型名称]不能为空");
		}
		// resourceSource and resourceType both allow 16 characters; a 20-character source yields
		// "[数据权限来源]不能超过[16]位，实际为[20]位".
		String resourceSourceCheck = StrUtils.trimStr(this.resourceSource);
		if(resourceSourceCheck.length()>16){
			ret.setFailMsg("[数据权限来源]不能超过[16]位，实际为["+resourceSourceCheck.length()+"]位");
		}
		if(StrUtils.isNull(this.resourceSource)){
			ret.setFailMsg("[数据权限来源]不能为空");
		}
		String resourceTypeCheck = StrUtils.trimStr(this.resourceType);
		if(resourceTypeCheck.length()>16){
			ret.setFailMsg("[类型编码]不能超过[16]位，实际为["+resourceTypeCheck.length()+"]位");
		}
		if(StrUtils.isNull(this.resourceType)){
			ret.setFailMsg("[类型编码]不能为空");
		}
		return ret;
	}

	
	/**
	 * Setters all follow this order: assign the field, mark its column changed on where(), return
	 * this. Assigning a field without its setter leaves no change mark on where().
	 */
	public RmsResources setMappingId(String mappingId){
		this.mappingId = mappingId;
		this.where().setChangeColumn(MAPPING_ID);
		return this;
	}
	
	public String getMappingId(){
		return this.mappingId;
	}
	public RmsResources setMappingName(String mappingName){
		this.mappingName = mappingName;
		this.where().setChangeColumn(MAPPING_NAME);
		return this;
	}
	
	public String getMappingName(){
		return this.mappingName;
	}
	/**
	 * mappingOrder is stored as a String, and nothing in checkValue limits its length or requires
	 * it.
	 */
	public RmsResources setMappingOrder(String mappingOrder){
		this.mappingOrder = mappingOrder;
		this.where().setChangeColumn(MAPPING_ORDER);
		return this;
	}
	
	public String getMappingOrder(){
		return this.mappingOrder;
	}
	public RmsResources setMappingParent(String mappingParent){
		this.mappingParent = mappingParent;
		this.where().setChangeColumn(MAPPING_PARENT);
		return this;
	}
	
	public String getMappingParent(){
		return this.mappingParent;
	}
	public RmsResources setMappingRule(String mappingRule){
		this.mappingRule = mappingRule;
		this.where().setChangeColumn(MAPPING_RULE);
		return this;
	}
	
	public String getMappingRule(){
		return this.mappingRule;
	}
	public RmsResources setMappingTab(String mappingTab){
		this.mappingTab = mappingTab;
		this.where().setChangeColumn(MAPPING_TAB);
		return this;
	}
	
	public String getMappingTab(){
		return this.mappingTab;
	}
	public RmsResources setMappingType(String mappingType){
		this.mappingType = mappingType;
		this.where().setChangeColumn(MAPPING_TYPE);
		return this;
	}
	
	public String getMappingType(){
		return this.mappingType;
	}
	public RmsResources setPatchMemo(String patchMemo){
		this.patchMemo = patchMemo;
		this.where().setChangeColumn(PATCH_MEMO);
		return this;
	}
	
	public String getPatchMemo(){
		return this.patchMemo;
	}
	public RmsResources setResourceName(String resourceName){
		this.resourceName = resourceName;
		this.where().setChangeColumn(RESOURCE_NAME);
		return this;
	}
	
	public String getResourceName(){
		return this.resourceName;
	}
	public RmsResources setResourceSource(String resourceSource){
		this.resourceSource = resourceSource;
		this.where().setChangeColumn(RESOURCE_SOURCE);
		return this;
	}
	
	public String getResourceSource(){
		return this.resourceSource;
	}
	public RmsResources setResourceType(String resourceType){
		this.resourceType = resourceType;
		this.where().setChangeColumn(RESOURCE_TYPE);
		return this;
	}
	
	public String getResourceType(){
		return this.resourceType;
	}
	 /** ***************************** field ***************************** **/
	@Override
	@JsonIgnore
	public RmsResources select(Field... fields) {
		// Delegates to AbsModel and returns this typed as RmsResources, so the chain keeps access
		// to this class's setters.
		super.select(fields);
		return this;
	}
	
	/**
	 * Initialized only after the AbsModel constructor returns, as Java runs instance initializers
	 * then, so where() gives null before that point and a setter called that early would throw
	 * NullPointerException.
	 */
	@Transient
	@JsonIgnore
	private Where<RmsResources> where = Where.getInstance(this);
	@Override
	@JsonIgnore
	public Where<RmsResources> where() {
		return where;
	}
	@Transient
	@JsonIgnore
	private GroupBy<RmsResources> groupby = GroupBy.getInstance(this);

	@JsonIgnore
	public GroupBy<RmsResources> groupBy() {
		return groupby;
	}
	@Override
	@JsonIgnore
	public RmsResources setOrderBy(Sort.Order... order) {
		// Same pattern as select, for sort orders.
		super.setOrderBy(order);
		return this;
	}
	
	/** ***************************** static ***************************** **/
	@JsonIgnore
	public static RmsResources n(){
		// Static factories matching the two constructors so a chain can start in one expression;
		// appendWhere is passed to the constructor unchanged.
		return new RmsResources();
	}
	@JsonIgnore
	public static RmsResources n(boolean appendWhere){
		return new RmsResources(appendWhere);
	}
	
	@Transient
	public static final Field MAPPING_ID = new Field("mappingId","mapping_id");
	@Transient
	public static final Field MAPPING_NAME = new Field("mappingName","mapping_name");
	@Transient
	public static final Field MAPPING_PARENT = new Field("mappingParent","mapping_parent");
	@Transient
	public static final Field MAPPING_RULE = new Field("mappingRule","mapping_rule");
	@Transient
	public static final Field MAPPING_TAB = new Field("mappingTab","mapping_tab");
	@Transient
	public static final Field MAPPING_TYPE = new Field("mappingType","mapping_type");
	@Transient
	public static final Field PATCH_MEMO = new Field("patchMemo","patch_memo");
	@Transient
	public static final Field RESOURCE_NAME = new Field("resourceName","resource_name");
	@Transient
	public static final Field RESOURCE_SOURCE = new Field("resourceSource","resource_source");
	@Transient
	public static final Field RESOURCE_TYPE = new Field("resourceType","resource_type");
	/**
	 * MAPPING_ORDER is declared last but is used the same way, by setMappingOrder.
	 */
	@Transient
	public static final Field MAPPING_ORDER = new Field("mappingOrder","mapping_order");
}

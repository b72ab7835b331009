/*
 * Maps rows of the sip_organ_rules table, linking an organ product batch to a rule node code. The
 * class declares only its two column fields and no accessors. Jackson can fill them through their
 * @JsonProperty names, and no code here calls setChangeColumn. The query helpers select, where,
 * groupBy and setOrderBy return this for chaining, and n() wraps the constructors.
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
 *  机构规则配置 SipOrganRules
 */
@Table( name="sip_organ_rules" )
public class SipOrganRules extends AbsModel 
{
	public SipOrganRules(){}
	/**
	 * 可选择是否初始化Where对象
	 * @param appendWhere true表示初始化Where对象，false则不初始化Where对象
	 */
	public SipOrganRules( boolean appendWhere ){
		// The flag reaches only AbsModel. The where and groupby fields here are built by
		// initializers after super returns, whatever the flag is.
		super(appendWhere);
	}


	//============================================================
	//============== SipOrganRules 属性字段 ====
	//====== 以下是【机构规则配置】字段的 属性及 get/set 方法==
	//============================================================

	/**本字段对应表格字段为[机构产品批次号]*/
	@Column(name="organ_prd_uuid")
	@JsonProperty("organ_prd_uuid") 
	private String organPrdUuid ;
	/**本字段对应表格字段为[规则节点编码]*/
	@Column(name="node_no")
	@JsonProperty("node_no") 
	private String nodeNo ;

	//============================================================
	// ======== SipOrganRules 的 字段 Field  属性对象方法   ===========
	//============================================================


	//========== 选择 SipOrganRules 要查询的字段，不选则自动查询全部字段 ==========
	@Override
	@JsonIgnore
	public SipOrganRules select(Field...fields){
		// Returns this typed as SipOrganRules, so chained calls keep the concrete type instead of
		// falling back to AbsModel.
		super.select(fields);
		return this;
	}
	// 		======== SipOrganRules 的 where 查询条件对象 ========
	//==================================================
	@Transient
	@JsonIgnore
	private Where<SipOrganRules> where = Where.getInstance(this);
	@Override
	@JsonIgnore
	public Where<SipOrganRules> where() {
		// Always the same Where instance, created once when the object is built.
		return where;
	}
	//		======== SipOrganRules 的 groupBy  分组 对象 ==========
	//===================================================
	@Transient
	@JsonIgnore
	private GroupBy<SipOrganRules> groupby = GroupBy.getInstance(this);
	@JsonIgnore
	public GroupBy<SipOrganRules> groupBy() {
		return groupby;
	}
	@Override
	@JsonIgnore
	public SipOrganRules setOrderBy(Sort.Order...orders){
		super.setOrderBy(orders);
		return this;
	}
	@JsonIgnore
	public static SipOrganRules n(){
		return new SipOrganRules();
	}
	@JsonIgnore
	public static SipOrganRules n(boolean appendWhere){
		return new SipOrganRules(appendWhere);
	}
	//============================================================
	//============== SipOrganRules 的 字段 f Field 对象 =================
	//============================================================
	@Transient
	public final static Field ORGAN_PRD_UUID = new Field( "organPrdUuid" , "organ_prd_uuid" ) ;
	/**
	 * NODE_NO and ORGAN_PRD_UUID pair each Java field name with its column name; both strings must
	 * match the field declarations above.
	 */
	@Transient
	public final static Field NODE_NO = new Field( "nodeNo" , "node_no" ) ;

}

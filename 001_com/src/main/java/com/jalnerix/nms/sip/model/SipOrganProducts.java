/*
 * Maps one row of sip_organ_products onto fields tied to columns by @Column and to JSON keys by
 * @JsonProperty. The fields are organ, product and channel ids, a delivery platform, an enable
 * status, two start/end date pairs and a data flag. Each setter assigns its field, passes the
 * matching static Field to where().setChangeColumn and returns this. A chain of setters therefore
 * makes one registration per call, in call order. Where and GroupBy are built per instance from
 * this, and select, setOrderBy and the n factories return this type so chaining continues.
 */
package com.jalnerix.nms.sip.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.group.GroupBy;
import com.evvivex.repository.core.where.Where;

import java.util.Date;

import jakarta.persistence.Column;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import org.springframework.data.domain.Sort;

/**
 *  机构产品上架配置 SipOrganProducts
 */
@Table( name="sip_organ_products" )
public class SipOrganProducts extends AbsModel 
{
	public SipOrganProducts(){}
	/**
	 * 可选择是否初始化Where对象
	 * @param appendWhere true表示初始化Where对象，false则不初始化Where对象
	 */
	public SipOrganProducts( boolean appendWhere ){
		// Forwards the flag untouched. The where and groupby initializers declared in this class
		// still run after super returns, whatever the flag is.
		super(appendWhere);
	}


	//============================================================
	//============== SipOrganProducts 属性字段 ====
	//====== 以下是【机构产品上架配置】字段的 属性及 get/set 方法==
	//============================================================

	/**本字段对应表格字段为[机构产品批次号]*/
	@Column(name="organ_prd_uuid")
	@JsonProperty("organ_prd_uuid") 
	private String organPrdUuid ;
	/**
	 *  设置机构产品批次号 organPrdUuid
	 *  @param pOrganPrdUuid (String)机构产品批次号
	 */
	public SipOrganProducts setOrganPrdUuid( String pOrganPrdUuid ){
		// The field is assigned before registration, so the Field handed to where() names a field
		// that already holds the new value. A null argument is stored and ORGAN_PRD_UUID is still
		// registered.
		organPrdUuid=pOrganPrdUuid;
		where().setChangeColumn( ORGAN_PRD_UUID );
		return this;
	}
	/**
	 * 获取机构产品批次号【类型：(String)】
	 */
	public String getOrganPrdUuid(){
		return organPrdUuid;
	}
	/**本字段对应表格字段为[产品编码]*/
	@Column(name="product_uuid")
	@JsonProperty("product_uuid") 
	private String productUuid ;
	/**
	 *  设置产品编码 productUuid
	 *  @param pProductUuid (String)产品编码
	 */
	public SipOrganProducts setProductUuid( String pProductUuid ){
		productUuid=pProductUuid;
		where().setChangeColumn( PRODUCT_UUID );
		return this;
	}
	/**
	 * 获取产品编码【类型：(String)】
	 */
	public String getProductUuid(){
		return productUuid;
	}
	/**本字段对应表格字段为[机构代码]*/
	@Column(name="organ_id")
	@JsonProperty("organ_id") 
	private String organId ;
	/**
	 *  设置机构代码 organId
	 *  @param pOrganId (String)机构代码
	 */
	public SipOrganProducts setOrganId( String pOrganId ){
		organId=pOrganId;
		where().setChangeColumn( ORGAN_ID );
		return this;
	}
	/**
	 * 获取机构代码【类型：(String)】
	 */
	public String getOrganId(){
		return organId;
	}
	/**本字段对应表格字段为[上架状态]*/
	@Column(name="is_enable")
	@JsonProperty("is_enable") 
	private String isEnable ;
	/**
	 *  设置上架状态 isEnable
	 *  @param pIsEnable (String)上架状态
	 */
	public SipOrganProducts setIsEnable( String pIsEnable ){
		// Example: n().setOrganId("A").setIsEnable("1") stores both strings and registers
		// ORGAN_ID, then IS_ENABLE, on the same where() object.
		isEnable=pIsEnable;
		where().setChangeColumn( IS_ENABLE );
		return this;
	}
	/**本字段对应表格字段为[投放平台]*/
	@Column(name="delivery_platform")
	@JsonProperty("delivery_platform") 
	private String deliveryPlatform ;
	/**
	 *  设置投放平台 deliveryPlatform
	 *  @param pDeliveryPlatform (String)投放平台
	 */
	public SipOrganProducts setDeliveryPlatform( String pDeliveryPlatform ){
		deliveryPlatform=pDeliveryPlatform;
		where().setChangeColumn( DELIVERY_PLATFORM );
		return this;
	}
	/**
	 * 获取投放平台【类型：(String)】
	 */
	public String getDeliveryPlatform(){
		return deliveryPlatform;
	}
	/**本字段对应表格字段为[渠道代码]*/
	@Column(name="channel_no")
	@JsonProperty("channel_no") 
	private String channelNo ;
	/**
	 *  设置渠道代码 channelNo
	 *  @param pChannelNo (String)渠道代码
	 */
	public SipOrganProducts setChannelNo( String pChannelNo ){
		channelNo=pChannelNo;
		where().setChangeColumn( CHANNEL_NO );
		return this;
	}
	/**
	 * 获取渠道代码【类型：(String)】
	 */
	public String getChannelNo(){
		return channelNo;
	}
	/**本字段对应表格字段为[建议书开始时间]*/
	@Column(name="prp_start_date")
	@JsonProperty("prp_start_date") 
	private Date prpStartDate ;
	/**
	 *  设置建议书开始时间 prpStartDate
	 *  @param pPrpStartDate (Date)建议书开始时间
	 */
	public SipOrganProducts setPrpStartDate( Date pPrpStartDate ){
		// Stores the Date reference as passed in. Nothing here compares it with prpEndDate, so a
		// caller that needs start before end must check that itself.
		prpStartDate=pPrpStartDate;
		where().setChangeColumn( PRP_START_DATE );
		return this;
	}
	/**
	 * 获取建议书开始时间【类型：(Date)】
	 */
	public Date getPrpStartDate(){
		return prpStartDate;
	}
	/**本字段对应表格字段为[建议书结束时间]*/
	@Column(name="prp_end_date")
	@JsonProperty("prp_end_date") 
	private Date prpEndDate ;
	/**
	 *  设置建议书结束时间 prpEndDate
	 *  @param pPrpEndDate (Date)建议书结束时间
	 */
	public SipOrganProducts setPrpEndDate( Date pPrpEndDate ){
		prpEndDate=pPrpEndDate;
		where().setChangeColumn( PRP_END_DATE );
		return this;
	}
	/**
	 * 获取建议书结束时间【类型：(Date)】
	 */
	public Date getPrpEndDate(){
		return prpEndDate;
	}
	/**本字段对应表格字段为[出单开始时间]*/
	@Column(name="pol_start_date")
	@JsonProperty("pol_start_date") 
	private Date polStartDate ;
	/**
	 *  设置出单开始时间 polStartDate
	 *  @param pPolStartDate (Date)出单开始时间
	 */
	public SipOrganProducts setPolStartDate( Date pPolStartDate ){
		// The same pattern applies to the second date pair. POL_START_DATE is registered even when
		// the new value equals the old one, because no comparison is made.
		polStartDate=pPolStartDate;
		where().setChangeColumn( POL_START_DATE );
		return this;
	}
	/**
	 * 获取出单开始时间【类型：(Date)】
	 */
	public Date getPolStartDate(){
		return polStartDate;
	}
	/**本字段对应表格字段为[出单结束时间]*/
	@Column(name="pol_end_date")
	@JsonProperty("pol_end_date") 
	private Date polEndDate ;
	/**
	 *  设置出单结束时间 polEndDate
	 *  @param pPolEndDate (Date)出单结束时间
	 */
	public SipOrganProducts setPolEndDate( Date pPolEndDate ){
		polEndDate=pPolEndDate;
		where().setChangeColumn( POL_END_DATE );
		return this;
	}
	/**
	 * 获取出单结束时间【类型：(Date)】
	 */
	public Date getPolEndDate(){
		return polEndDate;
	}
	/**本字段对应表格字段为[有效性标志]*/
	@Column(name="data_flag")
	@JsonProperty("data_flag") 
	private String dataFlag = "1" ;
	/**
	 *  设置有效性标志 dataFlag
	 *  @param pDataFlag (String)有效性标志
	 */
	public SipOrganProducts setDataFlag( String pDataFlag ){
		// A new instance starts with "1" from the field initializer without any registration. Only
		// a call to this setter reports DATA_FLAG to where().
		dataFlag=pDataFlag;
		where().setChangeColumn( DATA_FLAG );
		return this;
	}

	//============================================================
	// ======== SipOrganProducts 的 字段 Field  属性对象方法   ===========
	//============================================================


	//========== 选择 SipOrganProducts 要查询的字段，不选则自动查询全部字段 ==========
	@Override
	@JsonIgnore
	public SipOrganProducts select(Field...fields){
		// Calls the base select and returns this, so the chain keeps the SipOrganProducts type for
		// the calls that follow.
		super.select(fields);
		return this;
	}
	// 		======== SipOrganProducts 的 where 查询条件对象 ========
	//==================================================
	@Transient
	@JsonIgnore
	private Where<SipOrganProducts> where = Where.getInstance(this);
	/**
	 * Always returns the Where built at construction, so every setter and caller share that single
	 * object.
	 */
	@Override
	@JsonIgnore
	public Where<SipOrganProducts> where() {
		return where;
	}
	//		======== SipOrganProducts 的 groupBy  分组 对象 ==========
	//===================================================
	@Transient
	@JsonIgnore
	private GroupBy<SipOrganProducts> groupby = GroupBy.getInstance(this);
	/**
	 * Not an override. It returns the one GroupBy created from this when the instance was built.
	 */
	@JsonIgnore
	public GroupBy<SipOrganProducts> groupBy() {
		return groupby;
	}
	/**
	 * Narrows the base return type to this class, so setOrderBy can sit in the middle of a chain.
	 */
	@Override
	@JsonIgnore
	public SipOrganProducts setOrderBy(Sort.Order...orders){
		super.setOrderBy(orders);
		return this;
	}
	/**
	 * n() and n(boolean) behave exactly like the two constructors, for a shorter start to a chain.
	 */
	@JsonIgnore
	public static SipOrganProducts n(){
		return new SipOrganProducts();
	}
	@JsonIgnore
	public static SipOrganProducts n(boolean appendWhere){
		return new SipOrganProducts(appendWhere);
	}
	//============================================================
	//============== SipOrganProducts 的 字段 f Field 对象 =================
	//============================================================
	@Transient
	public final static Field ORGAN_PRD_UUID = new Field( "organPrdUuid" , "organ_prd_uuid" ) ;
	@Transient
	public final static Field PRODUCT_UUID = new Field( "productUuid" , "product_uuid" ) ;
	@Transient
	public final static Field ORGAN_ID = new Field( "organId" , "organ_id" ) ;
	@Transient
	public final static Field IS_ENABLE = new Field( "isEnable" , "is_enable" ) ;
	@Transient
	public final static Field DELIVERY_PLATFORM = new Field( "deliveryPlatform" , "delivery_platform" ) ;
	@Transient
	public final static Field CHANNEL_NO = new Field( "channelNo" , "channel_no" ) ;
	@Transient
	public final static Field PRP_START_DATE = new Field( "prpStartDate" , "prp_start_date" ) ;
	@Transient
	public final static Field PRP_END_DATE = new Field( "prpEndDate" , "prp_end_date" ) ;
	@Transient
	public final static Field POL_START_DATE = new Field( "polStartDate" , "pol_start_date" ) ;
	@Transient
	public final static Field POL_END_DATE = new Field( "polEndDate" , "pol_end_date" ) ;
	@Transient
	public final static Field DATA_FLAG = new Field( "dataFlag" , "data_flag" ) ;

}

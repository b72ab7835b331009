/*
 * Maps rows of sip_products_channel, each a product's release on one channel and delivery platform
 * between a start and an end date. Each setter assigns its field and passes that field's static
 * Field constant to where().setChangeColumn. Each getter returns the field as stored. The Where
 * and GroupBy helpers are built once per instance from this object, and select, setOrderBy and n()
 * keep the chaining style of the other models in this package.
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
 *  产品发布渠道 SipProductsChannel
 */
@Table( name="sip_products_channel" )
public class SipProductsChannel extends AbsModel 
{
	/**
	 * Every field starts null. The where and groupby initializers run only after the AbsModel
	 * constructor returns.
	 */
	public SipProductsChannel(){}
	/**
	 * 可选择是否初始化Where对象
	 * @param appendWhere true表示初始化Where对象，false则不初始化Where对象
	 */
	public SipProductsChannel( boolean appendWhere ){
		// appendWhere is only handed to AbsModel. The where field of this class is initialized
		// whatever value is passed.
		super(appendWhere);
	}


	//============================================================
	//============== SipProductsChannel 属性字段 ====
	//====== 以下是【产品发布渠道】字段的 属性及 get/set 方法==
	//============================================================

	/**本字段对应表格字段为[产品渠道编码]*/
	@Column(name="prd_chanl_uuid")
	@JsonProperty("prd_chanl_uuid") 
	private String prdChanlUuid ;
	/**
	 *  设置产品渠道编码 prdChanlUuid
	 *  @param pPrdChanlUuid (String)产品渠道编码
	 */
	public SipProductsChannel setPrdChanlUuid( String pPrdChanlUuid ){
		// Assign, then report PRD_CHANL_UUID to where().setChangeColumn. A null argument is
		// assigned and reported as well.
		prdChanlUuid=pPrdChanlUuid;
		where().setChangeColumn( PRD_CHANL_UUID );
		return this;
	}
	/**本字段对应表格字段为[产品编码]*/
	@Column(name="product_uuid")
	@JsonProperty("product_uuid") 
	private String productUuid ;
	/**
	 *  设置产品编码 productUuid
	 *  @param pProductUuid (String)产品编码
	 */
	public SipProductsChannel setProductUuid( String pProductUuid ){
		// The column name product_uuid is the same one SipProducts uses, but the two Field
		// constants are separate objects, one in each class.
		productUuid=pProductUuid;
		where().setChangeColumn( PRODUCT_UUID );
		return this;
	}
	/**本字段对应表格字段为[渠道代码]*/
	@Column(name="channel_no")
	@JsonProperty("channel_no") 
	private String channelNo ;
	/**
	 *  设置渠道代码 channelNo
	 *  @param pChannelNo (String)渠道代码
	 */
	public SipProductsChannel setChannelNo( String pChannelNo ){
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
	/**本字段对应表格字段为[投放平台]*/
	@Column(name="delivery_platform")
	@JsonProperty("delivery_platform") 
	private String deliveryPlatform ;
	/**
	 *  设置投放平台 deliveryPlatform
	 *  @param pDeliveryPlatform (String)投放平台
	 */
	public SipProductsChannel setDeliveryPlatform( String pDeliveryPlatform ){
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
	/**本字段对应表格字段为[发布开始时间]*/
	@Column(name="start_date")
	@JsonProperty("start_date") 
	private Date startDate ;
	/**
	 *  设置发布开始时间 startDate
	 *  @param pStartDate (Date)发布开始时间
	 */
	public SipProductsChannel setStartDate( Date pStartDate ){
		// The caller's Date reference is stored as given. A later change to that object also
		// changes this field.
		startDate=pStartDate;
		where().setChangeColumn( START_DATE );
		return this;
	}
	/**
	 * 获取发布开始时间【类型：(Date)】
	 */
	public Date getStartDate(){
		return startDate;
	}
	/**本字段对应表格字段为[发布结束时间]*/
	@Column(name="end_date")
	@JsonProperty("end_date") 
	private Date endDate ;
	/**
	 *  设置发布结束时间 endDate
	 *  @param pEndDate (Date)发布结束时间
	 */
	public SipProductsChannel setEndDate( Date pEndDate ){
		// Nothing here compares endDate with startDate. An end before the start is stored and
		// reported as given.
		endDate=pEndDate;
		where().setChangeColumn( END_DATE );
		return this;
	}
	/**
	 * 获取发布结束时间【类型：(Date)】
	 */
	public Date getEndDate(){
		return endDate;
	}

	//============================================================
	// ======== SipProductsChannel 的 字段 Field  属性对象方法   ===========
	//============================================================


	//========== 选择 SipProductsChannel 要查询的字段，不选则自动查询全部字段 ==========
	@Override
	@JsonIgnore
	public SipProductsChannel select(Field...fields){
		// Passes the fields to AbsModel.select and returns this typed as SipProductsChannel, so
		// chained calls need no cast.
		super.select(fields);
		return this;
	}
	// 		======== SipProductsChannel 的 where 查询条件对象 ========
	//==================================================
	@Transient
	@JsonIgnore
	private Where<SipProductsChannel> where = Where.getInstance(this);
	@Override
	@JsonIgnore
	public Where<SipProductsChannel> where() {
		// Returns the one Where built at construction. Values reported by every setter collect on
		// this same object.
		return where;
	}
	//		======== SipProductsChannel 的 groupBy  分组 对象 ==========
	//===================================================
	@Transient
	@JsonIgnore
	private GroupBy<SipProductsChannel> groupby = GroupBy.getInstance(this);
	@JsonIgnore
	public GroupBy<SipProductsChannel> groupBy() {
		return groupby;
	}
	@Override
	@JsonIgnore
	public SipProductsChannel setOrderBy(Sort.Order...orders){
		super.setOrderBy(orders);
		return this;
	}
	@JsonIgnore
	public static SipProductsChannel n(){
		// Same as new SipProductsChannel().
		return new SipProductsChannel();
	}
	@JsonIgnore
	public static SipProductsChannel n(boolean appendWhere){
		return new SipProductsChannel(appendWhere);
	}
	//============================================================
	//============== SipProductsChannel 的 字段 f Field 对象 =================
	//============================================================
	@Transient
	public final static Field PRD_CHANL_UUID = new Field( "prdChanlUuid" , "prd_chanl_uuid" ) ;
	/**
	 * Pairs the property productUuid with the column product_uuid. The constants around it follow
	 * the same property-to-column pattern and feed setChangeColumn in the setters above.
	 */
	@Transient
	public final static Field PRODUCT_UUID = new Field( "productUuid" , "product_uuid" ) ;
	@Transient
	public final static Field CHANNEL_NO = new Field( "channelNo" , "channel_no" ) ;
	@Transient
	public final static Field DELIVERY_PLATFORM = new Field( "deliveryPlatform" , "delivery_platform" ) ;
	@Transient
	public final static Field START_DATE = new Field( "startDate" , "start_date" ) ;
	@Transient
	public final static Field END_DATE = new Field( "endDate" , "end_date" ) ;

}

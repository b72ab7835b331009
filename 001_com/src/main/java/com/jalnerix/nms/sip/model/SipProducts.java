/*
 * Maps rows of the sip_products table to a Java object and to JSON. Each mapped field carries its
 * column name and its JSON name, both in snake_case. Each setter stores its value and then passes
 * the field's static Field constant to where().setChangeColumn. The Where and GroupBy helpers are
 * built from this instance and kept for its whole life. select and setOrderBy hand their arguments
 * to AbsModel and return this as SipProducts, so calls can be chained, and n() is a short form of
 * the constructors.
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
 *  产品信息 SipProducts
 */
@Table( name="sip_products" )
public class SipProducts extends AbsModel 
{
	/**
	 * Every field starts null except dataFlag, which starts as "1". The where and groupby helpers
	 * come from field initializers, and Java runs those only after the AbsModel constructor
	 * returns, so where() returns null until then.
	 */
	public SipProducts(){}
	/**
	 * 可选择是否初始化Where对象
	 * @param appendWhere true表示初始化Where对象，false则不初始化Where对象
	 */
	public SipProducts( boolean appendWhere ){
		// The flag is only passed on to AbsModel. This class still builds its where field from the
		// initializer whatever value is passed, so any effect of false comes from AbsModel.
		super(appendWhere);
	}


	//============================================================
	//============== SipProducts 属性字段 ====
	//====== 以下是【产品信息】字段的 属性及 get/set 方法==
	//============================================================

	/**本字段对应表格字段为[产品编码]*/
	@Column(name="product_uuid")
	@JsonProperty("product_uuid") 
	private String productUuid ;
	/**
	 *  设置产品编码 productUuid
	 *  @param pProductUuid (String)产品编码
	 */
	public SipProducts setProductUuid( String pProductUuid ){
		// Every setter here follows the same two steps: assign the field, then report its Field
		// constant to where().setChangeColumn. A null argument is assigned and reported just like
		// any other value.
		productUuid=pProductUuid;
		where().setChangeColumn( PRODUCT_UUID );
		// Returning this allows chaining: n().setProductNo(a).setProductName(b) reports PRODUCT_NO
		// and then PRODUCT_NAME to the same Where.
		return this;
	}
	/**
	 * 获取产品编码【类型：(String)】
	 */
	public String getProductUuid(){
		return productUuid;
	}
	/**本字段对应表格字段为[产品代码]*/
	@Column(name="product_no")
	@JsonProperty("product_no") 
	private String productNo ;
	/**
	 *  设置产品代码 productNo
	 *  @param pProductNo (String)产品代码
	 */
	public SipProducts setProductNo( String pProductNo ){
		productNo=pProductNo;
		where().setChangeColumn( PRODUCT_NO );
		return this;
	}
	/**
	 * 获取产品代码【类型：(String)】
	 */
	public String getProductNo(){
		return productNo;
	}
	/**本字段对应表格字段为[产品名称]*/
	@Column(name="product_name")
	@JsonProperty("product_name") 
	private String productName ;
	/**
	 *  设置产品名称 productName
	 *  @param pProductName (String)产品名称
	 */
	public SipProducts setProductName( String pProductName ){
		productName=pProductName;
		where().setChangeColumn( PRODUCT_NAME );
		return this;
	}
	/**
	 * 获取产品名称【类型：(String)】
	 */
	public String getProductName(){
		return productName;
	}
	/**本字段对应表格字段为[产品名称全拼]*/
	@Column(name="product_name_pinyin")
	@JsonProperty("product_name_pinyin") 
	private String productNamePinyin ;
	/**
	 *  设置产品名称全拼 productNamePinyin
	 *  @param pProductNamePinyin (String)产品名称全拼
	 */
	public SipProducts setProductNamePinyin( String pProductNamePinyin ){
		productNamePinyin=pProductNamePinyin;
		where().setChangeColumn( PRODUCT_NAME_PINYIN );
		return this;
	}
	/**本字段对应表格字段为[产品名称简拼]*/
	@Column(name="product_name_jianpin")
	@JsonProperty("product_name_jianpin") 
	private String productNameJianpin ;
	/**
	 *  设置产品名称简拼 productNameJianpin
	 *  @param pProductNameJianpin (String)产品名称简拼
	 */
	public SipProducts setProductNameJianpin( String pProductNameJianpin ){
		productNameJianpin=pProductNameJianpin;
		where().setChangeColumn( PRODUCT_NAME_JIANPIN );
		return this;
	}
	/**本字段对应表格字段为[产品类型]*/
	@Column(name="product_type")
	@JsonProperty("product_type") 
	private String productType ;
	/**
	 * 获取产品类型【类型：(String)】
	 */
	public String getProductType(){
		// productType has no setter, so it is filled only through the annotated field, for example
		// by Jackson from the JSON key product_type. It is therefore never reported to
		// setChangeColumn by this class.
		return productType;
	}
	/**本字段对应表格字段为[产品提示]*/
	@Column(name="product_tip")
	@JsonProperty("product_tip") 
	private String productTip ;
	/**
	 *  设置产品提示 productTip
	 *  @param pProductTip (String)产品提示
	 */
	public SipProducts setProductTip( String pProductTip ){
		productTip=pProductTip;
		where().setChangeColumn( PRODUCT_TIP );
		return this;
	}
	/**本字段对应表格字段为[产品图片]*/
	@Column(name="product_image")
	@JsonProperty("product_image") 
	private String productImage ;
	/**
	 *  设置产品图片 productImage
	 *  @param pProductImage (String)产品图片
	 */
	public SipProducts setProductImage( String pProductImage ){
		productImage=pProductImage;
		where().setChangeColumn( PRODUCT_IMAGE );
		return this;
	}
	/**
	 * 获取产品图片【类型：(String)】
	 */
	public String getProductImage(){
		return productImage;
	}
	/**本字段对应表格字段为[投保类型]*/
	@Column(name="insure_type")
	@JsonProperty("insure_type") 
	private String insureType ;
	/**
	 * 获取投保类型【类型：(String)】
	 */
	public String getInsureType(){
		// Like productType, insureType, isHealthTold and isIntelligentUnderwrite are only read
		// here. Their values arrive through the field bindings alone.
		return insureType;
	}
	/**本字段对应表格字段为[是否健康告知]*/
	@Column(name="is_health_told")
	@JsonProperty("is_health_told") 
	private String isHealthTold ;
	/**
	 * 获取是否健康告知【类型：(String)】
	 */
	public String getIsHealthTold(){
		return isHealthTold;
	}
	/**本字段对应表格字段为[是否智能核保]*/
	@Column(name="is_intelligent_underwrite")
	@JsonProperty("is_intelligent_underwrite") 
	private String isIntelligentUnderwrite ;
	/**
	 * 获取是否智能核保【类型：(String)】
	 */
	public String getIsIntelligentUnderwrite(){
		return isIntelligentUnderwrite;
	}
	/**本字段对应表格字段为[是否主产品]*/
	@Column(name="is_master")
	@JsonProperty("is_master") 
	private String isMaster ;
	/**
	 *  设置是否主产品 isMaster
	 *  @param pIsMaster (String)是否主产品
	 */
	public SipProducts setIsMaster( String pIsMaster ){
		// isMaster is a String, so whatever text is passed is stored as is. No set of allowed
		// values is checked here.
		isMaster=pIsMaster;
		where().setChangeColumn( IS_MASTER );
		return this;
	}
	/**
	 * 获取是否主产品【类型：(String)】
	 */
	public String getIsMaster(){
		return isMaster;
	}
	/**本字段对应表格字段为[产品状态]*/
	@Column(name="state")
	@JsonProperty("state") 
	private String state ;
	/**
	 *  设置产品状态 state
	 *  @param pState (String)产品状态
	 */
	public SipProducts setState( String pState ){
		// The Java property and the column share the name state, as the STATE constant below
		// shows.
		state=pState;
		where().setChangeColumn( STATE );
		return this;
	}
	/**本字段对应表格字段为[开放状态]*/
	@Column(name="open_state")
	@JsonProperty("open_state") 
	private String openState ;
	/**
	 *  设置开放状态 openState
	 *  @param pOpenState (String)开放状态
	 */
	public SipProducts setOpenState( String pOpenState ){
		openState=pOpenState;
		where().setChangeColumn( OPEN_STATE );
		return this;
	}
	/**本字段对应表格字段为[机构代码]*/
	@Column(name="organ_id")
	@JsonProperty("organ_id") 
	private String organId ;
	/**本字段对应表格字段为[展示顺序]*/
	@Column(name="display_order")
	@JsonProperty("display_order") 
	private String displayOrder ;
	/**
	 *  设置展示顺序 displayOrder
	 *  @param pDisplayOrder (String)展示顺序
	 */
	public SipProducts setDisplayOrder( String pDisplayOrder ){
		// displayOrder is held as a String, so an order such as 10 must be passed as "10".
		displayOrder=pDisplayOrder;
		where().setChangeColumn( DISPLAY_ORDER );
		return this;
	}
	/**本字段对应表格字段为[开始时间]*/
	@Column(name="start_date")
	@JsonProperty("start_date") 
	private Date startDate ;
	/**
	 *  设置开始时间 startDate
	 *  @param pStartDate (Date)开始时间
	 */
	public SipProducts setStartDate( Date pStartDate ){
		// The Date reference is assigned, not copied. If the caller later changes that Date
		// object, this field changes with it.
		startDate=pStartDate;
		where().setChangeColumn( START_DATE );
		return this;
	}
	/**本字段对应表格字段为[结束时间]*/
	@Column(name="end_date")
	@JsonProperty("end_date") 
	private Date endDate ;
	/**
	 *  设置结束时间 endDate
	 *  @param pEndDate (Date)结束时间
	 */
	public SipProducts setEndDate( Date pEndDate ){
		endDate=pEndDate;
		where().setChangeColumn( END_DATE );
		return this;
	}
	/**本字段对应表格字段为[预留开始时间]*/
	@Column(name="start_date_yl")
	@JsonProperty("start_date_yl") 
	private Date startDateYl ;
	/**
	 *  设置预留开始时间 startDateYl
	 *  @param pStartDateYl (Date)预留开始时间
	 */
	public SipProducts setStartDateYl( Date pStartDateYl ){
		// The reserved start and end dates (the Yl fields) are reported under their own columns,
		// start_date_yl and end_date_yl, apart from start_date and end_date.
		startDateYl=pStartDateYl;
		where().setChangeColumn( START_DATE_YL );
		return this;
	}
	/**本字段对应表格字段为[预留结束时间]*/
	@Column(name="end_date_yl")
	@JsonProperty("end_date_yl") 
	private Date endDateYl ;
	/**
	 *  设置预留结束时间 endDateYl
	 *  @param pEndDateYl (Date)预留结束时间
	 */
	public SipProducts setEndDateYl( Date pEndDateYl ){
		endDateYl=pEndDateYl;
		where().setChangeColumn( END_DATE_YL );
		return this;
	}
	/**本字段对应表格字段为[有效性标志]*/
	@Column(name="data_flag")
	@JsonProperty("data_flag") 
	private String dataFlag = "1" ;

	//============================================================
	// ======== SipProducts 的 字段 Field  属性对象方法   ===========
	//============================================================


	//========== 选择 SipProducts 要查询的字段，不选则自动查询全部字段 ==========
	@Override
	@JsonIgnore
	public SipProducts select(Field...fields){
		// Returning this typed as SipProducts lets a call such as
		// select(PRODUCT_NO).setOrderBy(...) go on without a cast.
		super.select(fields);
		return this;
	}
	// 		======== SipProducts 的 where 查询条件对象 ========
	//==================================================
	@Transient
	@JsonIgnore
	private Where<SipProducts> where = Where.getInstance(this);
	@Override
	@JsonIgnore
	public Where<SipProducts> where() {
		// The same Where instance is returned every time. What each setter reports therefore
		// builds up on one object for as long as this model lives.
		return where;
	}
	//		======== SipProducts 的 groupBy  分组 对象 ==========
	//===================================================
	@Transient
	@JsonIgnore
	private GroupBy<SipProducts> groupby = GroupBy.getInstance(this);
	@JsonIgnore
	public GroupBy<SipProducts> groupBy() {
		// Like where(), this returns the single GroupBy built from this instance.
		return groupby;
	}
	@Override
	@JsonIgnore
	public SipProducts setOrderBy(Sort.Order...orders){
		// The orders are passed to AbsModel unchanged, and this comes back for chaining.
		super.setOrderBy(orders);
		return this;
	}
	@JsonIgnore
	public static SipProducts n(){
		// Same as new SipProducts(). dataFlag is already "1" on the result.
		return new SipProducts();
	}
	@JsonIgnore
	public static SipProducts n(boolean appendWhere){
		return new SipProducts(appendWhere);
	}
	//============================================================
	//============== SipProducts 的 字段 f Field 对象 =================
	//============================================================
	@Transient
	public final static Field PRODUCT_UUID = new Field( "productUuid" , "product_uuid" ) ;
	/**
	 * Each Field pairs a Java property name with a column name; PRODUCT_NO here pairs productNo
	 * with product_no. The setters pass these constants to setChangeColumn, and they are the
	 * values that select accepts.
	 */
	@Transient
	public final static Field PRODUCT_NO = new Field( "productNo" , "product_no" ) ;
	@Transient
	public final static Field PRODUCT_NAME = new Field( "productName" , "product_name" ) ;
	@Transient
	public final static Field PRODUCT_NAME_PINYIN = new Field( "productNamePinyin" , "product_name_pinyin" ) ;
	@Transient
	public final static Field PRODUCT_NAME_JIANPIN = new Field( "productNameJianpin" , "product_name_jianpin" ) ;
	@Transient
	public final static Field PRODUCT_TYPE = new Field( "productType" , "product_type" ) ;
	@Transient
	public final static Field PRODUCT_TIP = new Field( "productTip" , "product_tip" ) ;
	@Transient
	public final static Field PRODUCT_IMAGE = new Field( "productImage" , "product_image" ) ;
	@Transient
	public final static Field INSURE_TYPE = new Field( "insureType" , "insure_type" ) ;
	@Transient
	public final static Field IS_HEALTH_TOLD = new Field( "isHealthTold" , "is_health_told" ) ;
	@Transient
	public final static Field IS_INTELLIGENT_UNDERWRITE = new Field( "isIntelligentUnderwrite" , "is_intelligent_underwrite" ) ;
	@Transient
	public final static Field IS_MASTER = new Field( "isMaster" , "is_master" ) ;
	@Transient
	public final static Field STATE = new Field( "state" , "state" ) ;
	@Transient
	public final static Field OPEN_STATE = new Field( "openState" , "open_state" ) ;
	/**
	 * organId has no setter, so ORGAN_ID is never passed to setChangeColumn inside this class.
	 */
	@Transient
	public final static Field ORGAN_ID = new Field( "organId" , "organ_id" ) ;
	@Transient
	public final static Field DISPLAY_ORDER = new Field( "displayOrder" , "display_order" ) ;
	@Transient
	public final static Field START_DATE = new Field( "startDate" , "start_date" ) ;
	@Transient
	public final static Field END_DATE = new Field( "endDate" , "end_date" ) ;
	@Transient
	public final static Field START_DATE_YL = new Field( "startDateYl" , "start_date_yl" ) ;
	@Transient
	public final static Field END_DATE_YL = new Field( "endDateYl" , "end_date_yl" ) ;
	/**
	 * dataFlag has no setter either. Its default "1" is never reported to setChangeColumn by this
	 * class.
	 */
	@Transient
	public final static Field DATA_FLAG = new Field( "dataFlag" , "data_flag" ) ;

}

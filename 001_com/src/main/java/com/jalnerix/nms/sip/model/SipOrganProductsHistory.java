/*
 * Maps one row of sip_organ_products_history, with the same columns as SipOrganProducts plus state
 * and zip_path. The class offers getters only, so none of its own methods call
 * where().setChangeColumn. Like the other models it builds a Where and GroupBy from this per
 * instance. select, setOrderBy and the n factories return this type so query chains keep working.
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
 *  机构产品上架配置历史 SipOrganProductsHistory
 */
@Table( name="sip_organ_products_history" )
public class SipOrganProductsHistory extends AbsModel 
{
	public SipOrganProductsHistory(){}
	/**
	 * 可选择是否初始化Where对象
	 * @param appendWhere true表示初始化Where对象，false则不初始化Where对象
	 */
	public SipOrganProductsHistory( boolean appendWhere ){
		// Passes the flag to AbsModel. The where and groupby initializers of this class run
		// afterwards in every case.
		super(appendWhere);
	}


	//============================================================
	//============== SipOrganProductsHistory 属性字段 ====
	//====== 以下是【机构产品上架配置历史】字段的 属性及 get/set 方法==
	//============================================================

	/**本字段对应表格字段为[机构产品批次号]*/
	@Column(name="organ_prd_uuid")
	@JsonProperty("organ_prd_uuid") 
	private String organPrdUuid ;
	/**
	 * 获取机构产品批次号【类型：(String)】
	 */
	public String getOrganPrdUuid(){
		// Returns null until the field is populated, because organPrdUuid has no initializer.
		return organPrdUuid;
	}
	/**本字段对应表格字段为[产品编码]*/
	@Column(name="product_uuid")
	@JsonProperty("product_uuid") 
	private String productUuid ;
	/**本字段对应表格字段为[机构代码]*/
	@Column(name="organ_id")
	@JsonProperty("organ_id") 
	private String organId ;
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
	 * 获取上架状态【类型：(String)】
	 */
	public String getIsEnable(){
		// isEnable is kept as plain text. No conversion to boolean happens here, so callers
		// compare the string themselves.
		return isEnable;
	}
	/**本字段对应表格字段为[投放平台]*/
	@Column(name="delivery_platform")
	@JsonProperty("delivery_platform") 
	private String deliveryPlatform ;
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
	 * 获取建议书开始时间【类型：(Date)】
	 */
	public Date getPrpStartDate(){
		// Returns the stored Date object itself, not a copy, so changes a caller makes to it show
		// in this instance.
		return prpStartDate;
	}
	/**本字段对应表格字段为[建议书结束时间]*/
	@Column(name="prp_end_date")
	@JsonProperty("prp_end_date") 
	private Date prpEndDate ;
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
	 * 获取出单结束时间【类型：(Date)】
	 */
	public Date getPolEndDate(){
		return polEndDate;
	}
	/**本字段对应表格字段为[处理状态]*/
	@Column(name="state")
	@JsonProperty("state") 
	private String state ;
	/**
	 * 获取处理状态【类型：(String)】
	 */
	public String getState(){
		// state and zip_path exist only in this history model, not in SipOrganProducts. Both are
		// null on a new instance.
		return state;
	}
	/**本字段对应表格字段为[压缩包地址]*/
	@Column(name="zip_path")
	@JsonProperty("zip_path") 
	private String zipPath ;
	/**
	 * 获取压缩包地址【类型：(String)】
	 */
	public String getZipPath(){
		return zipPath;
	}
	/**本字段对应表格字段为[有效性标志]*/
	@Column(name="data_flag")
	@JsonProperty("data_flag") 
	private String dataFlag = "1" ;
	/**
	 * 获取有效性标志【类型：(String)】
	 */
	public String getDataFlag(){
		// Returns "1" on a fresh instance because of the field initializer, even though nothing in
		// this class assigns dataFlag.
		return dataFlag;
	}

	//============================================================
	// ======== SipOrganProductsHistory 的 字段 Field  属性对象方法   ===========
	//============================================================


	//========== 选择 SipOrganProductsHistory 要查询的字段，不选则自动查询全部字段 ==========
	@Override
	@JsonIgnore
	public SipOrganProductsHistory select(Field...fields){
		// Calls the base select and returns this, so the chain stays typed as
		// SipOrganProductsHistory.
		super.select(fields);
		return this;
	}
	// 		======== SipOrganProductsHistory 的 where 查询条件对象 ========
	//==================================================
	@Transient
	@JsonIgnore
	private Where<SipOrganProductsHistory> where = Where.getInstance(this);
	/**
	 * Returns the same per-instance Where on each call. No method in this class calls
	 * setChangeColumn on it.
	 */
	@Override
	@JsonIgnore
	public Where<SipOrganProductsHistory> where() {
		return where;
	}
	//		======== SipOrganProductsHistory 的 groupBy  分组 对象 ==========
	//===================================================
	@Transient
	@JsonIgnore
	private GroupBy<SipOrganProductsHistory> groupby = GroupBy.getInstance(this);
	/**
	 * Not an override. It returns the single GroupBy made from this at construction.
	 */
	@JsonIgnore
	public GroupBy<SipOrganProductsHistory> groupBy() {
		return groupby;
	}
	/**
	 * Narrows the return type so ordering can be added mid-chain.
	 */
	@Override
	@JsonIgnore
	public SipOrganProductsHistory setOrderBy(Sort.Order...orders){
		super.setOrderBy(orders);
		return this;
	}
	@JsonIgnore
	public static SipOrganProductsHistory n(){
		return new SipOrganProductsHistory();
	}
	/**
	 * Same as new SipOrganProductsHistory(appendWhere), kept for symmetry with the other models.
	 */
	@JsonIgnore
	public static SipOrganProductsHistory n(boolean appendWhere){
		return new SipOrganProductsHistory(appendWhere);
	}
	//============================================================
	//============== SipOrganProductsHistory 的 字段 f Field 对象 =================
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
	/**
	 * Here the field name and the column name are both "state", but the two arguments are still
	 * given separately like every other constant.
	 */
	@Transient
	public final static Field STATE = new Field( "state" , "state" ) ;
	@Transient
	public final static Field ZIP_PATH = new Field( "zipPath" , "zip_path" ) ;
	@Transient
	public final static Field DATA_FLAG = new Field( "dataFlag" , "data_flag" ) ;

}

/*
 * Maps one row of the sip_product_sync_task table. A row records a task for a product: its name,
 * type, state, function module, archive path and deletion flag, error text and finish time. Every
 * setter stores its value and passes the matching Field to setChangeColumn on the instance's
 * single Where, so the object records which columns a caller set. select, setOrderBy and groupBy
 * chain query options on the same instance, and n() wraps the constructors.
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
 *  产品同步任务 SipProductSyncTask
 */
@Table( name="sip_product_sync_task" )
public class SipProductSyncTask extends AbsModel 
{
	public SipProductSyncTask(){}
	/**
	 * 可选择是否初始化Where对象
	 * @param appendWhere true表示初始化Where对象，false则不初始化Where对象
	 */
	public SipProductSyncTask( boolean appendWhere ){
		// Only AbsModel receives the flag. This class's where and groupby fields are built by
		// initializers after super returns, whatever the flag is.
		super(appendWhere);
	}


	//============================================================
	//============== SipProductSyncTask 属性字段 ====
	//====== 以下是【产品同步任务】字段的 属性及 get/set 方法==
	//============================================================

	/**本字段对应表格字段为[产品编码]*/
	@Column(name="product_uuid")
	@JsonProperty("product_uuid") 
	private String productUuid ;
	/**
	 *  设置产品编码 productUuid
	 *  @param pProductUuid (String)产品编码
	 */
	public SipProductSyncTask setProductUuid( String pProductUuid ){
		// Assigns, records PRODUCT_UUID, and returns this. Every setter here follows the same
		// order, so n().setTaskState(s).setFinishDate(d) marks TASK_STATE and FINISH_DATE.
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
	/**本字段对应表格字段为[任务名称]*/
	@Column(name="task_name")
	@JsonProperty("task_name") 
	private String taskName ;
	/**
	 *  设置任务名称 taskName
	 *  @param pTaskName (String)任务名称
	 */
	public SipProductSyncTask setTaskName( String pTaskName ){
		taskName=pTaskName;
		where().setChangeColumn( TASK_NAME );
		return this;
	}
	/**本字段对应表格字段为[任务类型]*/
	@Column(name="task_type")
	@JsonProperty("task_type") 
	private String taskType ;
	/**
	 *  设置任务类型 taskType
	 *  @param pTaskType (String)任务类型
	 */
	public SipProductSyncTask setTaskType( String pTaskType ){
		taskType=pTaskType;
		where().setChangeColumn( TASK_TYPE );
		return this;
	}
	/**
	 * 获取任务类型【类型：(String)】
	 */
	public String getTaskType(){
		return taskType;
	}
	/**本字段对应表格字段为[任务状态]*/
	@Column(name="task_state")
	@JsonProperty("task_state") 
	private String taskState ;
	/**
	 *  设置任务状态 taskState
	 *  @param pTaskState (String)任务状态
	 */
	public SipProductSyncTask setTaskState( String pTaskState ){
		// Any String, null included, is stored and marked; no state transitions are enforced here.
		taskState=pTaskState;
		where().setChangeColumn( TASK_STATE );
		return this;
	}
	/**本字段对应表格字段为[功能模块]*/
	@Column(name="func_module")
	@JsonProperty("func_module") 
	private String funcModule ;
	/**
	 *  设置功能模块 funcModule
	 *  @param pFuncModule (String)功能模块
	 */
	public SipProductSyncTask setFuncModule( String pFuncModule ){
		funcModule=pFuncModule;
		where().setChangeColumn( FUNC_MODULE );
		return this;
	}
	/**本字段对应表格字段为[压缩包是否删除]*/
	@Column(name="is_zip_del")
	@JsonProperty("is_zip_del") 
	private String isZipDel ;
	/**
	 *  设置压缩包是否删除 isZipDel
	 *  @param pIsZipDel (String)压缩包是否删除
	 */
	public SipProductSyncTask setIsZipDel( String pIsZipDel ){
		// The flag is a plain String, and its values are not checked in this class.
		isZipDel=pIsZipDel;
		where().setChangeColumn( IS_ZIP_DEL );
		return this;
	}
	/**本字段对应表格字段为[压缩包地址]*/
	@Column(name="zip_path")
	@JsonProperty("zip_path") 
	private String zipPath ;
	/**
	 *  设置压缩包地址 zipPath
	 *  @param pZipPath (String)压缩包地址
	 */
	public SipProductSyncTask setZipPath( String pZipPath ){
		zipPath=pZipPath;
		where().setChangeColumn( ZIP_PATH );
		return this;
	}
	/**本字段对应表格字段为[错误信息]*/
	@Column(name="error_info")
	@JsonProperty("error_info") 
	private String errorInfo ;
	/**
	 *  设置错误信息 errorInfo
	 *  @param pErrorInfo (String)错误信息
	 */
	public SipProductSyncTask setErrorInfo( String pErrorInfo ){
		// The error text is stored as given, with no length limit applied here.
		errorInfo=pErrorInfo;
		where().setChangeColumn( ERROR_INFO );
		return this;
	}
	/**本字段对应表格字段为[完成时间]*/
	@Column(name="finish_date")
	@JsonProperty("finish_date") 
	private Date finishDate ;
	/**
	 *  设置完成时间 finishDate
	 *  @param pFinishDate (Date)完成时间
	 */
	public SipProductSyncTask setFinishDate( Date pFinishDate ){
		// The Date reference is kept without a copy, so changes to the caller's object later show
		// up in this field.
		finishDate=pFinishDate;
		where().setChangeColumn( FINISH_DATE );
		return this;
	}

	//============================================================
	// ======== SipProductSyncTask 的 字段 Field  属性对象方法   ===========
	//============================================================


	//========== 选择 SipProductSyncTask 要查询的字段，不选则自动查询全部字段 ==========
	@Override
	@JsonIgnore
	public SipProductSyncTask select(Field...fields){
		// Returns this typed as SipProductSyncTask, so the chain keeps the concrete setters after
		// select.
		super.select(fields);
		return this;
	}
	// 		======== SipProductSyncTask 的 where 查询条件对象 ========
	//==================================================
	@Transient
	@JsonIgnore
	private Where<SipProductSyncTask> where = Where.getInstance(this);
	@Override
	@JsonIgnore
	public Where<SipProductSyncTask> where() {
		// Returns the one Where created with the object, which collects the marks from every
		// setter call.
		return where;
	}
	//		======== SipProductSyncTask 的 groupBy  分组 对象 ==========
	//===================================================
	@Transient
	@JsonIgnore
	private GroupBy<SipProductSyncTask> groupby = GroupBy.getInstance(this);
	@JsonIgnore
	public GroupBy<SipProductSyncTask> groupBy() {
		return groupby;
	}
	@Override
	@JsonIgnore
	public SipProductSyncTask setOrderBy(Sort.Order...orders){
		super.setOrderBy(orders);
		return this;
	}
	@JsonIgnore
	public static SipProductSyncTask n(){
		return new SipProductSyncTask();
	}
	@JsonIgnore
	public static SipProductSyncTask n(boolean appendWhere){
		return new SipProductSyncTask(appendWhere);
	}
	//============================================================
	//============== SipProductSyncTask 的 字段 f Field 对象 =================
	//============================================================
	@Transient
	public final static Field PRODUCT_UUID = new Field( "productUuid" , "product_uuid" ) ;
	@Transient
	public final static Field TASK_NAME = new Field( "taskName" , "task_name" ) ;
	@Transient
	public final static Field TASK_TYPE = new Field( "taskType" , "task_type" ) ;
	@Transient
	public final static Field TASK_STATE = new Field( "taskState" , "task_state" ) ;
	@Transient
	public final static Field FUNC_MODULE = new Field( "funcModule" , "func_module" ) ;
	@Transient
	public final static Field IS_ZIP_DEL = new Field( "isZipDel" , "is_zip_del" ) ;
	@Transient
	public final static Field ZIP_PATH = new Field( "zipPath" , "zip_path" ) ;
	@Transient
	public final static Field ERROR_INFO = new Field( "errorInfo" , "error_info" ) ;
	@Transient
	public final static Field FINISH_DATE = new Field( "finishDate" , "finish_date" ) ;

}

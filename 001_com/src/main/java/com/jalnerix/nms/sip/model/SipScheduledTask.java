/*
 * Maps one row of sip_scheduled_task: a task's type, state, file path, error text and finish time.
 * Each setter stores its value and then flags the matching Field constant as a changed column on
 * the instance's own Where object. The setters, select, setOrderBy and the static n factories all
 * return this type, so calls chain, as in n().setTaskState(...).setFinishDate(...). The Where and
 * GroupBy helpers are built per instance around this. They are marked @Transient and @JsonIgnore,
 * so they are neither mapped as columns nor serialized.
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
 *  定时任务记录 SipScheduledTask
 */
@Table( name="sip_scheduled_task" )
public class SipScheduledTask extends AbsModel 
{
	/**
	 * Uses AbsModel's default setup; the where and groupby field initializers still run after this
	 * constructor, each built around this.
	 */
	public SipScheduledTask(){}
	/**
	 * 可选择是否初始化Where对象
	 * @param appendWhere true表示初始化Where对象，false则不初始化Where对象
	 */
	public SipScheduledTask( boolean appendWhere ){
		super(appendWhere);
	}


	//============================================================
	//============== SipScheduledTask 属性字段 ====
	//====== 以下是【定时任务记录】字段的 属性及 get/set 方法==
	//============================================================

	/**本字段对应表格字段为[任务类型]*/
	@Column(name="task_type")
	@JsonProperty("task_type") 
	private String taskType ;
	/**
	 *  设置任务类型 taskType
	 *  @param pTaskType (String)任务类型
	 */
	public SipScheduledTask setTaskType( String pTaskType ){
		// Stores the value, then flags TASK_TYPE as changed on where(); returning this lets the
		// next setter follow in the same expression.
		taskType=pTaskType;
		where().setChangeColumn( TASK_TYPE );
		return this;
	}
	/**本字段对应表格字段为[任务状态]*/
	@Column(name="task_state")
	@JsonProperty("task_state") 
	private String taskState ;
	/**
	 *  设置任务状态 taskState
	 *  @param pTaskState (String)任务状态
	 */
	public SipScheduledTask setTaskState( String pTaskState ){
		// Flags TASK_STATE the same way; the Field passed must be the one whose column matches the
		// field being set, or the wrong column is marked.
		taskState=pTaskState;
		where().setChangeColumn( TASK_STATE );
		return this;
	}
	/**本字段对应表格字段为[文件地址]*/
	@Column(name="file_path")
	@JsonProperty("file_path") 
	private String filePath ;
	/**
	 *  设置文件地址 filePath
	 *  @param pFilePath (String)文件地址
	 */
	public SipScheduledTask setFilePath( String pFilePath ){
		filePath=pFilePath;
		where().setChangeColumn( FILE_PATH );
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
	public SipScheduledTask setErrorInfo( String pErrorInfo ){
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
	public SipScheduledTask setFinishDate( Date pFinishDate ){
		// A null date is stored as is and is still flagged as a changed column.
		finishDate=pFinishDate;
		where().setChangeColumn( FINISH_DATE );
		return this;
	}

	//============================================================
	// ======== SipScheduledTask 的 字段 Field  属性对象方法   ===========
	//============================================================


	//========== 选择 SipScheduledTask 要查询的字段，不选则自动查询全部字段 ==========
	@Override
	@JsonIgnore
	public SipScheduledTask select(Field...fields){
		// Hands the chosen fields to AbsModel and returns this with its concrete type, so a chain
		// can go on to this class's setters.
		super.select(fields);
		return this;
	}
	// 		======== SipScheduledTask 的 where 查询条件对象 ========
	//==================================================
	@Transient
	@JsonIgnore
	private Where<SipScheduledTask> where = Where.getInstance(this);
	/**
	 * Returns the one Where made for this instance, the same object the setters write their
	 * changed columns into.
	 */
	@Override
	@JsonIgnore
	public Where<SipScheduledTask> where() {
		return where;
	}
	//		======== SipScheduledTask 的 groupBy  分组 对象 ==========
	//===================================================
	@Transient
	@JsonIgnore
	private GroupBy<SipScheduledTask> groupby = GroupBy.getInstance(this);
	/**
	 * Returns the GroupBy made for this instance around this.
	 */
	@JsonIgnore
	public GroupBy<SipScheduledTask> groupBy() {
		return groupby;
	}
	/**
	 * Passes the orders to AbsModel and returns this typed as SipScheduledTask for chaining.
	 */
	@Override
	@JsonIgnore
	public SipScheduledTask setOrderBy(Sort.Order...orders){
		super.setOrderBy(orders);
		return this;
	}
	/**
	 * Shorthand factory that starts a chain, for example n().setTaskType(...).
	 */
	@JsonIgnore
	public static SipScheduledTask n(){
		return new SipScheduledTask();
	}
	/**
	 * Same as n() but passes appendWhere through to the constructor.
	 */
	@JsonIgnore
	public static SipScheduledTask n(boolean appendWhere){
		return new SipScheduledTask(appendWhere);
	}
	//============================================================
	//============== SipScheduledTask 的 字段 f Field 对象 =================
	//============================================================
	@Transient
	public final static Field TASK_TYPE = new Field( "taskType" , "task_type" ) ;
	@Transient
	public final static Field TASK_STATE = new Field( "taskState" , "task_state" ) ;
	@Transient
	public final static Field FILE_PATH = new Field( "filePath" , "file_path" ) ;
	@Transient
	public final static Field ERROR_INFO = new Field( "errorInfo" , "error_info" ) ;
	@Transient
	public final static Field FINISH_DATE = new Field( "finishDate" , "finish_date" ) ;

}

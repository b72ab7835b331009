package com.jalnerix.base.utils;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evvivex.msg.Return;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.group.GroupBy;
import com.evvivex.repository.core.where.Where;
import com.evvivex.utils.StrUtils;

import java.sql.Timestamp;

import jakarta.persistence.Column;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import org.springframework.data.domain.Sort;

/**
 * 外系统对接日志 entity
 */
@Table(name = "sys_trade_log")
public class SysTradeLog extends AbsModel {
	/** 业务员编码 */
	@Column(name="agent_id")
	@JsonProperty("agent_id")
	private String agentId;
	
	/** 业务主键 */
	@Column(name="business_id")
	@JsonProperty("business_id")
	private String businessId;
	
	/** 错误信息 */
	@Column(name="error_info")
	@JsonProperty("error_info")
	private String errorInfo;
	
	/** 接口编号 */
	@Column(name="interface_no")
	@JsonProperty("interface_no")
	private String interfaceNo;
	
	/** 记录日期 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name="log_date")
	@JsonProperty("log_date")
	private Timestamp logDate;
	
	/** 参数 */
	@Column(name="param_data")
	@JsonProperty("param_data")
	private String paramData;
	
	/** 参数类型 */
	@Column(name="param_type")
	@JsonProperty("param_type")
	private String paramType;
	
	/** 数补备注 */
	@Column(name="patch_memo")
	@JsonProperty("patch_memo")
	private String patchMemo;
	
	/** 参数md5 */
	@Column(name="req_md5")
	@JsonProperty("req_md5")
	private String reqMd5;
	
	/** 系统编号 */
	@Column(name="system_no")
	@JsonProperty("system_no")
	private String systemNo;
	
	/** 业务流水号，如果三方系统有就使用三方的如果没有则自己生成，请求和返回的业务流水号要用同一个，自己生成规则： */
	@Column(name="trans_no")
	@JsonProperty("trans_no")
	private String transNo;
	
	/** 订单号 */
	@Column(name="order_uuid")
	@JsonProperty("order_uuid")
	private String orderUuid;

	
	
	public SysTradeLog() {
	}

	public SysTradeLog(boolean appendWhere) {
		super(appendWhere);
	}

	/**
	 * Checks every field without stopping at the first problem, so one call can report several
	 * failures. Lengths are measured after trimming, so surrounding spaces never count; for
	 * example, " ab " is length 2.
	 */
	public Return checkValue() {
		Return ret = new Return();
		// errorInfo and logDate are never checked, and paramData has an emptiness check but no
		// length limit.
		String agentId = StrUtils.trimStr(this.agentId);
		if (agentId.length() > 32) {
  			ret.setFailMsg("[业务员编码]不能超过[32]位，实际为[" + agentId.length() + "]位");
  		}
		// The length check runs before the emptiness check. For businessId, interfaceNo, paramType
		// and systemNo, emptiness is tested on the raw field, not on the trimmed copy.
		String businessId = StrUtils.trimStr(this.businessId);
		if (businessId.length() > 32) {
  			ret.setFailMsg("[业务主键]不能超过[32]位，实际为[" + businessId.length() + "]位");
  		}
		if (StrUtils.isNull(this.businessId)) {
  			ret.setFailMsg("[业务主键]不能为空");
  		}
		String interfaceNo = StrUtils.trimStr(this.interfaceNo);
		if (interfaceNo.length() > 32) {
  			ret.setFailMsg("[接口编号]不能超过[32]位，实际为[" + interfaceNo.length() + "]位");
  		}
		if (StrUtils.isNull(this.interfaceNo)) {
  			ret.setFailMsg("[接口编号]不能为空");
  		}
		if (StrUtils.isNull(this.paramData)) {
  			ret.setFailMsg("[参数]不能为空");
  		}
		String paramType = StrUtils.trimStr(this.paramType);
		// paramType allows at most 8 characters after trimming, far tighter than the 32 used for
		// most identifiers.
		if (paramType.length() > 8) {
  			ret.setFailMsg("[参数类型]不能超过[8]位，实际为[" + paramType.length() + "]位");
  		}
		if (StrUtils.isNull(this.paramType)) {
  			ret.setFailMsg("[参数类型]不能为空");
  		}
		String patchMemo = StrUtils.trimStr(this.patchMemo);
		if (patchMemo.length() > 1024) {
  			ret.setFailMsg("[数补备注]不能超过[1024]位，实际为[" + patchMemo.length() + "]位");
  		}
		String reqMd5 = StrUtils.trimStr(this.reqMd5);
		if (reqMd5.length() > 128) {
  			ret.setFailMsg("[参数md5]不能超过[128]位，实际为[" + reqMd5.length() + "]位");
  		}
		String systemNo = StrUtils.trimStr(this.systemNo);
		if (systemNo.length() > 32) {
  			ret.setFailMsg("[系统编号]不能超过[32]位，实际为[" + systemNo.length() + "]位");
  		}
		if (StrUtils.isNull(this.systemNo)) {
  			ret.setFailMsg("[系统编号]不能为空");
  		}
		String transNo = StrUtils.trimStr(this.transNo);
		if (transNo.length() > 32) {
  			ret.setFailMsg("[业务流水号，如果三方系统有就使用三方的如果没有则自己生成，请求和返回的业务流水号要用同一个，自己生成规则：]不能超过[32]位，实际为[" + transNo.length() + "]位");
  		}
		String orderUuid = StrUtils.trimStr(this.orderUuid);
		if (orderUuid.length() > 64) {
  			ret.setFailMsg("[订单号]不能超过[64]位，实际为[" + orderUuid.length() + "]位");
  		}
		return ret;
	}

	/**
	 * 设置字段 业务员编码(agent_id) <br/>
	 * 对应数据库字段 【sys_trade_log.agent_id】
	 *
	 * @param agentId  业务员编码 
	 * @return SysTradeLog
	 */
	public SysTradeLog setAgentId(String agentId) {
		// Each setter records its column through where(), so changed columns can be told apart
		// from untouched ones. Assigning the field directly skips that record.
		this.agentId = agentId;
		where().setChangeColumn(AGENT_ID);
		return this;
	}

	/**
	 * 获取字段 业务员编码(agent_id)<br/>
	 * 对应数据库字段 【sys_trade_log.agent_id】
	 *
	 * @return String
	 */
	public String getAgentId() {
		return agentId;
	}

	/**
	 * 设置字段 业务主键(business_id) <br/>
	 * 对应数据库字段 【sys_trade_log.business_id】
	 *
	 * @param businessId  业务主键 
	 * @return SysTradeLog
	 */
	public SysTradeLog setBusinessId(String businessId) {
		this.businessId = businessId;
		where().setChangeColumn(BUSINESS_ID);
		return this;
	}

	/**
	 * 获取字段 业务主键(business_id)<br/>
	 * 对应数据库字段 【sys_trade_log.business_id】
	 *
	 * @return String
	 */
	public String getBusinessId() {
		return businessId;
	}

	/**
	 * 设置字段 错误信息(error_info) <br/>
	 * 对应数据库字段 【sys_trade_log.error_info】
	 *
	 * @param errorInfo  错误信息 
	 * @return SysTradeLog
	 */
	public SysTradeLog setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
		where().setChangeColumn(ERROR_INFO);
		return this;
	}

	/**
	 * 获取字段 错误信息(error_info)<br/>
	 * 对应数据库字段 【sys_trade_log.error_info】
	 *
	 * @return String
	 */
	public String getErrorInfo() {
		return errorInfo;
	}

	/**
	 * 设置字段 接口编号(interface_no) <br/>
	 * 对应数据库字段 【sys_trade_log.interface_no】
	 *
	 * @param interfaceNo  接口编号 
	 * @return SysTradeLog
	 */
	public SysTradeLog setInterfaceNo(String interfaceNo) {
		this.interfaceNo = interfaceNo;
		where().setChangeColumn(INTERFACE_NO);
		return this;
	}

	/**
	 * 获取字段 接口编号(interface_no)<br/>
	 * 对应数据库字段 【sys_trade_log.interface_no】
	 *
	 * @return String
	 */
	public String getInterfaceNo() {
		return interfaceNo;
	}

	/**
	 * 设置字段 记录日期(log_date) <br/>
	 * 对应数据库字段 【sys_trade_log.log_date】
	 *
	 * @param logDate  记录日期 
	 * @return SysTradeLog
	 */
	public SysTradeLog setLogDate(Timestamp logDate) {
		this.logDate = logDate;
		where().setChangeColumn(LOG_DATE);
		return this;
	}

	/**
	 * 获取字段 记录日期(log_date)<br/>
	 * 对应数据库字段 【sys_trade_log.log_date】
	 *
	 * @return Timestamp
	 */
	public Timestamp getLogDate() {
		return logDate;
	}

	/**
	 * 设置字段 参数(param_data) <br/>
	 * 对应数据库字段 【sys_trade_log.param_data】
	 *
	 * @param paramData  参数 
	 * @return SysTradeLog
	 */
	public SysTradeLog setParamData(String paramData) {
		this.paramData = paramData;
		where().setChangeColumn(PARAM_DATA);
		return this;
	}

	/**
	 * 获取字段 参数(param_data)<br/>
	 * 对应数据库字段 【sys_trade_log.param_data】
	 *
	 * @return String
	 */
	public String getParamData() {
		return paramData;
	}

	/**
	 * 设置字段 参数类型(param_type) <br/>
	 * 对应数据库字段 【sys_trade_log.param_type】
	 *
	 * @param paramType  参数类型 
	 * @return SysTradeLog
	 */
	public SysTradeLog setParamType(String paramType) {
		this.paramType = paramType;
		where().setChangeColumn(PARAM_TYPE);
		return this;
	}

	/**
	 * 获取字段 参数类型(param_type)<br/>
	 * 对应数据库字段 【sys_trade_log.param_type】
	 *
	 * @return String
	 */
	public String getParamType() {
		return paramType;
	}

	/**
	 * 设置字段 数补备注(patch_memo) <br/>
	 * 对应数据库字段 【sys_trade_log.patch_memo】
	 *
	 * @param patchMemo  数补备注 
	 * @return SysTradeLog
	 */
	public SysTradeLog setPatchMemo(String patchMemo) {
		this.patchMemo = patchMemo;
		where().setChangeColumn(PATCH_MEMO);
		return this;
	}

	/**
	 * 获取字段 数补备注(patch_memo)<br/>
	 * 对应数据库字段 【sys_trade_log.patch_memo】
	 *
	 * @return String
	 */
	public String getPatchMemo() {
		return patchMemo;
	}

	/**
	 * 设置字段 参数md5(req_md5) <br/>
	 * 对应数据库字段 【sys_trade_log.req_md5】
	 *
	 * @param reqMd5  参数md5 
	 * @return SysTradeLog
	 */
	public SysTradeLog setReqMd5(String reqMd5) {
		this.reqMd5 = reqMd5;
		where().setChangeColumn(REQ_MD5);
		return this;
	}

	/**
	 * 获取字段 参数md5(req_md5)<br/>
	 * 对应数据库字段 【sys_trade_log.req_md5】
	 *
	 * @return String
	 */
	public String getReqMd5() {
		return reqMd5;
	}

	/**
	 * 设置字段 系统编号(system_no) <br/>
	 * 对应数据库字段 【sys_trade_log.system_no】
	 *
	 * @param systemNo  系统编号 
	 * @return SysTradeLog
	 */
	public SysTradeLog setSystemNo(String systemNo) {
		this.systemNo = systemNo;
		where().setChangeColumn(SYSTEM_NO);
		return this;
	}

	/**
	 * 获取字段 系统编号(system_no)<br/>
	 * 对应数据库字段 【sys_trade_log.system_no】
	 *
	 * @return String
	 */
	public String getSystemNo() {
		return systemNo;
	}

	/**
	 * 设置字段 业务流水号，如果三方系统有就使用三方的如果没有则自己生成，请求和返回的业务流水号要用同一个，自己生成规则：(trans_no) <br/>
	 * 对应数据库字段 【sys_trade_log.trans_no】
	 *
	 * @param transNo  业务流水号，如果三方系统有就使用三方的如果没有则自己生成，请求和返回的业务流水号要用同一个，自己生成规则： 
	 * @return SysTradeLog
	 */
	public SysTradeLog setTransNo(String transNo) {
		this.transNo = transNo;
		where().setChangeColumn(TRANS_NO);
		return this;
	}

	/**
	 * 获取字段 业务流水号，如果三方系统有就使用三方的如果没有则自己生成，请求和返回的业务流水号要用同一个，自己生成规则：(trans_no)<br/>
	 * 对应数据库字段 【sys_trade_log.trans_no】
	 *
	 * @return String
	 */
	public String getTransNo() {
		return transNo;
	}

	/**
	 * 设置字段 订单号(order_uuid) <br/>
	 * 对应数据库字段 【sys_trade_log.order_uuid】
	 *
	 * @param orderUuid  订单号 
	 * @return SysTradeLog
	 */
	public SysTradeLog setOrderUuid(String orderUuid) {
		this.orderUuid = orderUuid;
		where().setChangeColumn(ORDER_UUID);
		return this;
	}

	/**
	 * 获取字段 订单号(order_uuid)<br/>
	 * 对应数据库字段 【sys_trade_log.order_uuid】
	 *
	 * @return String
	 */
	public String getOrderUuid() {
		return orderUuid;
	}

	
	/**
	 * Overridden only to narrow the return type, so calls can be chained on SysTradeLog without a
	 * cast.
	 */
	@Override
	@JsonIgnore
	public SysTradeLog select(Field... fields) {
		super.select(fields);
		return this;
	}

	/**
	 * Initialised with this while the object is being built. It is excluded from persistence and
	 * JSON so that only the mapped columns are stored or serialised.
	 */
	@Transient
	@JsonIgnore
	private Where<SysTradeLog> where = Where.getInstance(this);

	@JsonIgnore
	public Where<SysTradeLog> where() {
		return this.where;
	}
	
	/**
	 * Excluded from persistence and JSON for the same reason as where.
	 */
	@Transient
	@JsonIgnore
	private GroupBy<SysTradeLog> groupby = GroupBy.getInstance(this);

	@JsonIgnore
	public GroupBy<SysTradeLog> groupBy() {
		return this.groupby;
	}

	
	/**
	 * Overridden only to narrow the return type for chaining.
	 */
	@Override
	@JsonIgnore
	public SysTradeLog setOrderBy(Sort.Order... order) {
		super.setOrderBy(order);
		return this;
	}

	/**
	 * Short factory; same as calling the no-argument constructor.
	 */
	@JsonIgnore
	public static SysTradeLog n() {
		return new SysTradeLog();
	}

	@Transient
	public static final Field AGENT_ID = new Field("agentId", "agent_id");
	@Transient
	public static final Field BUSINESS_ID = new Field("businessId", "business_id");
	@Transient
	public static final Field ERROR_INFO = new Field("errorInfo", "error_info");
	@Transient
	public static final Field INTERFACE_NO = new Field("interfaceNo", "interface_no");
	@Transient
	public static final Field LOG_DATE = new Field("logDate", "log_date");
	@Transient
	public static final Field PARAM_DATA = new Field("paramData", "param_data");
	@Transient
	public static final Field PARAM_TYPE = new Field("paramType", "param_type");
	@Transient
	public static final Field PATCH_MEMO = new Field("patchMemo", "patch_memo");
	@Transient
	public static final Field REQ_MD5 = new Field("reqMd5", "req_md5");
	@Transient
	public static final Field SYSTEM_NO = new Field("systemNo", "system_no");
	@Transient
	public static final Field TRANS_NO = new Field("transNo", "trans_no");
	@Transient
	public static final Field ORDER_UUID = new Field("orderUuid", "order_uuid");

}

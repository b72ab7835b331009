package com.jalnerix.base.utils;

import com.evvivex.context.ThreadLocalContext;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 *<p>
 * 系统封装对接日志工具类
 *</p>
 */

@Service
public class SystemAbutmentUtil{


	/**
	 * Shared repository used for the single save in insertSysTradeLog.
	 */
	@Autowired
	private AbsModelRepository dao;

	/**
	 * 保存对接日志对象 <br/>
     * @param entry 对接日志
	 */

	@Async
	public void insertSysTradeLog(SysTradeLog entry) {
		// Only the fields copied below are stored. reqMd5, patchMemo and logDate on entry
		// never reach the saved record.
		SysTradeLog sysTradeLogin = new SysTradeLog();
		// The caller's business key is kept; a fresh short UUID is used only when it is missing.
		sysTradeLogin.setBusinessId(StrUtils.isNull(entry.getBusinessId()) ? UUID.shortUUID() : entry.getBusinessId());
		sysTradeLogin.setErrorInfo(entry.getErrorInfo());
		sysTradeLogin.setOrderUuid(entry.getOrderUuid());
		sysTradeLogin.setAgentId(entry.getAgentId());
		// Sets the current user's pkUuid on this thread's context before saving, using crtUser
		// when present and "login_user" otherwise.
		if(!StrUtils.isNull(entry.getCrtUser())) {
			ThreadLocalContext.get().getUser().setPkUuid(entry.getCrtUser());
		}else {
			ThreadLocalContext.get().getUser().setPkUuid("login_user");
		}
		
		// Required fields are checked in this order: transNo, interfaceNo, systemNo, paramData,
		// paramType. The first missing one throws and nothing is saved. Because the method is
		// @Async, the exception does not reach the caller when invoked through the Spring proxy.
		// Length limits from checkValue are not applied here.
		if(!StrUtils.isNull(entry.getTransNo())) {
			sysTradeLogin.setTransNo(entry.getTransNo());
			
		}else {
			throw new BusinessException("接口类型关联编码不能为空");
		}
		
		if(!StrUtils.isNull(entry.getInterfaceNo())) {
			sysTradeLogin.setInterfaceNo(entry.getInterfaceNo());
		}else {
			throw new BusinessException("接口编码不能为空");
		}

		if(!StrUtils.isNull(entry.getSystemNo())) {
			sysTradeLogin.setSystemNo(entry.getSystemNo());
		}else {
			throw new BusinessException("对接系统编码不能为空");
		}
		if(!StrUtils.isNull(entry.getParamData())) {
			sysTradeLogin.setParamData(entry.getParamData());
		}else {
			throw new BusinessException("对接接口入参参数不能为空");
		}

		if(!StrUtils.isNull(entry.getParamType())) {
			sysTradeLogin.setParamType(entry.getParamType());
		}else {
			throw new BusinessException("对接接口类型不能为空");
		}
			Ulog.info(JsonUtils.toJson(sysTradeLogin));
			dao.save(sysTradeLogin);
	
		

	}
	
}

package com.evvivex.rms.user.servers;

import com.evvivex.msg.ReturnMsg;
import com.evvivex.rms.model.RmsUser;

import java.util.List;

/**
 * 用户相关接口
 */
public interface IUserService {

	/**
	 * 添加用户信息
	 * 传入参数为 RmsUser 中的属性
	 */
	ReturnMsg addUser(RmsUser user);

	/**
	 * 删除用户信息
	 * 参数 pkUuid 用户主键id
	 */
	ReturnMsg delUser(String pkUuid);
	
	/**
	 * 根据ids删除用户
	 */
	ReturnMsg delUserByIds(List<String> pkUuids);

	/**
	 * 查询用户信息
	 */
	ReturnMsg queryUser(RmsUser rmsUser);
	
	/**
	 * 修改用户信息
	 * 传入参数为 RmsUser 中的属性
	 */
	ReturnMsg mdfUser(RmsUser user);

	/**
	 * 重置用户密码
	 * 传入参数 userId  用户主键ID
	 * 		  userPwd 重置密码
	 */
	ReturnMsg resetPassword(String userId, String userPwd);
	
	/**
	 * 修改用户密码
	 * 传入参数 userId  用户主键ID
	 * 		  oldPwd  旧密码
	 * 		  userPwd 新密码
	 */
	ReturnMsg mdfPassword(String userId, String oldPwd, String userPwd);

	/**
	 * 获取在线用户信息
	 */
	ReturnMsg getUserInfo();

}

/*
 * Declares the user-account operations (adding, deleting one or many, listing, editing, resetting
 * and changing passwords, and reading the current user's details), each returning a ReturnMsg
 * result.
 */
package com.evvivex.rms.user.servers;

import com.evvivex.msg.ReturnMsg;
import com.evvivex.rms.model.RmsUser;

import java.util.List;

public interface IUserService {

    ReturnMsg addUser(RmsUser user);

    ReturnMsg delUser(String pkUuid);

    ReturnMsg delUserByIds(List<String> pkUuids);

    ReturnMsg queryUser(RmsUser user);

    ReturnMsg mdfUser(RmsUser user);

    ReturnMsg resetPassword(String pkUuid, String userPwd);

    ReturnMsg mdfPassword(String pkUuid, String oldPwd, String newPwd);

    ReturnMsg getUserInfo();

    ReturnMsg getAgentInfo();

}

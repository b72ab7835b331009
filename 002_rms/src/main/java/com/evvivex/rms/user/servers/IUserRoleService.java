/*
 * Declares a user's role and data permission operations, each keyed by the user's primary key and
 * answering with a ReturnMsg that carries data or a failure message.
 */
package com.evvivex.rms.user.servers;

import com.evvivex.msg.ReturnMsg;
import com.evvivex.rms.model.RmsUserRoles;

import java.util.List;

public interface IUserRoleService {

	ReturnMsg queryRole(String pkUuid);

	ReturnMsg queryExclusionRole(RmsUserRoles param);

	ReturnMsg addRole(String pkUuid, List<String> roleList);

	ReturnMsg delRole(String pkUuid, List<String> roleList);

	ReturnMsg queryDataAuth(String pkUuid, String type);

	ReturnMsg addDataAuth(String pkUuid, String resourceType, List<String> dataList, List<String> halfCheckList);

}

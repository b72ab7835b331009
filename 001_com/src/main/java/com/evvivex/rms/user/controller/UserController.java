/*
 * Exposes user management under /user. Each endpoint binds request parameters into an RmsUser or a
 * RequestMap, calls the user service and returns its ReturnMsg serialized as JSON. Add, delete,
 * modify and password change carry LogResource labels; batch delete, query, reset and the info
 * endpoints do not.
 */
package com.evvivex.rms.user.controller;

import com.evvivex.msg.ReturnMsg;
import com.evvivex.rms.model.RmsUser;
import com.evvivex.rms.user.servers.IUserService;
import com.evvivex.rms.utils.log.LogResource;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user")
public class UserController
{
    @Autowired
    private IUserService userSrv;


    @RequestMapping("/addUser.do")
    @LogResource("新增用户")
    public String addUser(HttpServletRequest request, HttpServletResponse response)
    {
        RmsUser user = RequestUtils.getRequestMap(request,RmsUser.class);
        ReturnMsg msg = userSrv.addUser(user);
        return RequestUtils.return2Json(msg);
    }

    @RequestMapping("/delUser.do")
    @LogResource("删除用户")
    public String delUser(HttpServletRequest request, HttpServletResponse response)
    {
        RmsUser user = RequestUtils.getRequestMap(request,RmsUser.class);
        // Only the bound pkUuid is passed on; the other user fields in the request are ignored.
        ReturnMsg msg = userSrv.delUser(user.getPkUuid());
        return RequestUtils.return2Json(msg);
    }

    @RequestMapping("/delUserByIds.do")
    public String delUserByIds(HttpServletRequest request, HttpServletResponse response)
    {
        RequestMap param = RequestUtils.getRequest(request);
        // Reads "pkUuids" as a list of strings, which is the batch form of delUser.
        ReturnMsg msg = userSrv.delUserByIds(param.getList("pkUuids",String.class));
        return RequestUtils.return2Json(msg);
    }
    
    @RequestMapping("/queryUser.do")
    public String queryUser(HttpServletRequest request, HttpServletResponse response)
    {
        RmsUser rmsUser = RequestUtils.getRequestMap(request, RmsUser.class);
        ReturnMsg msg = userSrv.queryUser(rmsUser);
        return RequestUtils.return2Json(msg);
    }

    @RequestMapping("/mdfUser.do")
    @LogResource("修改用户")
    public String mdfUser(HttpServletRequest request, HttpServletResponse response)
    {
        RmsUser user = RequestUtils.getRequestMap(request,RmsUser.class);
        ReturnMsg msg = userSrv.mdfUser(user);
        return RequestUtils.return2Json(msg);
    }

    @RequestMapping("/resetPassword.do")
    public String resetPassword(HttpServletRequest request, HttpServletResponse response)
    {
        RequestMap param = RequestUtils.getRequest(request);
        // Reset takes only the target pk_uuid and the new password, whereas mdfPassword below also
        // passes old_pwd. Each value is cast to String, so a parameter of any other type throws
        // ClassCastException.
        ReturnMsg msg = userSrv.resetPassword((String)param.get("pk_uuid"),(String)param.get("user_pwd"));
        return RequestUtils.return2Json(msg);
    }

    @RequestMapping("/mdfPassword.do")
    @LogResource("修改密码")
    public String mdfPassword(HttpServletRequest request, HttpServletResponse response)
    {
        RequestMap param = RequestUtils.getRequest(request);
        ReturnMsg msg = userSrv.mdfPassword((String)param.get("pk_uuid"),(String)param.get("old_pwd"),(String)param.get("user_pwd"));
        return RequestUtils.return2Json(msg);
    }
    
    /**
     * Takes no request input, so the service alone decides whose information is returned.
     */
    @RequestMapping("/getUserInfo.do")
    public String getUserInfo()
    {
        ReturnMsg msg = userSrv.getUserInfo();
        return RequestUtils.return2Json(msg);
    }

    @RequestMapping("/getAgentInfo.do")
    public String getAgentInfo()
    {
        ReturnMsg msg = userSrv.getAgentInfo();
        return RequestUtils.return2Json(msg);
    }
}

/*
 * Manages user accounts: creation, single and batch deletion with cleanup of related rows,
 * filtered listing, profile edits, and password reset or change. Validating methods collect errors
 * in a Return and return its message before any repository write. Passwords are stored only
 * through setPassword, which salts the hash with the user's pkUuid. For that reason the key must
 * be set before hashing, and verifying an old password means computing the same hash again.
 * Per-user data limits come from a cache keyed by USER_LIMIT_ plus pkUuid, which queryUser and
 * getUserInfo read and mdfUser evicts.
 */
package com.evvivex.rms.user.servers.impl;

import com.jalnerix.base.enums.RmsUserSourceEnum;
import com.evvivex.cache.CacheManager;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.rms.config.RmsConfig;
import com.evvivex.rms.constants.RmsEnum;
import com.evvivex.rms.login.servers.ILoginService;
import com.evvivex.rms.model.RmsGrantRoles;
import com.evvivex.rms.model.RmsPasswordHist;
import com.evvivex.rms.model.RmsResourcesAuth;
import com.evvivex.rms.model.RmsUser;
import com.evvivex.rms.model.RmsUserRoles;
import com.evvivex.rms.param.RmsLimitVo;
import com.evvivex.rms.user.servers.IUserService;
import com.evvivex.utils.CodecUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class UserServiceImpl implements IUserService {

    /**
     * Handles every read, write and delete here, including those inside the per-row callback of
     * queryUser.
     */
    @Autowired
    private AbsModelRepository dao;
    /**
     * Supplies the admin account id, which is compared against pkUuid values to shield that
     * account from deletion and from organ limits.
     */
    @Autowired
    private RmsConfig nacosConfig;
    /**
     * Loads the current user's record for getUserInfo and getAgentInfo.
     */
    @Autowired
    private ILoginService loginService;

    @Override
    public ReturnMsg addUser(RmsUser user) {
        // The key is assigned first because setPassword below salts the hash with it; new users
        // always start in the effective state.
        user.setPkUuid(UUID.shortUUID());
        user.setUserState(RmsEnum.BusinessStatus.EFCTIV.getType());
        //用户来源设置为“系统”
        user.setUserSource(RmsUserSourceEnum.xt.getCode());
        var msg = user.checkValue();
        if (!msg.isSuccessflag())
            return msg.msg();

        // Hashing comes after checkValue, so any validation there sees the plain password.
        setPassword(user);

        // Rejects the login name when a row with the same USER_ID and DATA_FLAG 1 already exists.
        RmsUser oldUser = dao.findOne(RmsUser.n().where()
                .addEq(RmsUser.USER_ID, user.getUserId())
                .addEq(RmsUser.DATA_FLAG, "1").model());
        if (!StrUtils.isNull(oldUser))
            return msg.setFailMsg("登录用户名已存在，请更换其他的登录用户名").msg();

        dao.save(user);
        // Seeds the password history with the hashed password under the same key.
        dao.save(RmsPasswordHist.n().setPkUuid(user.getPkUuid()).setUserPwd(user.getUserPwd()));
        return msg.msg();

    }

    /**
     * 密码规则
     */
    private boolean checkPassword(String password) {
        // Requires at least one lowercase letter, one uppercase letter, one digit and one listed
        // symbol, with eight or more characters drawn only from those classes; for example
        // Abcdef1! matches, while abcdef1! fails because it has no uppercase letter.
        String pattern = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[$@$!#%*?&-])[A-Za-z\\d$@$!#%*?&-]{8,}";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(password);
        return m.matches();
    }

    @Override
    public ReturnMsg delUser(String pkUuid) {
        var msg = new Return();
        // Both checks run before the single success test, so a blank key and the admin key are
        // each caught before any delete; the null test in the next check keeps equals from being
        // called on null.
        if (StrUtils.isNull(pkUuid))
            msg.setFailMsg("用户编号不能为空");
        if (pkUuid != null && pkUuid.equals(nacosConfig.getAdminAccount())) {
            msg.setFailMsg("此账号无法删除");
        }
        if (!msg.isSuccessflag())
            return msg.msg();

        // Removes the user row, then its role links, password history and granted roles, all
        // matched on the same pkUuid.
        dao.delete(RmsUser.n(true).setPkUuid(pkUuid));
        dao.delete(RmsUserRoles.n(true).setPkUuid(pkUuid));
        dao.delete(RmsPasswordHist.n(true).setPkUuid(pkUuid));
        dao.delete(RmsGrantRoles.n(true).setPkUuid(pkUuid));
        //根据用户的pkUuid删除数据权限表的数据
        dao.delete(RmsResourcesAuth.n(true).setRelateTab("rms_user").setRelateField("pk_uuid").setRelateFk(pkUuid));
        return msg.msg();

    }

    @Override
    public ReturnMsg delUserByIds(List<String> pkUuids) {
        var msg = new Return();
        // CollectionUtils.isEmpty treats null as empty, and the explicit null test before contains
        // keeps a null list from throwing.
        if (CollectionUtils.isEmpty(pkUuids)) {
            msg.setFailMsg("用户编号列表不能为空");
        }
        if (pkUuids != null && pkUuids.contains(nacosConfig.getAdminAccount())) {
            msg.setFailMsg("删除账号中包含无法删除的用户");
        }
        if (!msg.isSuccessflag()) {
            return msg.msg();
        }
        // Each id goes through delUser, so the per-id checks and cleanup match single deletion;
        // the loop stops at the first failing id and returns that id's message.
        for (String pkUuid : pkUuids) {
            ReturnMsg result = this.delUser(pkUuid);
            if (!result.isSuccessflag()) {
                return result;
            }
        }
        return msg.msg();
    }

    @Override
    public ReturnMsg queryUser(RmsUser user) {
        RmsUser userQuery = RmsUser.n();
        //精简要返回的字段
        userQuery.select(RmsUser.PK_UUID, RmsUser.USER_ID, RmsUser.USER_NAME, RmsUser.ORGAN_ID, RmsUser.ORGAN_NAME,
                RmsUser.USER_STATE, RmsUser.PATCH_MEMO, RmsUser.USER_SOURCE, RmsUser.MAIL);
        // Non-admin callers are limited to the organs listed under ORGAN in their cached limits;
        // for entries with data_id values 10 and 20, the query gains ORGAN_ID IN ('10','20'). With
        // no cache entry or no ORGAN list, no organ filter is added.
        String pkUuid = ThreadLocalContext.get().getUser().getPkUuid();
        if (!nacosConfig.getAdminAccount().equals(ThreadLocalContext.get().getUser().getPkUuid())) {
            RmsLimitVo limitVo = CacheManager.get("USER_LIMIT_" + pkUuid);
            if (Objects.nonNull(limitVo) && !CollectionUtils.isEmpty(limitVo.getResourceLimitMap()) &&
                    !CollectionUtils.isEmpty(limitVo.getResourceLimitMap().get("ORGAN"))) {
                List<String> organIds = limitVo.getResourceLimitMap().get("ORGAN")
                        .stream()
                        .map(o -> String.valueOf(o.get("data_id"))).collect(Collectors.toList());
                userQuery.where().addIn(RmsUser.ORGAN_ID, organIds);
            }
        }
        // User id and user name match by LIKE, while organ id must match exactly; blank criteria
        // add no condition.
        if (!StrUtils.isNull(user.getUserId()))
            userQuery.where().addLike(RmsUser.USER_ID, user.getUserId());
        if (!StrUtils.isNull(user.getOrganId()))
            userQuery.where().addEq(RmsUser.ORGAN_ID, user.getOrganId());
        if (!StrUtils.isNull(user.getUserName()))
            userQuery.where().addLike(RmsUser.USER_NAME, user.getUserName());
        userQuery.where().setCheckWhere(false);
        // Newest users come first.
        userQuery.setOrderBy(RmsUser.CRT_DATE.desc());
        //为每行补充该用户的角色数量
        userQuery.where().addCallback((RowCallback<RmsUser> & Serializable) (row, data, index) -> {
            // Runs one grouped count per returned row, so n users cost n extra queries; users
            // without role rows get no roles property.
            RmsUserRoles userCount = dao.findOne(RmsUserRoles.n(true)
                    .setPkUuid(row.getPkUuid())
                    .groupBy().field(RmsUserRoles.PK_UUID)
                    .groupBy().count(RmsUserRoles.ROLE_ID));
            if (Objects.nonNull(userCount)) {
                row.putOtherProperty("roles", userCount.getOtherProperty("count_role_id"));
            }
        });
        List<RmsUser> users = dao.findAll(userQuery, true);
        Return msg = new Return();
        msg.setDataList(users, RmsUser.class);
        return msg.msg();

    }

    @Override
    public ReturnMsg mdfUser(RmsUser user) {
        var msg = new Return();
        if (StrUtils.isNull(user.getPkUuid()))
            msg.setFailMsg("用户主键不能为空");
        if (!msg.isSuccessflag())
            return msg.msg();

        // The key becomes the update condition and is then dropped from the change set, together
        // with password and state, so edits made here do not overwrite those columns.
        user.where().addEq(RmsUser.PK_UUID, user.getPkUuid());
        Set<Field> userChgClm = user.where().getChangeColumn();
        userChgClm.remove(RmsUser.PK_UUID);
        userChgClm.remove(RmsUser.USER_PWD);
        userChgClm.remove(RmsUser.USER_STATE);
        dao.update(user);
        // Evicts this user's cached info and limits, including the USER_LIMIT_ entry that
        // queryUser and getUserInfo read.
        CacheManager.remove("USER_INFO_" + user.getPkUuid());
        CacheManager.remove("USER_LIMIT_" + user.getPkUuid());
        return msg.msg();

    }

    @Override
    public ReturnMsg resetPassword(String pkUuid, String userPwd) {
        var msg = new Return();
        // Unlike mdfPassword, this requires no old password; when both inputs are blank, both
        // checks set a fail message before the single test.
        if (StrUtils.isNull(pkUuid))
            msg.setFailMsg("用户主键不能为空");
        if (StrUtils.isNull(userPwd))
            msg.setFailMsg("用户密码不能为空");
        if (!msg.isSuccessflag())
            return msg.msg();
        // The key is set before hashing because it is the salt.
        RmsUser updUser = RmsUser.n().setUserPwd(userPwd).setPkUuid(pkUuid);

        setPassword(updUser);

        updUser.where().addEq(RmsUser.PK_UUID, pkUuid);
        dao.update(updUser);
        return msg.msg();

    }

    /**
     * 为用户设置加密后的密码
     */
    public static void setPassword(RmsUser user) {
        // The plain password is hashed with MD5, the key is appended and the result is hashed
        // again, so the stored value depends on both password and pkUuid, and any comparison must
        // compute it the same way.
        user.setUserPwd(CodecUtils.md5(CodecUtils.md5(user.getUserPwd()) + user.getPkUuid()));
    }

    @Override
    public ReturnMsg mdfPassword(String pkUuid, String oldPwd, String newPwd) {
        var msg = new Return();
        if (StrUtils.isNull(pkUuid))
            msg.setFailMsg("用户编码不能为空");
        if (StrUtils.isNull(oldPwd))
            msg.setFailMsg("原密码不能为空");
        if (StrUtils.isNull(newPwd))
            msg.setFailMsg("新密码不能为空");
        if (!msg.isSuccessflag())
            return msg.msg();

        // The old password is hashed exactly as it is stored and looked up together with the key;
        // no matching row means the old password is wrong.
        RmsUser oldPwdUser = RmsUser.n(true).setUserPwd(oldPwd).setPkUuid(pkUuid);
        setPassword(oldPwdUser);
        oldPwdUser = dao.findOne(oldPwdUser);
        if (oldPwdUser == null) {
            msg.setFailMsg("原密码错误");
            return msg.msg();
        }

        // Only the new hashed password is written, with the key as the update condition.
        RmsUser newPwdUser = RmsUser.n().setUserPwd(newPwd).setPkUuid(pkUuid);
        setPassword(newPwdUser);
        newPwdUser.where().addEq(RmsUser.PK_UUID, pkUuid);
        dao.update(newPwdUser);
        return msg.msg();

    }

    @Override
    public ReturnMsg getUserInfo() {
        var msg = new Return();
        // The current user comes from the thread-local context, so this needs a request with a
        // logged-in user.
        String pkUuid = ThreadLocalContext.get().getUser().getPkUuid();
        RmsUser rmsUser = loginService.getUserInfoByUserId(pkUuid);
        RmsLimitVo limitVo = CacheManager.get("USER_LIMIT_" + pkUuid);
        if (Objects.nonNull(limitVo)) {
            // Roles are attached only when the limit cache holds an entry for this user.
            rmsUser.putOtherProperty("rolesList", limitVo.getRolesList());
        }
        return msg.setDataTable(rmsUser).msg();
    }

    @Override
    public ReturnMsg getAgentInfo() {
        var msg = new Return();
        String pkUuid = ThreadLocalContext.get().getUser().getPkUuid();
        // Same lookup as getUserInfo, but without the cached role list.
        RmsUser rmsUser = loginService.getUserInfoByUserId(pkUuid);
        return msg.setDataTable(rmsUser).msg();
    }
}

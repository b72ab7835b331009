/*
 * Handles login, logout, user lookup and one-time code delivery for the RMS back end. userLogin
 * validates input, checks a per-user failure counter in CacheManager, compares the password, and
 * checks the code that sendVerifyCode cached under PC_IMG_CODE_ plus the userId. It then writes
 * the user into the HTTP session and builds the user's resource limits with wrapperUserLimit. The
 * failure counter is keyed by the user's pkUuid and expires after 300 seconds, so three failures
 * block login for five minutes. When verifyCodeEnable is Y, sendVerifyCode must run before
 * userLogin.
 */
package com.evvivex.rms.login.servers.impl;

import com.evvivex.cache.CacheManager;
import com.evvivex.context.pojo.User;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.rms.config.RmsConfig;
import com.evvivex.rms.constants.RmsEnum;
import com.evvivex.rms.login.servers.ILoginService;
import com.evvivex.rms.login.servers.IVerifyCodeSender;
import com.evvivex.rms.model.RmsRole;
import com.evvivex.rms.model.RmsUser;
import com.evvivex.rms.param.LoginUserInfoVo;
import com.evvivex.rms.param.RmsLimitVo;
import com.evvivex.rms.user.servers.IUserRoleService;
import com.evvivex.rms.user.servers.impl.UserServiceImpl;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class LoginServiceImpl implements ILoginService {

    @Autowired
    private AbsModelRepository dao;
    @Autowired
    private IUserRoleService userRoleService;
    /**
     * Supplies verifyCodeEnable, directLogin and verifyCodeSendType, all read on each call rather
     * than stored.
     */
    @Autowired
    private RmsConfig nacosConfig;
    /**
     * Every IVerifyCodeSender bean; getVerifyCodeSender picks one by its getType value.
     */
    @Autowired
    private List<IVerifyCodeSender> verifyCodeSenders;

    @Override
    public ReturnMsg userLogin(String userId, String password, String verifyCode, HttpServletRequest request) throws Exception {
        Return msg = new Return();

        // All three checks run before the single early return below, so a request missing several
        // fields is rejected once.
        if (StrUtils.isNull(userId)) {
            msg.setFailMsg("用户名不能为空");
        }

        if (StrUtils.isNull(password)) {
            msg.setFailMsg("密码不能为空");
        }

        if (StrUtils.isNull(verifyCode)) {
            msg.setFailMsg("验证码不能为空");
        }

        if (!msg.isSuccessflag()) {
            return msg.msg();
        }

        // Only records whose DATA_FLAG is 1 are found; a missing user is replaced by an empty
        // RmsUser so the steps below run against null fields instead of returning here.
        RmsUser rmsUser = dao.findOne(RmsUser.n(true).setUserId(userId).where().addEq(RmsUser.DATA_FLAG, "1").model());
        if (StrUtils.isNull(rmsUser)) {
            rmsUser = new RmsUser();
        }

        if (Objects.equals(rmsUser.getUserState(), RmsEnum.BusinessStatus.INVLD.getType())) {
            msg.setFailMsg("用户已失效");
            return msg.msg();
        }
        // The candidate password is paired with the stored record's pkUuid before setPassword
        // transforms it, and the result is compared with the stored userPwd below.
        RmsUser loginUser = RmsUser.n(true).setUserPwd(password).setPkUuid(rmsUser.getPkUuid());
        // 密码加密
        UserServiceImpl.setPassword(loginUser);
        String errorKey = "password_error_" + rmsUser.getPkUuid();
        Integer count = CacheManager.get(errorKey, Integer.class);
        // A blocked account is refused before the password is even checked, and each attempt
        // renews the 300-second expiry, so retrying while blocked keeps it blocked.
        if (count != null && count >= 3) {
            msg.setFailMsg("该账户被冻结请5分钟后重试");
            CacheManager.expire(errorKey, 300L);
            return msg.msg();
        }

        if (!Objects.equals(loginUser.getUserPwd(), rmsUser.getUserPwd())) {
            // Counter trace: no key gives 1, then 2, then 3, at which point the freeze message is
            // returned; every failure resets the expiry to 300 seconds.
            count = CacheManager.get(errorKey, Integer.class);
            if (StrUtils.isNull(count)) {
                CacheManager.put(errorKey, 1);
                count = 1;
            } else {
                count = count + 1;
                CacheManager.put(errorKey, count);
            }
            CacheManager.expire(errorKey, 300L);
            if (count >= 3) {
                msg.setFailMsg("该账户被冻结请5分钟后重试");
                return msg.msg();
            }
            msg.setFailMsg("用户名或密码不正确，错误3次后5分钟内将不能进行登录。现错误次数：" + count);
            return msg.msg();
        }

        String generateCode = CacheManager.get("PC_IMG_CODE_" + userId);

        // With no cached code, login fails only when codes are enabled; otherwise the code check
        // is skipped entirely.
        if (StrUtils.isNull(generateCode) && Objects.equals(nacosConfig.getVerifyCodeEnable(), "Y")) {
            msg.setFailMsg("验证码已失效，请重新获取");
            return msg.msg();
        }

        // The comparison ignores case; count here is the value read before the password check,
        // which is null or below 3.
        if (!StrUtils.isNull(generateCode) && !generateCode.equalsIgnoreCase(verifyCode)) {
            // a wrong code counts toward the same freeze as a wrong password
            CacheManager.put(errorKey, StrUtils.isNull(count) ? 1 : count + 1, 300L);
            msg.setFailMsg("图形验证码输入错误");
            return msg.msg();
        }

        // a code logs in once
        CacheManager.remove("PC_IMG_CODE_" + userId);
        User user = new User();
        user.setUserName(rmsUser.getUserName());
        user.setUserCode(rmsUser.getUserId());
        user.setPkUuid(rmsUser.getPkUuid());
        user.setOrganId(rmsUser.getOrganId());
        // changeSessionId needs an existing session, so one is created first; the new id stops a
        // session id obtained before login from carrying the login.
        request.getSession();
        request.changeSessionId();
        request.getSession().setAttribute("UserAuthority", JsonUtils.toJson(user));

        LoginUserInfoVo userInfoVo = new LoginUserInfoVo();
        // The access token is the session id after the change, not the one the request arrived
        // with.
        userInfoVo.setAccessToken(request.getSession().getId());
        userInfoVo.setDirectLogin(nacosConfig.getDirectLogin());
        Ulog.info("是否直接登录跳转" + nacosConfig.getDirectLogin());

        RmsLimitVo limitVo = this.wrapperUserLimit(rmsUser.getPkUuid());
        // Because user-level entries come first in the merged list, the first APP entry is a
        // user-level grant whenever one exists.
        if (Objects.equals(nacosConfig.getDirectLogin(), 1) && !CollectionUtils.isEmpty(limitVo.getResourceLimitMap()) && !CollectionUtils.isEmpty(limitVo.getResourceLimitMap().get("APP"))) {
            Map<String, Object> stringObjectMap = limitVo.getResourceLimitMap().get("APP").get(0);
            userInfoVo.setAppId(String.valueOf(stringObjectMap.get("data_id")));
        }
        msg.setDataTable(new Object[]{userInfoVo});
        return msg.msg();
    }

    @Override
    public ReturnMsg logOut(HttpServletRequest request) {
        Return msg = new Return();
        // Only the login attribute is removed; the session itself stays valid.
        request.getSession().removeAttribute("UserAuthority");
        return msg.msg();
    }

    @Override
    public RmsUser getUserInfoByUserId(String userId) {
        // The parameter is used as the pkUuid, both in the cache key and in the query.
        RmsUser rmsUser = CacheManager.get("USER_INFO_" + userId, RmsUser.class);
        if (Objects.nonNull(rmsUser)) {
            return rmsUser;
        }
        RmsUser user = dao.findOne(RmsUser.n(true).setPkUuid(userId).select(RmsUser.PK_UUID, RmsUser.USER_ID, RmsUser.USER_NAME, RmsUser.ORGAN_ID));
        // Only found users are cached, for 604800 seconds (seven days), with just the four
        // selected columns filled.
        if (Objects.nonNull(user)) {
            CacheManager.put("USER_INFO_" + userId, user, 604800);
        }
        return user;
    }

    /**
     * Collects the user's roles and the resource grants made to those roles and to the user
     * directly, grouped by resource_type.
     */
    private RmsLimitVo wrapperUserLimit(String pkUuid) {
        String sql = "SELECT rur.pk_uuid, rr.* FROM rms_user_roles rur, rms_role rr " +
                "      WHERE rur.role_id = rr.role_id AND rur.pk_uuid = ?";
        List<Map<String, Object>> roles = dao.findAll(sql, false, dao.args(pkUuid));
        // 用户未配置角色
        if (CollectionUtils.isEmpty(roles)) {
            roles = new ArrayList<>();
        }

        // Each joined row, which carries both the user-role pk_uuid and the role columns, is
        // mapped onto RmsRole.
        List<RmsRole> rolesList = roles.stream().map(o -> JsonUtils.map2Class(o, RmsRole.class)).collect(Collectors.toList());


        // 拼接授权
        String roleAuthSql = "select t1.*\n" +
                "from rms_resources_auth t1\n" +
                "  where t1.relate_tab = ?\n" +
                "  and t1.relate_field = ?\n" +
                "  and t1.relate_fk in (select role_id from rms_user_roles p1 where p1.pk_uuid = ?) ";

        // Role grants are rows of rms_resources_auth whose relate_fk is any role_id assigned to
        // this user.
        List<Map<String, Object>> roleAuthList = dao.findAll(roleAuthSql + " ＃NOTCHECK", false, dao.args("rms_role", "role_id", pkUuid));

        Map<String, List<Map<String, Object>>> roleAuthMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(roleAuthList)) {
            roleAuthMap = roleAuthList.stream().collect(Collectors.groupingBy(o -> String.valueOf(o.get("resource_type"))));
        }

        // 用户级别授权
        String userAuthSql = "select t1.*\n" +
                "from rms_resources_auth t1\n" +
                "  where t1.relate_tab = ?\n" +
                "  and t1.relate_field = ?\n" +
                "  and t1.relate_fk = ?";

        // User grants are rows whose relate_fk is the user's pkUuid itself.
        List<Map<String, Object>> userAuthList = dao.findAll(userAuthSql + " ＃NOTCHECK", false, dao.args("rms_user", "pk_uuid", pkUuid));
        Map<String, List<Map<String, Object>>> userAuthMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(userAuthList)) {
            userAuthMap = userAuthList.stream().collect(Collectors.groupingBy(o -> String.valueOf(o.get("resource_type"))));
        }

        RmsLimitVo vo = new RmsLimitVo();
        vo.setRolesList(rolesList);
        vo.getResourceLimitMap().putAll(userAuthMap);
        // Per type, user grants come before role grants: user APP [u1] and role APP [r1, r2] give
        // APP [u1, r1, r2]; a type present on one side only is kept as is.
        roleAuthMap.forEach((type, list) -> vo.getResourceLimitMap().merge(type, list, (userList, roleList) -> {
            List<Map<String, Object>> merged = new ArrayList<>(userList);
            merged.addAll(roleList);
            return merged;
        }));
        // The result is also cached under USER_LIMIT_ plus the pkUuid for seven days, overwriting
        // any earlier entry at each login.
        CacheManager.put("USER_LIMIT_" + pkUuid, vo, 604800);
        return vo;
    }

    @Override
    public ReturnMsg sendVerifyCode(String userId) {
        Return msg = new Return();

        if (StrUtils.isNull(userId)) {
            msg.setFailMsg("用户ID不能为空");
            return msg.msg();
        }

        if(!Objects.equals(nacosConfig.getVerifyCodeEnable(),"Y")){
            msg.setFailMsg("验证码发送功能已关闭");
            return msg.msg();
        }

        RmsUser rmsUser = dao.findOne(RmsUser.n(true).setUserId(userId).where().addEq(RmsUser.DATA_FLAG, "1").model());
        if (Objects.isNull(rmsUser)) {
            msg.setFailMsg("用户不存在");
            return msg.msg();
        }

        String sendType = nacosConfig.getVerifyCodeSendType();

        // An unset send type falls back to email; a type that is neither email nor sms leaves the
        // target null and goes straight to the sender lookup.
        if (StrUtils.isNull(sendType)) {
            sendType = "email";
        }
        String sendTarget = null;
        if ("email".equalsIgnoreCase(sendType)) {
            sendTarget = rmsUser.getEmail();
            if (StrUtils.isNull(sendTarget)) {
                msg.setFailMsg("用户邮箱为空，无法发送邮箱验证码");
                return msg.msg();
            }
        } else if ("sms".equalsIgnoreCase(sendType)) {
            sendTarget = rmsUser.getPhoneNumber();
            if (StrUtils.isNull(sendTarget)) {
                msg.setFailMsg("用户手机号为空，无法发送短信验证码");
                return msg.msg();
            }
        }

        IVerifyCodeSender sender = getVerifyCodeSender(sendType);
        if (sender == null) {
            msg.setFailMsg("未配置验证码发送方式");
            return msg.msg();
        }

        // The code is cached only after the sender reports success, under the same key userLogin
        // reads, for 300 seconds, replacing any earlier code.
        String verifyCode = generateVerifyCode();
        boolean sendSuccess = sender.send(sendTarget, verifyCode, userId);
        if (!sendSuccess) {
            msg.setFailMsg("验证码发送失败");
            return msg.msg();
        }
        String cacheKey = "PC_IMG_CODE_" + userId;
        CacheManager.put(cacheKey, verifyCode, 5 * 60);
        msg.setSuccessMsg("验证码发送成功");
        return msg.msg();
    }

    /**
     * Returns the first sender whose type matches ignoring case, or null when none matches or no
     * senders were injected.
     */
    private IVerifyCodeSender getVerifyCodeSender(String sendType) {
        if (verifyCodeSenders == null) {
            return null;
        }
        for (IVerifyCodeSender sender : verifyCodeSenders) {
            if (sendType.equalsIgnoreCase(sender.getType())) {
                return sender;
            }
        }
        return null;
    }

    private String generateVerifyCode() {
        SecureRandom random = new SecureRandom();
        // nextInt(900000) gives 0 to 899999, so the code always falls between 100000 and 999999
        // and has six digits.
        int code = 100000 + random.nextInt(900000);
        return String.valueOf(code);
    }

}

/*
 * Logs users in through several routes and binds the matched or newly registered RmsUser to the
 * HTTP session: a CAS ticket, a two-step dynamic-code exchange with the 4A gateway, an
 * access-token lookup, a CAS password grant, a local password checked against a cached captcha, a
 * password-only path, and an OMP token. On success each login method stores a User under session
 * attribute "UserAuthority", returns the session id as the access token, and calls
 * wrapperUserLimit, which loads role and resource grants and caches them as USER_LIMIT_<pkUuid>.
 * getCaptcha puts a four-digit code in the cache for five minutes under a random key that
 * userLogin later reads back. logOut and addOrUpdateUser evict the USER_INFO_ and USER_LIMIT_
 * entries that getUserInfoByUserId and wrapperUserLimit fill. Local password hashes are
 * md5(md5(password) + pkUuid), built by setPassword.
 */
package com.evvivex.rms.login.servers.impl;

import cn.hutool.core.util.ObjectUtil;

import com.priverel.ngiam.Format;
import com.priverel.ngiam.ResponseBody;
import com.priverel.ngiam.cas.CasService;
import com.jalnerix.base.enums.RmsUserSourceEnum;
import com.evvivex.cache.CacheManager;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.context.pojo.User;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.pojo.Message;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.rms.config.RmsConfig;
import com.evvivex.rms.constants.RmsEnum;
import com.evvivex.rms.login.servers.ILoginService;
import com.evvivex.rms.login.vo.CasAuthRespVo;
import com.evvivex.rms.model.RmsOrgan;
import com.evvivex.rms.model.RmsPasswordHist;
import com.evvivex.rms.model.RmsRole;
import com.evvivex.rms.model.RmsUser;
import com.evvivex.rms.param.LoginUserInfoVo;
import com.evvivex.rms.param.RmsLimitVo;
import com.evvivex.rms.user.servers.IUserRoleService;
import com.evvivex.rms.user.servers.impl.UserServiceImpl;
import com.evvivex.rms.utils.AESNUtil;
import com.evvivex.utils.CodecUtils;
import com.evvivex.utils.HttpUtils;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class LoginServiceImpl implements ILoginService {

    /**
     * Generic repository behind every query and save here. It takes model-based criteria built
     * with where().addEq(...).model() and also raw SQL with positional arguments.
     */
    @Autowired
    private AbsModelRepository dao;// 持久层映射
    @Autowired
    private IUserRoleService userRoleService;

    /**
     * Supplies getDirectLogin. Every login path copies it into the response, and when it equals 1
     * it decides whether an appId is also filled in.
     */
    @Autowired
    private RmsConfig nacosConfig;

    /**
     * Base URL that CasService.casValidate calls to validate the single-sign-on ticket in
     * userLogin4A.
     */
    @Value("${4A.CASUrl}")
    private String casUrl;

    /**
     * Service URL sent with the ticket during CAS validation. It must match the service the ticket
     * was issued for.
     */
    @Value("${4A.service}")
    private String serviceUrl;

    /**
     * Value sent as the Authorization header on every 4A gateway call in userLogin4AAuthCode,
     * including the user directory paging calls.
     */
    @Value("${4A.Authorization}")
    private String authorization;

    @Value("${4A.appCode}")
    private String appCode;

    @Value("${4A.authType}")
    private String authType;

    /**
     * Endpoint of the first step of the dynamic-code login. It turns userName and authCode into a
     * token.
     */
    @Value("${4A.auth-optUrl}")
    private String authoptUrl;

    /**
     * Endpoint of the second step of the dynamic-code login. It checks the token from the first
     * step together with authType.
     */
    @Value("${4A.verifyToken}")
    private String verifyToken;

    /**
     * Paged 4A user directory, queried with appCode, pageNum and pageSize. Used when a
     * dynamic-code user has no local record.
     */
    @Value("${4A.getPageUsersUrl}")
    private String getPageUsersUrl;

    /**
     * Password-grant endpoint used by userLogin4ACasAuth. It is posted together with clientId and
     * clientSecret.
     */
    @Value("${cas.authUrl}")
    private String casAuthUrl;

    @Value("${cas.clientId}")
    private String clientId;

    @Value("${cas.clientSecret}")
    private String clientSecret;

    /**
     * Prefix for the userLoginByToken lookup. The code appends "&access_token=...", so this value
     * is expected to already contain a query string.
     */
    @Value("${cas.getTokenUrl}")
    private String getTokenUrl;

    /**
     * Used by addOrUpdateUser to attach roles and data-authority lists to a user it has just
     * created.
     */
    @Autowired
    private IUserRoleService userSrv;

    /**
     * Endpoint that checkOmpAuchByToken calls with a Bearer header to resolve an OMP token into
     * user data.
     */
    @Value("${omp.tokenGetUserUrl}")
    private String ompTokenGetUserUrl;

    /**
     * Read at runtime for keys built from the user source code, such as userAuth<source>.role, so
     * new sources only need new properties.
     */
    @Autowired
    private Environment environment;

    /*
   4A用户角色配置
    */
    @Value("${userAuth4.role}")
    private String userAuth4role;

    /**
     * 发件邮箱服务器
     */
    @Value("${email.host}")
    private String host;

    /**
     * 发件邮箱服务器端口
     */
    @Value("${email.port}")
    private String port;
    /**
     * 发件邮箱账号
     */
    @Value("${email.username}")
    private String username;

    /**
     * 发件邮箱密码或授权码
     */
    @Value("${email.password}")
    private String password;

    /**
     * Validates a CAS ticket and logs in the user the ticket names. When no active local record
     * exists, an empty RmsUser is used, so the session User gets null name and ids.
     */
    @Override
    public ReturnMsg userLogin4A(String ticket, HttpServletRequest request) throws Exception {
        Return msg = new Return();
        //验证4A单点登录返回userId
        ResponseBody body = CasService.casValidate(casUrl, ticket, serviceUrl, Format.json);
        System.out.println(body.getUser());
        // setFailMsg clears the success flag, so the block at the next check is skipped and the
        // failure is returned.
        if (StrUtils.isNull(body.getUser())) {
            msg.setFailMsg("4A认证失败");
        }
        if (msg.isSuccessflag()) {
            //查询用户信息
            RmsUser rmsUser = dao.findOne(RmsUser.n(true).setUserId(body.getUser()).where()
                    .addEq(RmsUser.DATA_FLAG, "1")
                    .model());
            if (StrUtils.isNull(rmsUser)) {
                //未注册 是否自动注册新用户？？
                rmsUser = new RmsUser();
            }
            User user = new User();
            user.setUserName(rmsUser.getUserName());
            user.setUserCode(rmsUser.getUserId());
            user.setPkUuid(rmsUser.getPkUuid());
            user.setOrganId(rmsUser.getOrganId());
            // The session attribute "UserAuthority" is the login marker that logOut removes. Every
            // login method sets it the same way.
            request.getSession().setAttribute("UserAuthority", user);
            LoginUserInfoVo userInfoVo = new LoginUserInfoVo();
            // The servlet session id doubles as the access token returned to the client.
            userInfoVo.setAccessToken(request.getSession().getId());
            userInfoVo.setDirectLogin(nacosConfig.getDirectLogin());
            Ulog.info("是否直接登录跳转" + nacosConfig.getDirectLogin());
            // Also refreshes the USER_LIMIT_ cache entry for this user, whether or not the result
            // is used below.
            RmsLimitVo limitVo = wrapperUserLimit(rmsUser.getPkUuid());
            // Objects.equals against Integer 1 matches only an Integer value of 1. The appId is
            // the data_id of the first APP entry, and user-level grants come before role grants in
            // that list.
            if (Objects.equals(nacosConfig.getDirectLogin(), 1)
                    && !CollectionUtils.isEmpty(limitVo.getResourceLimitMap())
                    && !CollectionUtils.isEmpty(limitVo.getResourceLimitMap().get("APP"))) {
                userInfoVo.setAppId(String.valueOf(limitVo.getResourceLimitMap().get("APP").get(0).get("data_id")));
            }
            msg.setDataTable(new Object[]{userInfoVo});
        }
        return msg.msg();
    }

    /**
     * Two-step dynamic-code login. First, auth-optUrl exchanges userName and authCode for
     * data.token when data.status is 0. Then verifyToken checks that token. Only when both steps
     * report status 0 is a local user resolved, or registered from the 4A directory, and bound to
     * the session.
     */
    @Override
    public ReturnMsg userLogin4AAuthCode(Map<String,Object> param ,HttpServletRequest request) {
        Return msg = new Return();
        RmsUser rmsUser;
        /**
         *   判断参数中参数不能为空  userName  authCode
         */
        if (StrUtils.isNull(param.get("userName"))) {
            // These checks only mark msg as failed and do not return. The HTTP exchange below
            // still runs with whatever values were passed.
            msg.setFailMsg("用户名不能为空");
        }
        if (StrUtils.isNull(param.get("authCode"))) {
            msg.setFailMsg("动态码不能为空");
        }
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("appCode", appCode);
        bodyMap.put("userName", param.get("userName"));
        bodyMap.put("authCode", param.get("authCode"));
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", authorization);
        String resultStr = "";
        try {
            /**
             * 获取token  调用接口  auth-optUrl
             */
            bodyMap.put("appCode", appCode);
            bodyMap.put("userName", param.get("userName"));
            bodyMap.put("authCode", param.get("authCode"));
            // Posts JSON with the Authorization header. The reply is expected to wrap its result
            // in a "data" object carrying status, token and msg.
            resultStr = HttpUtils.jsonPost(authoptUrl, JsonUtils.toJson(bodyMap), headerMap);
            /**
             * 获取token  json转map
             */
            Map<String, Object> result = JsonUtils.json2Map(resultStr);
            /**
             * 状态值
             */
            Map<String, Object> date = (Map<String, Object>) result.get("data");
            // Compared with Integer 0, so the JSON parser must produce an Integer for status. Any
            // other value leads to the failure branch at the bottom, which returns data.msg.
            if (Objects.equals(date.get("status"), 0)) {

                /**
                 *验证token  请求verifyToken
                 */
                bodyMap = new HashMap<>();
                bodyMap.put("token", date.get("token"));
                bodyMap.put("authType", authType);
                resultStr = HttpUtils.jsonPost(verifyToken, JsonUtils.toJson(bodyMap), headerMap);
                Map<String, Object> resultToken = JsonUtils.json2Map(resultStr);
                Map<String, Object> dateToken = (Map<String, Object>) resultToken.get("data");
                if (Objects.equals(dateToken.get("status"), 0)) {
                    //获取用户信息,按照 userName查询
                    String userCode = "";
                    String userName = "";
                    String mobile = "";
                    Integer totalElements = 0;
                    // The local lookup uses the userName from the verify reply. The directory
                    // fallback below matches the caller's userName against each entry's email.
                    rmsUser = dao.findOne(RmsUser.n(true)
                            .setUserId((String) (dateToken.get("userName")))
                            .where()
                            .addEq(RmsUser.DATA_FLAG, "1")
                            .model());
                    if (StrUtils.isNull(rmsUser)) {
                        // A cached copy of the whole 4A user directory, shared across logins under
                        // key "4Auser". It is only replaced when that copy has no matching email
                        // or is empty.
                        List<Map<String, Object>> userList = (List) CacheManager.get("4Auser");
                        if (!CollectionUtils.isEmpty(userList)) {
                            for (Map<String, Object> userMap : userList) {
                                if (Objects.equals(param.get("userName"), userMap.get("email"))) {
                                    userCode = (String) userMap.get("userCode");
                                    userName = (String) userMap.get("userName");
                                    mobile = (String) userMap.get("mobile");
                                    break;
                                }
                            }
                            // A match in the cached list skips all remote calls. Only a miss
                            // triggers the refetch in the else branch.
                            if (!StrUtils.isNull(userCode)) {
                            } else {
                                // The first call asks for a 60-row page only to read
                                // totalElements. The second call asks for one page of exactly that
                                // size, so the whole directory arrives in one response. For
                                // example, totalElements 250 gives pageSize=250.
                                String resultUserTotalStr = HttpUtils.get(getPageUsersUrl + "?appCode=" + appCode + "&pageNum=" + 0 + "&pageSize=" + 60, headerMap);
                                Map<String, Object> resultsTotal = (Map<String, Object>) JsonUtils.json2Map(resultUserTotalStr).get("data");
                                totalElements = (Integer) resultsTotal.get("totalElements");
                                //获取用户信息
                                String resultUserAllStr = HttpUtils.get(getPageUsersUrl + "?appCode=" + appCode + "&pageNum=" + 0 + "&pageSize=" + totalElements, headerMap);
                                Map<String, Object> resultsUser = (Map<String, Object>) JsonUtils.json2Map(resultUserAllStr).get("data");
                                List<Map<String, Object>> usersList = (List<Map<String, Object>>) resultsUser.get("content");
                                for (Map<String, Object> usersMap : usersList) {
                                    if (Objects.equals(param.get("userName"), usersMap.get("email"))) {
                                        userCode = (String) usersMap.get("userCode");
                                        userName = (String) usersMap.get("userName");
                                        mobile = (String) usersMap.get("mobile");
                                        break;
                                    }
                                }
                                // 60 * 60 * 72 = 259200 seconds, or three days. The full list is
                                // cached even when no email in it matched.
                                CacheManager.put("4Auser", usersList, 60 * 60 * 72);
                            }
                        } else {
                            // Same two-call fetch as above, used when nothing is cached under
                            // "4Auser".
                            String resultUserTotalStr = HttpUtils.get(getPageUsersUrl + "?appCode=" + appCode + "&pageNum=" + 0 + "&pageSize=" + 60, headerMap);
                            Map<String, Object> resultsTotal = (Map<String, Object>) JsonUtils.json2Map(resultUserTotalStr).get("data");
                            totalElements = (Integer) resultsTotal.get("totalElements");
                            //获取用户信息
                            String resultUserAllStr = HttpUtils.get(getPageUsersUrl + "?appCode=" + appCode + "&pageNum=" + 0 + "&pageSize=" + totalElements, headerMap);
                            Map<String, Object> resultsUser = (Map<String, Object>) JsonUtils.json2Map(resultUserAllStr).get("data");
                            List<Map<String, Object>> usersList = (List<Map<String, Object>>) resultsUser.get("content");
                            for (Map<String, Object> usersMap : usersList) {
                                if (Objects.equals(param.get("userName"), usersMap.get("email"))) {
                                    userCode = (String) usersMap.get("userCode");
                                    userName = (String) usersMap.get("userName");
                                    mobile = (String) usersMap.get("mobile");
                                    break;
                                }
                            }
                            CacheManager.put("4Auser", usersList, 60 * 60 * 72);
                        }
                        //注册
                        rmsUser = new RmsUser();
                        rmsUser.setPkUuid(UUID.shortUUID());
                        rmsUser.setUserId((String) param.get("userName"));
                        rmsUser.setUserName(userName);
                        rmsUser.setUserPwd(userCode);
                        rmsUser.setCardId(userCode);
                        rmsUser.setPhoneNumber(mobile);
                        rmsUser.setOrganId("1");
                        rmsUser.setUserState(RmsEnum.BusinessStatus.EFCTIV.getType());
                        // msg is replaced by the result of checkValue, and this object carries the
                        // response from here on.
                        msg = rmsUser.checkValue();
                        // Hashing happens after checkValue, so validation sees the raw value.
                        // setPassword needs pkUuid to be set first because pkUuid is the salt.
                        setPassword(rmsUser);
                        dao.save(rmsUser);
                        // The password history row shares the user's pkUuid and stores the already
                        // hashed password.
                        dao.save(RmsPasswordHist.n().setPkUuid(rmsUser.getPkUuid()).setUserPwd(rmsUser.getUserPwd()));
                    }
                    //构造user
                    User user = new User();
                    user.setUserName(rmsUser.getUserName());
                    user.setUserCode(rmsUser.getUserId());
                    user.setPkUuid(rmsUser.getPkUuid());
                    user.setOrganId(rmsUser.getOrganId());
                    request.getSession().setAttribute("UserAuthority", user);
                    LoginUserInfoVo userInfoVo = new LoginUserInfoVo();
                    userInfoVo.setAccessToken(request.getSession().getId());
                    userInfoVo.setDirectLogin(nacosConfig.getDirectLogin());
                    Ulog.info("是否直接登录跳转" + nacosConfig.getDirectLogin());
                    RmsLimitVo limitVo = wrapperUserLimit(rmsUser.getPkUuid());
                    if (Objects.equals(nacosConfig.getDirectLogin(), 1)
                            && !CollectionUtils.isEmpty(limitVo.getResourceLimitMap())
                            && !CollectionUtils.isEmpty(limitVo.getResourceLimitMap().get("APP"))) {
                        userInfoVo.setAppId(String.valueOf(limitVo.getResourceLimitMap().get("APP").get(0).get("data_id")));
                    }
                    msg.setDataTable(new Object[]{userInfoVo});
                } else {
                    // Failure text comes from the gateway's own data.msg for whichever step
                    // rejected the request.
                    msg.setFailMsg((String) dateToken.get("msg"));
                    return msg.msg();
                }
            } else {
                msg.setFailMsg((String) date.get("msg"));
                return msg.msg();
            }
        } catch (Exception e) {
            // Any exception, including a missing "data" object in a reply, is logged, and msg is
            // returned in whatever state it reached.
            Ulog.error(e);
        }
        return msg.msg();
    }

    /**
     * Computes md5(md5(password) + pkUuid) in place. With a null pkUuid, string concatenation
     * appends "null", so pkUuid must be assigned before this call.
     */
    public static void setPassword(RmsUser user) {
        user.setUserPwd(CodecUtils.md5(CodecUtils.md5(user.getUserPwd()) + user.getPkUuid()));
    }

    /**
     * Resolves an external access_token by GET. A reply with ret equal to 0 means success. An
     * unknown user is registered with a fixed initial password, and the session gets a 30-minute
     * idle limit.
     */
    @Override
    public ReturnMsg userLoginByToken(Map<String, Object> param, HttpServletRequest request) {
        Return msg = new Return();
        String url = getTokenUrl + "&access_token=" + param.get("access_token");
        String resultStr = "";
        try {
            resultStr = HttpUtils.get(url);
            Map<String, Object> resultMap = JsonUtils.json2Map(resultStr);
            if (Objects.equals(resultMap.get("ret"), 0)) {
                // The local userId is read from the reply's "access_token" field, not from the
                // request parameter.
                String userId = (String) resultMap.get("access_token");
                RmsUser rmsUser = dao.findOne(RmsUser.n(true).setUserId(userId).where().addEq(RmsUser.DATA_FLAG, "1")
                        .model());
                if (StrUtils.isNull(rmsUser)) {
                    rmsUser = new RmsUser();
                    rmsUser.setPkUuid(UUID.shortUUID());
                    rmsUser.setUserId(userId);
                    // Family name plus given name. A missing part becomes the text "null" through
                    // string concatenation.
                    rmsUser.setUserName((String) resultMap.get("user_last_name") + (String) resultMap.get("user_first_name"));
                    rmsUser.setUserPwd("123456");
                    rmsUser.setPhoneNumber((String) resultMap.get("user_mobile"));
                    rmsUser.setOrganId("1");
                    rmsUser.setUserState(RmsEnum.BusinessStatus.EFCTIV.getType());
                    msg = rmsUser.checkValue();
                    setPassword(rmsUser);
                    dao.save(rmsUser);
                    dao.save(RmsPasswordHist.n().setPkUuid(rmsUser.getPkUuid()).setUserPwd(rmsUser.getUserPwd()));
                }
                User userAuth = new User();
                userAuth.setUserName(rmsUser.getUserName());
                userAuth.setUserCode(rmsUser.getUserId());
                userAuth.setPkUuid(rmsUser.getPkUuid());
                userAuth.setOrganId(rmsUser.getOrganId());
                request.getSession().setAttribute("UserAuthority", userAuth);
                // 1800 seconds, which is a 30-minute idle timeout for this session only.
                request.getSession().setMaxInactiveInterval(1800);
                LoginUserInfoVo userInfoVo = new LoginUserInfoVo();
                userInfoVo.setAccessToken(request.getSession().getId());
                userInfoVo.setDirectLogin(nacosConfig.getDirectLogin());
                Ulog.info("是否直接登录跳转" + nacosConfig.getDirectLogin());
                RmsLimitVo limitVo = wrapperUserLimit(rmsUser.getPkUuid());
                if (Objects.equals(nacosConfig.getDirectLogin(), 1)
                        && !CollectionUtils.isEmpty(limitVo.getResourceLimitMap())
                        && !CollectionUtils.isEmpty(limitVo.getResourceLimitMap().get("APP"))) {
                    userInfoVo.setAppId(String.valueOf(limitVo.getResourceLimitMap().get("APP").get(0).get("data_id")));
                }
                msg.setDataTable(new Object[]{userInfoVo});
            }
            else {
                // Code "999" tells the client the login has expired, which differs from the "0002"
                // credential failure used elsewhere.
                msg.setFailMsg(new Message("999","登录超时,请重新登录!"));
                return msg.msg();
            }
        } catch (Exception e) {
            Ulog.error(e);
        }
        return msg.msg();
    }

    /**
     * Checks the captcha first, then performs a password grant against casAuthUrl with the
     * AES-decrypted credentials. On ret "00000" it logs in the returned user_id, registering it if
     * needed, and sets the session timeout from expires_in.
     */
    @Override
    public ReturnMsg userLogin4ACasAuth(Map<String,Object> param ,HttpServletRequest request ) {
        Return msg = new Return();
        /**
         *   判断参数中参数不能为空  user_name  user_pwd
         */
        if (StrUtils.isNull(param.get("user_name"))) {
            msg.setFailMsg("用户名不能为空");
            return msg.msg();
        }
        if (StrUtils.isNull(param.get("user_pwd"))) {
            msg.setFailMsg("密码不能为空");
            return msg.msg();
        }
        String captcha_key = (String) param.get("captcha_key");
        // 验证码校验（从前端传入的验证码）
        String verifyCode = (String) param.get("verify_code");
        //验证码校验（缓存中的验证码）

            String verify_code = (String) CacheManager.get("CAPTCHA_SESSION_KEY:" + captcha_key);
            // The entry is removed before the comparison, so each captcha key works once whether
            // the guess is right or wrong. The key is used exactly as sent, with no decryption.
            CacheManager.remove("CAPTCHA_SESSION_KEY:" + captcha_key);
            if (StrUtils.isNull(verify_code)) {
                msg.setFailMsg("当前验证码已失效，请点击图片更新验证码！");
                return msg.msg();
            }
            if (!ObjectUtil.equals(verify_code, verifyCode)) {
                msg.setFailMsg("验证码错误，请重新输入！");
                return msg.msg();
            }
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("client_id", clientId);
        bodyMap.put("client_secret",clientSecret);
        // Standard OAuth2 resource-owner password grant fields with scope "read".
        bodyMap.put("grant_type","password");
        bodyMap.put("scope","read");
        //用户名、密码解密
        bodyMap.put("username",AESNUtil.aesDecrypt((String) param.get("user_name")));
        bodyMap.put("password",AESNUtil.aesDecrypt((String) param.get("user_pwd")));
        String resultStr = "";
        resultStr = HttpUtils.jsonPost(casAuthUrl, JsonUtils.toJson(bodyMap));
        CasAuthRespVo casAuthRespVo = JsonUtils.json2Class(resultStr,CasAuthRespVo.class);
        // "00000" is the only accepted ret value. Any other reply is reported as a wrong user name
        // or password with code "0002".
        if(!"00000".equals(casAuthRespVo.getRet())){
            msg.setFailMsg(new Message("0002", "用户名或密码错误"));
            return msg.msg();
        }
        CasAuthRespVo.User user = casAuthRespVo.getAdd().getUser();
        RmsUser rmsUser = dao.findOne(RmsUser.n(true)
                .setUserId(user.getUser_id())
                .where()
                .addEq(RmsUser.DATA_FLAG, "1")
                .model());
        if (StrUtils.isNull(rmsUser)) {
            rmsUser= new RmsUser();
            rmsUser.setPkUuid(UUID.shortUUID());
            rmsUser.setUserId(user.getUser_id());
            // The name and mobile number come from the request parameters, not from the CAS reply.
            // The initial password is the encrypted user_pwd value exactly as received.
            rmsUser.setUserName((String) param.get("user_last_name") + (String) param.get("user_first_name"));
            rmsUser.setUserPwd((String) param.get("user_pwd"));
            CasAuthRespVo.FaceInfo faceInfo = casAuthRespVo.getAdd().getFace_info();
            // cardId is taken from face_info.idno in the grant reply's "add" section, so that
            // section must be present for a new user.
            rmsUser.setCardId(faceInfo.getIdno());
            rmsUser.setPhoneNumber((String) param.get("user_mobile"));
            rmsUser.setOrganId("1");
            rmsUser.setUserState(RmsEnum.BusinessStatus.EFCTIV.getType());
            msg = rmsUser.checkValue();
            setPassword(rmsUser);
            dao.save(rmsUser);
            dao.save(RmsPasswordHist.n().setPkUuid(rmsUser.getPkUuid()).setUserPwd(rmsUser.getUserPwd()));
        }
        //构造user
        User userAuth = new User();
        userAuth.setUserName(rmsUser.getUserName());
        userAuth.setUserCode(rmsUser.getUserId());
        userAuth.setPkUuid(rmsUser.getPkUuid());
        userAuth.setOrganId(rmsUser.getOrganId());
        request.getSession().setAttribute("UserAuthority", userAuth);
        // The session idle timeout follows the token lifetime. Integer.valueOf throws if
        // expires_in is not numeric.
        request.getSession().setMaxInactiveInterval(Integer.valueOf(casAuthRespVo.getExpires_in()));
        LoginUserInfoVo userInfoVo = new LoginUserInfoVo();
        userInfoVo.setAccessToken(request.getSession().getId());
        userInfoVo.setDirectLogin(nacosConfig.getDirectLogin());
        Ulog.info("是否直接登录跳转" + nacosConfig.getDirectLogin());
        RmsLimitVo limitVo = wrapperUserLimit(rmsUser.getPkUuid());
        if (Objects.equals(nacosConfig.getDirectLogin(), 1)
                && !CollectionUtils.isEmpty(limitVo.getResourceLimitMap())
                && !CollectionUtils.isEmpty(limitVo.getResourceLimitMap().get("APP"))) {
            userInfoVo.setAppId(String.valueOf(limitVo.getResourceLimitMap().get("APP").get(0).get("data_id")));
        }
        msg.setDataTable(new Object[]{userInfoVo});
        return msg.msg();
    }

    /**
     * Password login bound to a captcha. captcha_key is the encrypted key from getCaptcha. After
     * decryption it must contain the encrypted userId, its cached code must match verifyCode, and
     * then a lockout counter guards the hash comparison.
     */
    @Override
    public ReturnMsg userLogin(String userId, String password, String verifyCode, String captcha_key, String verifyWay,
                               HttpServletRequest request) throws Exception {
        Return msg = new Return();
        //验证参数完整性
        if (StrUtils.isNull(userId)) {
            msg.setFailMsg("用户名不能为空");
        }
        if (StrUtils.isNull(password)) {
            msg.setFailMsg("密码不能为空");
        }
        if (StrUtils.isNull(verifyCode)) {
            msg.setFailMsg("验证码不能为空");
        }
            // The decrypted key has the form <shortUUID>.<user_name as sent to getCaptcha>. The
            // containment check ties a captcha to the user name it was issued for.
            String s = AESNUtil.aesDecrypt(captcha_key);
            if(!s.contains(AESNUtil.aesEncrypt(userId))) {
                msg.setFailMsg("验证码错误，请重新输入！");
                return msg.msg();
            }
            String verify_code = (String) CacheManager.get("CAPTCHA_SESSION_KEY:" + s);
            // Mail codes stay in the cache until their five-minute expiry. Codes from every other
            // verify way are removed on first use.
            if (!verifyWay.equals("mail")) {
                CacheManager.remove("CAPTCHA_SESSION_KEY:" + s);
            }
            if (StrUtils.isNull(verify_code)) {
                msg.setFailMsg("当前验证码已失效，请点击图片更新验证码！");
                return msg.msg();
            }
            if (!ObjectUtil.equals(verify_code, verifyCode)) {
                msg.setFailMsg("验证码错误，请重新输入！");
                return msg.msg();
            }
        if (msg.isSuccessflag()) {
            //查询用户信息
            RmsUser rmsUser = dao.findOne(RmsUser.n(true)
                    .setUserId(userId)
                    .where()
                    .addEq(RmsUser.DATA_FLAG, "1")
                    .addEq(RmsUser.USER_SOURCE, "1")
                    .model());
            if (StrUtils.isNull(rmsUser)) {
                //未注册 是否自动注册新用户？？
                rmsUser = new RmsUser();
            }

            if (Objects.equals(rmsUser.getUserState(), RmsEnum.BusinessStatus.INVLD.getType())) {
                msg.setFailMsg("用户已失效");
                return msg.msg();
            }
            // Hashes the attempt with this user's pkUuid through UserServiceImpl.setPassword, then
            // compares the result with the stored hash.
            RmsUser loginUser = RmsUser.n(true).setUserPwd(password).setPkUuid(rmsUser.getPkUuid());
            UserServiceImpl.setPassword(loginUser);
            String errorKey = "password_error_" + rmsUser.getPkUuid();
            Integer count = CacheManager.get(errorKey, Integer.class);
            // At three or more recorded failures every attempt is refused, even a correct one.
            // Each refusal resets the five-minute expiry, so the lock lasts until five quiet
            // minutes have passed.
            if (count != null && count >= 3) {
                msg.setFailMsg("该账户被冻结请5分钟后重试");
                CacheManager.expire(errorKey, 5 * 60);
                return msg.msg();
            }
            if (!Objects.equals(loginUser.getUserPwd(), rmsUser.getUserPwd())) {
                // Counting trace: the first failure stores 1 and returns "0002", the second stores
                // 2 and returns "0002", and the third stores 3 and returns "0001". From then on
                // the check above blocks all attempts.
                count = (Integer) CacheManager.get(errorKey, Integer.class);
                if (StrUtils.isNull(count)) {
                    CacheManager.put(errorKey, 1);
                    count = 1;
                } else {
                    count += 1;
                    CacheManager.put(errorKey, count);
                }
                // The expiry is renewed on every failure, so failures spaced less than five
                // minutes apart keep adding up.
                CacheManager.expire(errorKey, 5 * 60);
                if (count >= 3) {
                    msg.setFailMsg(new Message("0001", "用户名或密码错误"));
                    return msg.msg();
                } else {
                    msg.setFailMsg(new Message("0002", "用户名或密码错误"));
                    return msg.msg();
                }
            }
            User user = new User();
            user.setUserName(rmsUser.getUserName());
            user.setUserCode(rmsUser.getUserId());
            user.setPkUuid(rmsUser.getPkUuid());
            user.setOrganId(rmsUser.getOrganId());
            request.getSession().setAttribute("UserAuthority", user);// 一个登陆用户的标志（session做绑定）
            LoginUserInfoVo userInfoVo = new LoginUserInfoVo();// 用户登陆成功之后sessionID
            userInfoVo.setAccessToken(request.getSession().getId());
            userInfoVo.setDirectLogin(nacosConfig.getDirectLogin());
            Ulog.info("是否直接登录跳转" + nacosConfig.getDirectLogin());
            RmsLimitVo limitVo = wrapperUserLimit(rmsUser.getPkUuid());
            if (Objects.equals(nacosConfig.getDirectLogin(), 1)  // 判断是否直接 登陆 的标志 DirectLogin = 1
                    && !CollectionUtils.isEmpty(limitVo.getResourceLimitMap())
                    && !CollectionUtils.isEmpty(limitVo.getResourceLimitMap().get("APP"))) {
                userInfoVo.setAppId(String.valueOf(limitVo.getResourceLimitMap().get("APP").get(0).get("data_id")));
            }
            msg.setDataTable(new Object[]{userInfoVo});
        }
        return msg.msg();
    }

    /**
     * Password login with no captcha and no lockout. An unknown userId is registered on the spot
     * with the given password, so its first login always matches.
     */
    @Override
    public ReturnMsg userLoginLego(String userId, String password, HttpServletRequest request) throws Exception {
        Return msg = new Return();
        //验证参数完整性
        if (StrUtils.isNull(userId)) {
            msg.setFailMsg("用户名不能为空");
        }
        //查询用户信息
        RmsUser rmsUser = dao.findOne(RmsUser.n(true)
                .setUserId(userId)
                .where()
                .addEq(RmsUser.DATA_FLAG, "1")
                .model());
        // The new user gets userId as both id and name, organ "1" and active state, and a history
        // row is written.
        if (StrUtils.isNull(rmsUser)) {
            //未注册时自动注册新用户
            rmsUser = new RmsUser();
            rmsUser.setPkUuid(UUID.shortUUID());
            rmsUser.setUserId(userId);
            rmsUser.setUserName(userId);
            rmsUser.setUserPwd(password);
            rmsUser.setOrganId("1");
            rmsUser.setUserState(RmsEnum.BusinessStatus.EFCTIV.getType());
            setPassword(rmsUser);
            dao.save(rmsUser);
            dao.save(RmsPasswordHist.n().setPkUuid(rmsUser.getPkUuid()).setUserPwd(rmsUser.getUserPwd()));
        }
        if (Objects.equals(rmsUser.getUserState(), RmsEnum.BusinessStatus.INVLD.getType())) {
            msg.setFailMsg("用户已失效");
            return msg.msg();
        }
        // Uses this class's setPassword, unlike userLogin, which uses UserServiceImpl.setPassword.
        RmsUser loginUser = RmsUser.n(true).setUserPwd(password).setPkUuid(rmsUser.getPkUuid());
        setPassword(loginUser);
        if (!Objects.equals(loginUser.getUserPwd(), rmsUser.getUserPwd())) {
            msg.setFailMsg(new Message("0002", "用户名或密码错误"));
            return msg.msg();
        }
        User user = new User();
        user.setUserName(rmsUser.getUserName());
        user.setUserCode(rmsUser.getUserId());
        user.setPkUuid(rmsUser.getPkUuid());
        user.setOrganId(rmsUser.getOrganId());
        request.getSession().setAttribute("UserAuthority", user);
        LoginUserInfoVo userInfoVo = new LoginUserInfoVo();
        userInfoVo.setAccessToken(request.getSession().getId());
        userInfoVo.setDirectLogin(nacosConfig.getDirectLogin());
        Ulog.info("是否直接登录跳转" + nacosConfig.getDirectLogin());
        RmsLimitVo limitVo = wrapperUserLimit(rmsUser.getPkUuid());
        if (Objects.equals(nacosConfig.getDirectLogin(), 1)
                && !CollectionUtils.isEmpty(limitVo.getResourceLimitMap())
                && !CollectionUtils.isEmpty(limitVo.getResourceLimitMap().get("APP"))) {
            userInfoVo.setAppId(String.valueOf(limitVo.getResourceLimitMap().get("APP").get(0).get("data_id")));
        }
        msg.setDataTable(new Object[]{userInfoVo});
        return msg.msg();
    }

    /**
     * Removes only the session attribute and leaves the session itself alive. It reads the current
     * user from ThreadLocalContext, so it must run inside a request where that context has been
     * filled.
     */
    @Override
    public ReturnMsg logOut(HttpServletRequest request) {
        Return msg = new Return();
        Ulog.info("session-id" + request.getSession().getId());
        request.getSession().removeAttribute("UserAuthority");
        //登出清除缓存
        CacheManager.remove("USER_INFO_" + ThreadLocalContext.get().getUser().getPkUuid());
        CacheManager.remove("USER_LIMIT_" + ThreadLocalContext.get().getUser().getPkUuid());
        return msg.msg();
    }

    /**
     * The parameter is matched against PK_UUID, not USER_ID. A null result is not cached, so
     * unknown ids hit the database on every call.
     */
    @Override
    public RmsUser getUserInfoByUserId(String userId) {
        // 查询缓存中是否有用户信息
        RmsUser rmsUser = (RmsUser) CacheManager.get("USER_INFO_" + userId);
        if (Objects.nonNull(rmsUser)) {
            return rmsUser;
        }
        // Only four columns are loaded, so the cached RmsUser holds no password, state or mail.
        RmsUser user = dao.findOne(RmsUser.n(true).setPkUuid(userId).select(RmsUser.PK_UUID,RmsUser.USER_ID,RmsUser.USER_NAME,RmsUser.ORGAN_ID));
        if (Objects.nonNull(user)) {
            // 60 * 60 * 24 * 7 = 604800 seconds, or seven days. It is cleared early by logOut and
            // by updates in addOrUpdateUser.
            CacheManager.put("USER_INFO_" + userId, user, 60 * 60 * 24 * 7);
        }
        return user;
    }

    /**
     * Issues a four-digit code. For verify_way "mail" the code is emailed to the user's address
     * and left out of the reply. For any other way the reply carries the code AES-encrypted. In
     * both cases the reply carries the AES-encrypted cache key that userLogin expects.
     */
    @Override
    public ReturnMsg getCaptcha(HttpServletRequest request,HttpServletResponse response) throws Exception {
        Return msg = new Return();
        RequestMap param = RequestUtils.getRequest(request);
        String userName = param.get("user_name");
        String verifyWay = param.get("verify_way");
        //生成验证码
        String code = generateCaptcha();
        // verify_way must be present, because a null value throws NullPointerException on equals.
        if (verifyWay.equals("mail")) {
            if (StrUtils.isNull(userName)) {
                return msg.setFailMsg("用户名不能为空").msg();
            }
            //解密
            AESNUtil.aesDecrypt(userName);
            // user_name arrives encrypted and is decrypted for the USER_ID match. This lookup has
            // no DATA_FLAG filter.
            RmsUser user = dao.findOne(RmsUser.n().where().addEq(RmsUser.USER_ID, AESNUtil.aesDecrypt(userName)).model());
            if (user==null) {
                return msg.setFailMsg("用户名不存在").msg();
            }
            String mail = user.getMail();
            if (StrUtils.isNull(mail)) {
                return msg.setFailMsg("请联系管理员补充邮箱信息").msg();
            }
            //发送邮件
            sendMail(user, code);
        }

        // userName here is the still-encrypted user_name. userLogin's containment check relies on
        // that, because it compares against aesEncrypt(userId).
        String key = UUID.shortUUID()+"."+userName;
        //缓存验证码 设置过期时间5分钟
        CacheManager.put("CAPTCHA_SESSION_KEY:" + key, code, 60 * 5);
        Map<String, Object> returnMap = new HashMap<>();
        returnMap.put("captcha_key", AESNUtil.aesEncrypt(key));
        if (!verifyWay.equals("mail")) {
            returnMap.put("captcha", AESNUtil.aesEncrypt(code));
        }
        msg.setDataTable(returnMap);
        return msg.msg();

    }

    /**
     * Sends the code over SMTP through an SSL socket factory with authentication. The properties
     * are set on the JVM-wide System properties, and Session.getDefaultInstance reuses the first
     * session created in the JVM.
     */
    @Async
    private void sendMail(RmsUser user, String code) throws Exception{
        final String from = this.username;
        Properties properties = System.getProperties();
        properties.setProperty("mail.smtp.host", this.host);
        properties.put("mail.smtp.auth", "true");
        properties.put("mail.smtp.port", this.port);
        properties.put("mail.smtp.socketFactory.port", this.port);
        properties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        properties.put("mail.smtp.socketFactory.fallback", "false");
        Session session = Session.getDefaultInstance(properties, new Authenticator() {
            protected PasswordAuthentication getPasswordAuthentication() {
                // password here is the email.password field of the enclosing instance, captured by
                // this anonymous Authenticator.
                return new PasswordAuthentication(from, password);
            }
        });
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        String mail = user.getMail();
        message.addRecipient(javax.mail.Message.RecipientType.TO, new InternetAddress(mail));
        message.setSubject("登录验证码!");
        message.setText("您的登陆验证码为：" + code);
        Transport.send(message);
    }

    /**
     * Draws four characters uniformly from the ten digits using SecureRandom, which gives 10^4
     * possible codes, and leading zeros are kept.
     */
    private String generateCaptcha() {

        String oldKey = null;
        int length = 4;
        SecureRandom random = new SecureRandom();
        String template = "1234567890";
        StringBuilder s = new StringBuilder();
        // 生成验证码
        for (int i = 0; i < length; i++) {
            int tempIndex = random.nextInt(template.length());
            char tempNum = template.charAt(tempIndex);
            s.append(tempNum);
        }
        return s.toString();
    }
    /**
     * OMP登录
     * @param param
     * @param request
     * @return
     */
    @Override
    public ReturnMsg userLoginOmp(Map<String, Object> param, HttpServletRequest request) {
        // OMP login. The token is resolved to user data, the local record keyed by the OMP userId
        // is created or overwritten through addOrUpdateUser, and the session is bound. The
        // response carries the success message "登录成功".
        Return msg = new Return();
        if (StrUtils.isNull(param.get("omp_token"))) {
            msg.setFailMsg("用户已失效");
            return msg.msg();
        }
        //调用omp接口查询用户信息
        Map<String, Object> result = checkOmpAuchByToken(param.get("omp_token").toString());
        // A null result means checkOmpAuchByToken hit an exception. A status other than 0 shows
        // the remote message when one exists, and otherwise "登录失败".
        if (result == null || !Objects.equals(result.get("status"), 0)) {
            msg.setFailMsg(result == null || result.get("message") == null ? "登录失败" : result.get("message").toString());
            return msg.msg();
        } else {
            Map<String, Object> date = (Map<String, Object>) result.get("data");
            // userId, userCode and userName must be present in data, because toString throws on a
            // missing value. userEmail falls back to "".
            String userId = date.get("userId").toString();
            String userCode = date.get("userCode").toString();
            String userName = date.get("userName").toString();
            String userEmail = StrUtils.isNull(date.get("userEmail"))?"": date.get("userEmail").toString();
            //查询用户信息
            RmsUser rmsUser = dao.findOne(RmsUser.n().where()
                    .addEq(RmsUser.PK_UUID, userId).model());
            // "A" makes addOrUpdateUser insert the record and grant roles and data rights. "U"
            // updates the existing row and evicts its caches.
            String flag = "A";
            if (!StrUtils.isNull(rmsUser)) {
                flag = "U";
            }else{
                rmsUser = new RmsUser();
            }
            // These fields are written even on an existing record, so OMP values replace local
            // ones on every login.
            rmsUser.setPkUuid(userId);
            rmsUser.setUserId(userCode);
            rmsUser.setUserName(userName);
            rmsUser.setUserSource(RmsUserSourceEnum.yg.getCode());
            rmsUser.setMail(userEmail);
            //配置信息
            addOrUpdateUser(rmsUser,flag);

            // 构造登录用户并绑定session
            User userAuth = new User();
            userAuth.setUserName(rmsUser.getUserName());
            userAuth.setUserCode(rmsUser.getUserId());
            userAuth.setPkUuid(rmsUser.getPkUuid());
            userAuth.setOrganId(rmsUser.getOrganId());
            request.getSession().setAttribute("UserAuthority", userAuth);// 一个登陆用户的标志（session做绑定）
            LoginUserInfoVo userInfoVo = new LoginUserInfoVo();// 用户登陆成功之后sessionID
            userInfoVo.setAccessToken(request.getSession().getId());
            userInfoVo.setDirectLogin(nacosConfig.getDirectLogin());
            Ulog.info("是否直接登录跳转" + nacosConfig.getDirectLogin());
            RmsLimitVo limitVo = wrapperUserLimit(rmsUser.getPkUuid());
            if (Objects.equals(nacosConfig.getDirectLogin(), 1)  // 判断是否直接 登陆 的标志 DirectLogin = 1
                    && !CollectionUtils.isEmpty(limitVo.getResourceLimitMap())
                    && !CollectionUtils.isEmpty(limitVo.getResourceLimitMap().get("APP"))) {
                userInfoVo.setAppId(String.valueOf(limitVo.getResourceLimitMap().get("APP").get(0).get("data_id")));
            }
            msg.setDataTable(new Object[]{userInfoVo});
            msg.setSuccessMsg("登录成功");
            return msg.msg();
        }
    }

    /**
     * Reads the userAuth<source>.* properties for the user's source and applies the configured
     * password, organ, role, channel, platform and privilegeLevel. For example, source code "X"
     * reads "userAuthX.role". Grants are attached only when flag is "A".
     */
    private void addOrUpdateUser(RmsUser rmsUser,String flag){
        String source = rmsUser.getUserSource();
        //配置信息
        String role = environment.getProperty("userAuth"+source+".role");
        String organ = environment.getProperty("userAuth"+source+".organ");
        String channel = environment.getProperty("userAuth"+source+".channel");
        String platform = environment.getProperty("userAuth"+source+".platform");
        String privilegeLevel = environment.getProperty("userAuth"+source+".privilegeLevel");
        String userPwd = environment.getProperty("userAuth"+source+".userPwd");
        // The configured password replaces the current one on both insert and update, and it is
        // hashed at the setPassword call below.
        rmsUser.setUserPwd(userPwd);
        List<String> organList = new ArrayList<>();
        // organ is a comma list such as "10,20". The first entry, "10", becomes the organId, and
        // the whole list becomes the ORGAN data authority.
        if(!StrUtils.isNull(organ) && !"all".equals(organ)){
            String[] organStrs = organ.split(",");
            organList = Arrays.asList(organStrs);
            rmsUser.setOrganId(organStrs[0]);
            RmsOrgan rmsOrgan = dao.findOne(RmsOrgan.n().where()
                    .addEq(RmsOrgan.ORGAN_ID, organStrs[0]).model());

            // organName is a fixed label when the organ row exists, and "" when it does not.
            rmsUser.setOrganName(StrUtils.isNull(rmsOrgan)?"":"示例总公司");
        }else{
            // An empty value or "all" gives the default organ "1000000" and grants every active
            // organ. That list is cached for 24 hours under "allOrganList".
            rmsUser.setOrganId("1000000");
            rmsUser.setOrganName("示例总公司");
            organList = (List) CacheManager.get("allOrganList");
            if(CollectionUtils.isEmpty(organList)){
                List<RmsOrgan> allOrganList = dao.findAll(RmsOrgan.n().where().addEq(RmsOrgan.DATA_FLAG,"1").model());
                if(!CollectionUtils.isEmpty(allOrganList)){
                    organList = allOrganList.stream().map(RmsOrgan::getOrganId).collect(Collectors.toList());
                    CacheManager.put("allOrganList", organList, 60*60*24);
                }else{
                    organList.add("1000000");
                }
            }
        }
        rmsUser.setUserState(RmsEnum.BusinessStatus.EFCTIV.getType());
        // The salt comes from pkUuid, which the caller has already set to the OMP userId.
        setPassword(rmsUser);
        String pkUuid = rmsUser.getPkUuid();
        if("A".equals(flag)){
            //保存用户到本地库
            dao.save(rmsUser);
            dao.save(RmsPasswordHist.n().setPkUuid(rmsUser.getPkUuid()).setUserPwd(rmsUser.getUserPwd()));
            //设置角色
            userSrv.addRole(pkUuid, Arrays.asList(role.split(",")));
            //设置机构
            List<String> halfCheckList = new ArrayList<>();
            // A list holding one empty string is passed as the half-checked list for every data
            // authority type.
            halfCheckList.add("");
            userSrv.addDataAuth(pkUuid, "ORGAN", organList,halfCheckList);
            // 渠道
            userSrv.addDataAuth(pkUuid, "CHANNEL", Arrays.asList(channel.split(",")),halfCheckList);
            // 系统平台
            userSrv.addDataAuth(pkUuid, "Platform", Arrays.asList(platform.split(",")),halfCheckList);
            // 权限等级
            userSrv.addDataAuth(pkUuid, "PrivilegeLevel", Arrays.asList(privilegeLevel.split(",")),halfCheckList);
        }else{
            // The update is keyed on PK_UUID. Existing role and data grants are left unchanged on
            // this path.
            rmsUser.where().addEq(RmsUser.PK_UUID, pkUuid);
            dao.update(rmsUser);  // 更新用户
            //清除缓存
            CacheManager.remove("USER_INFO_" + pkUuid);
            CacheManager.remove("USER_LIMIT_" + pkUuid);
        }
    }

    // 组装用户的角色及资源权限
    private RmsLimitVo wrapperUserLimit(String pkUuid) {
        // Builds the user's RmsLimitVo from three queries: the roles joined through
        // rms_user_roles, resource grants on those roles, and resource grants made directly to the
        // user. Grants are grouped by resource_type, user grants are merged ahead of role grants,
        // and the result is cached for seven days.
        String sql = "SELECT rur.pk_uuid, rr.* FROM rms_user_roles rur, rms_role rr " +
                "      WHERE rur.role_id = rr.role_id AND rur.pk_uuid = ?";
        List<Map<String, Object>> roles = dao.findAll(sql, false, dao.args(pkUuid));
        // 没有角色时仍加载用户授权
        if (CollectionUtils.isEmpty(roles)) {
            // A user with no roles still gets direct grants loaded, because the streams below then
            // run over an empty list.
            roles = new ArrayList<>();
        }
        // 解析角色列表
        List<RmsRole> rolesList = roles.stream().map(o -> JsonUtils.map2Class(o, RmsRole.class)).collect(Collectors.toList());
        // 角色授权查询语句
        String roleAuthSql = "select t1.* from rms_resources_auth t1 " +
                " where t1.relate_tab = ? " +
                " and t1.relate_field = ? " +
                " and t1.relate_fk in (select " +
                "  role_id from rms_user_roles p1 " +
                " where p1.pk_uuid = ?) ";
        // 查询角色授权资源数据
        List<Map<String, Object>> roleAuthList = dao.findAll(roleAuthSql + " ＃NOTCHECK", false, dao.args("rms_role", "role_id", pkUuid));
        // 按照资源类型分割开
        Map<String, List<Map<String, Object>>> roleAuthMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(roleAuthList)) {
            // groupingBy uses String.valueOf, so a null resource_type is grouped under the key
            // "null".
            roleAuthMap = roleAuthList.stream().collect(Collectors.groupingBy(o -> String.valueOf(o.get("resource_type"))));
        }
        // 用户授权
        String userAuthSql = "select t1.* from rms_resources_auth t1 " +
                " where t1.relate_tab = ? " +
                " and t1.relate_field = ? " +
                " and t1.relate_fk = ?";
        List<Map<String, Object>> userAuthList = dao.findAll(userAuthSql + " ＃NOTCHECK", false, dao.args("rms_user", "pk_uuid", pkUuid));
        // 按照资源类型分割开
        Map<String, List<Map<String, Object>>> userAuthMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(userAuthList)) {
            userAuthMap = userAuthList.stream().collect(Collectors.groupingBy(o -> String.valueOf(o.get("resource_type"))));
        }

        RmsLimitVo vo = new RmsLimitVo();
        vo.setRolesList(rolesList);
        // 先存放用户权限
        vo.getResourceLimitMap().putAll(userAuthMap);
        // 角色权限
        roleAuthMap.forEach((type, list) -> vo.getResourceLimitMap().merge(type, list, (userList, roleList) -> {
            List<Map<String, Object>> merged = new ArrayList<>(userList);
            merged.addAll(roleList);
            return merged;
        }));
        // 存放缓存一周
        CacheManager.put("USER_LIMIT_" + pkUuid, vo, 60 * 60 * 24 * 7);
        return vo;
    }

    /**
     * 根据OMP token查询用户信息，失败时返回null
     *
     * @param token
     */
    public Map<String, Object>  checkOmpAuchByToken(String  token) {
        // Sends the token as a Bearer Authorization header. Any exception, including a parse
        // failure, makes the method return null.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", "Bearer " + token);
        String resultStr = "";
        // When userAuth<yg code>.flag equals "1", a fixed JSON reply is used instead of the remote
        // call.
        String testFlag = environment.getProperty("userAuth"+RmsUserSourceEnum.yg.getCode()+".flag");
        try {
            if("1".equals(testFlag)){
                resultStr = "{\"status\":0,\"statusText\":\"Success\",\"message\":\"Success\",\"timestamp\":1717645583682,\"data\":{\"userId\":\"b88f1480\",\"userName\":\"测试运管20250324\",\"userCode\":\"testestyg20250324\",\"userEmail\":\"\"}}";
            }else{
                resultStr = HttpUtils.get(this.ompTokenGetUserUrl, headerMap);
            }
            Map<String, Object> result = JsonUtils.json2Map(resultStr);
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}

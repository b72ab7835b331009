/*
 * Maps one row of table rms_user, which has sixteen columns. Each column is a private field that
 * uses the same snake_case name in @Column and @JsonProperty. Every setter stores the value
 * unchanged, marks the matching static Field constant as changed on this instance's Where object,
 * and returns the instance for chaining. checkValue runs every length and required check in turn
 * and gathers the failures in one Return. The per-instance where and groupby helpers are created
 * when the object is built, so setters and the query overrides can use them at once.
 */
package com.evvivex.rms.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evvivex.msg.Return;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.group.GroupBy;
import com.evvivex.repository.core.where.Where;
import com.evvivex.utils.StrUtils;

import jakarta.persistence.Column;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import org.springframework.data.domain.Sort;

/**
 * 用户 模型
 */
@Table(name = "rms_user")
public class RmsUser extends AbsModel {
    /**
     * unionId and openId are both optional; checkValue only caps each at 64 characters.
     */
    @Column(name = "union_id")
    @JsonProperty("union_id")
    private String unionId;
    
    @Column(name = "open_id")
    @JsonProperty("open_id")
    private String openId;
    
    /**
     * Required, and limited to 32 characters like the same column in the search-history model.
     */
    @Column(name = "pk_uuid")
    @JsonProperty("pk_uuid")
    private String pkUuid;
    
    @Column(name = "user_id")
    @JsonProperty("user_id")
    private String userId;
    
    @Column(name = "user_name")
    @JsonProperty("user_name")
    private String userName;
    
    @Column(name = "user_pwd")
    @JsonProperty("user_pwd")
    private String userPwd;
    
    @Column(name = "phone_number")
    @JsonProperty("phone_number")
    private String phoneNumber;
    
    @Column(name = "email")
    @JsonProperty("email")
    private String email;
    
    @Column(name = "card_id")
    @JsonProperty("card_id")
    private String cardId;
    
    @Column(name = "profile_photo")
    @JsonProperty("profile_photo")
    private String profilePhoto;
    
    @Column(name = "referrer")
    @JsonProperty("referrer")
    private String referrer;
    
    @Column(name = "user_state")
    @JsonProperty("user_state")
    private String userState;
    
    @Column(name = "organ_id")
    @JsonProperty("organ_id")
    private String organId;
    
    @Column(name = "organ_name")
    @JsonProperty("organ_name")
    private String organName;
    
    /**
     * Defaults to "1", so a new instance passes both dataFlag checks until a caller sets it to
     * null.
     */
    @Column(name = "data_flag")
    @JsonProperty("data_flag")
    private String dataFlag = "1";
    
    @Column(name = "patch_memo")
    @JsonProperty("patch_memo")
    private String patchMemo;
    
    /**
     * 实例化对象
     */
    public RmsUser() {
        
    }
    
    /**
     * 实例化对象
     * 
     * @param appendWhere
     *            是否追加条件
     */
    public RmsUser(boolean appendWhere) {
        super(appendWhere);
    }

    /**
     * 检测值
     * 
     * @return
     * 检测结果，检测有异常时包含错误信息
     */
    public Return checkValue() {
        // Six columns are required: pkUuid, userId, userName, userPwd, userState and dataFlag. The
        // other ten are checked only against a length cap. No check returns early, so a single
        // call can report several problems.
        Return ret = new Return();
        String unionId = StrUtils.trimStr(this.unionId);
        // Only a length above the cap fails: a 64-character value passes and a 65-character value
        // fails, and the message reports 65.
        if(unionId.length() > 64) {
            ret.setFailMsg("[微信unionid]不能超过[64]位，实际为["+unionId.length()+"]位");
        }

        String openId = StrUtils.trimStr(this.openId);
        if(openId.length() > 64) {
            ret.setFailMsg("[微信openid]不能超过[64]位，实际为["+openId.length()+"]位");
        }

        String pkUuid = StrUtils.trimStr(this.pkUuid);
        if(pkUuid.length() > 32) {
            ret.setFailMsg("[用户主键]不能超过[32]位，实际为["+pkUuid.length()+"]位");
        }
        // Looks at the raw field rather than the trimmed copy, and runs after the length check, so
        // a value failing both gets this message last.
        if (StrUtils.isNull(this.pkUuid)) {
            ret.setFailMsg("[用户主键]不能为空");
        }

        String userId = StrUtils.trimStr(this.userId);
        if(userId.length() > 32) {
            ret.setFailMsg("[登录帐号]不能超过[32]位，实际为["+userId.length()+"]位");
        }
        if (StrUtils.isNull(this.userId)) {
            ret.setFailMsg("[登录帐号]不能为空");
        }

        String userName = StrUtils.trimStr(this.userName);
        if(userName.length() > 64) {
            ret.setFailMsg("[用户姓名]不能超过[64]位，实际为["+userName.length()+"]位");
        }
        if (StrUtils.isNull(this.userName)) {
            ret.setFailMsg("[用户姓名]不能为空");
        }

        // The cap of 128 applies to whatever string is stored in userPwd, because the setter does
        // not change it.
        String userPwd = StrUtils.trimStr(this.userPwd);
        if(userPwd.length() > 128) {
            ret.setFailMsg("[密码]不能超过[128]位，实际为["+userPwd.length()+"]位");
        }
        if (StrUtils.isNull(this.userPwd)) {
            ret.setFailMsg("[密码]不能为空");
        }

        // Optional, capped at 16 characters; an unset phoneNumber produces no failure here.
        String phoneNumber = StrUtils.trimStr(this.phoneNumber);
        if(phoneNumber.length() > 16) {
            ret.setFailMsg("[手机号码]不能超过[16]位，实际为["+phoneNumber.length()+"]位");
        }

        String email = StrUtils.trimStr(this.email);
        if(email.length() > 128) {
            ret.setFailMsg("[电子邮箱]不能超过[128]位，实际为["+email.length()+"]位");
        }

        String cardId = StrUtils.trimStr(this.cardId);
        if(cardId.length() > 32) {
            ret.setFailMsg("[身份证号]不能超过[32]位，实际为["+cardId.length()+"]位");
        }

        // profilePhoto and referrer share a cap of 32 characters and neither is required.
        String profilePhoto = StrUtils.trimStr(this.profilePhoto);
        if(profilePhoto.length() > 32) {
            ret.setFailMsg("[头像路径]不能超过[32]位，实际为["+profilePhoto.length()+"]位");
        }

        String referrer = StrUtils.trimStr(this.referrer);
        if(referrer.length() > 32) {
            ret.setFailMsg("[推荐人]不能超过[32]位，实际为["+referrer.length()+"]位");
        }

        // Both capped and required: a 9-character state fails the cap of 8, and a null state fails
        // the required check.
        String userState = StrUtils.trimStr(this.userState);
        if(userState.length() > 8) {
            ret.setFailMsg("[状态(有效/无效)]不能超过[8]位，实际为["+userState.length()+"]位");
        }
        if (StrUtils.isNull(this.userState)) {
            ret.setFailMsg("[状态(有效/无效)]不能为空");
        }

        String organId = StrUtils.trimStr(this.organId);
        if(organId.length() > 32) {
            ret.setFailMsg("[机构编码]不能超过[32]位，实际为["+organId.length()+"]位");
        }

        // organName allows 256 characters, the widest cap in this method apart from patchMemo's
        // 1024.
        String organName = StrUtils.trimStr(this.organName);
        if(organName.length() > 256) {
            ret.setFailMsg("[机构名称]不能超过[256]位，实际为["+organName.length()+"]位");
        }

        String dataFlag = StrUtils.trimStr(this.dataFlag);
        if(dataFlag.length() > 4) {
            ret.setFailMsg("[09.有效性标志]不能超过[4]位，实际为["+dataFlag.length()+"]位");
        }
        if (StrUtils.isNull(this.dataFlag)) {
            ret.setFailMsg("[09.有效性标志]不能为空");
        }

        // patchMemo is optional and only length-checked.
        String patchMemo = StrUtils.trimStr(this.patchMemo);
        if(patchMemo.length() > 1024) {
            ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为["+patchMemo.length()+"]位");
        }

        // The outcome is carried only by ret; no exception is raised for invalid values.
        return ret;
    }
    
    /**
     * 设置微信unionid
     * 
     * @param unionId
     *            微信unionid
     * @return 当前实例化对象
     */
    public RmsUser setUnionId(String unionId) {
        // This is the pattern every setter follows: assign the field, tell where() which column
        // changed, and return this so the next setter can be chained.
        this.unionId = unionId;
        where().setChangeColumn(UNION_ID);
        return this;
    }
    
    /**
     * 获取微信unionid
     * 
     * @return 微信unionid
     */
    public String getUnionId() {
        return unionId;
    }
    
    /**
     * 设置微信openid
     * 
     * @param openId
     *            微信openid
     * @return 当前实例化对象
     */
    public RmsUser setOpenId(String openId) {
        this.openId = openId;
        where().setChangeColumn(OPEN_ID);
        return this;
    }
    
    /**
     * 获取微信openid
     * 
     * @return 微信openid
     */
    public String getOpenId() {
        return openId;
    }
    
    /**
     * 设置用户主键
     * 
     * @param pkUuid
     *            用户主键
     * @return 当前实例化对象
     */
    public RmsUser setPkUuid(String pkUuid) {
        this.pkUuid = pkUuid;
        where().setChangeColumn(PK_UUID);
        return this;
    }
    
    /**
     * 获取用户主键
     * 
     * @return 用户主键
     */
    public String getPkUuid() {
        return pkUuid;
    }
    
    /**
     * 设置登录帐号
     * 
     * @param userId
     *            登录帐号
     * @return 当前实例化对象
     */
    public RmsUser setUserId(String userId) {
        this.userId = userId;
        where().setChangeColumn(USER_ID);
        return this;
    }
    
    /**
     * 获取登录帐号
     * 
     * @return 登录帐号
     */
    public String getUserId() {
        return userId;
    }
    
    /**
     * 设置用户姓名
     * 
     * @param userName
     *            用户姓名
     * @return 当前实例化对象
     */
    public RmsUser setUserName(String userName) {
        this.userName = userName;
        where().setChangeColumn(USER_NAME);
        return this;
    }
    
    /**
     * 获取用户姓名
     * 
     * @return 用户姓名
     */
    public String getUserName() {
        return userName;
    }
    
    /**
     * 设置密码
     * 
     * @param userPwd
     *            密码
     * @return 当前实例化对象
     */
    public RmsUser setUserPwd(String userPwd) {
        // Stores the value exactly as given, with no transformation, and marks USER_PWD as changed
        // like any other column.
        this.userPwd = userPwd;
        where().setChangeColumn(USER_PWD);
        return this;
    }
    
    /**
     * 获取密码
     * 
     * @return 密码
     */
    public String getUserPwd() {
        return userPwd;
    }
    
    /**
     * 设置手机号码
     * 
     * @param phoneNumber
     *            手机号码
     * @return 当前实例化对象
     */
    public RmsUser setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        where().setChangeColumn(PHONE_NUMBER);
        return this;
    }
    
    /**
     * 获取手机号码
     * 
     * @return 手机号码
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }
    
    /**
     * 设置电子邮箱
     * 
     * @param email
     *            电子邮箱
     * @return 当前实例化对象
     */
    public RmsUser setEmail(String email) {
        this.email = email;
        where().setChangeColumn(EMAIL);
        return this;
    }
    
    /**
     * 获取电子邮箱
     * 
     * @return 电子邮箱
     */
    public String getEmail() {
        return email;
    }
    
    /**
     * 设置身份证号
     * 
     * @param cardId
     *            身份证号
     * @return 当前实例化对象
     */
    public RmsUser setCardId(String cardId) {
        this.cardId = cardId;
        where().setChangeColumn(CARD_ID);
        return this;
    }
    
    /**
     * 获取身份证号
     * 
     * @return 身份证号
     */
    public String getCardId() {
        return cardId;
    }
    
    /**
     * 设置头像路径
     * 
     * @param profilePhoto
     *            头像路径
     * @return 当前实例化对象
     */
    public RmsUser setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
        where().setChangeColumn(PROFILE_PHOTO);
        return this;
    }
    
    /**
     * 获取头像路径
     * 
     * @return 头像路径
     */
    public String getProfilePhoto() {
        return profilePhoto;
    }
    
    /**
     * 设置推荐人
     * 
     * @param referrer
     *            推荐人
     * @return 当前实例化对象
     */
    public RmsUser setReferrer(String referrer) {
        this.referrer = referrer;
        where().setChangeColumn(REFERRER);
        return this;
    }
    
    /**
     * 获取推荐人
     * 
     * @return 推荐人
     */
    public String getReferrer() {
        return referrer;
    }
    
    /**
     * 设置状态(有效/无效)
     * 
     * @param userState
     *            状态(有效/无效)
     * @return 当前实例化对象
     */
    public RmsUser setUserState(String userState) {
        // userState is one of the six required columns in checkValue.
        this.userState = userState;
        where().setChangeColumn(USER_STATE);
        return this;
    }
    
    /**
     * 获取状态(有效/无效)
     * 
     * @return 状态(有效/无效)
     */
    public String getUserState() {
        return userState;
    }
    
    /**
     * 设置机构编码
     * 
     * @param organId
     *            机构编码
     * @return 当前实例化对象
     */
    public RmsUser setOrganId(String organId) {
        this.organId = organId;
        where().setChangeColumn(ORGAN_ID);
        return this;
    }
    
    /**
     * 获取机构编码
     * 
     * @return 机构编码
     */
    public String getOrganId() {
        return organId;
    }
    
    /**
     * 设置机构名称
     * 
     * @param organName
     *            机构名称
     * @return 当前实例化对象
     */
    public RmsUser setOrganName(String organName) {
        this.organName = organName;
        where().setChangeColumn(ORGAN_NAME);
        return this;
    }
    
    /**
     * 获取机构名称
     * 
     * @return 机构名称
     */
    public String getOrganName() {
        return organName;
    }
    
    /**
     * 设置09.有效性标志
     * 
     * @param dataFlag
     *            09.有效性标志
     * @return 当前实例化对象
     */
    public RmsUser setDataFlag(String dataFlag) {
        this.dataFlag = dataFlag;
        where().setChangeColumn(DATA_FLAG);
        return this;
    }
    
    /**
     * 获取09.有效性标志
     * 
     * @return 09.有效性标志
     */
    public String getDataFlag() {
        return dataFlag;
    }
    
    /**
     * 设置10.数补备注
     * 
     * @param patchMemo
     *            10.数补备注
     * @return 当前实例化对象
     */
    public RmsUser setPatchMemo(String patchMemo) {
        this.patchMemo = patchMemo;
        where().setChangeColumn(PATCH_MEMO);
        return this;
    }
    
    /**
     * 获取10.数补备注
     * 
     * @return 10.数补备注
     */
    public String getPatchMemo() {
        return patchMemo;
    }
    
    /**
     * 设置查询字段
     * 
     * @param fields
     *            查询字段
     * @return 当前实例化对象
     */
    @Override
    @JsonIgnore
    public RmsUser select(Field... fields) {
        // Overrides select only to return RmsUser, so field selection can be chained with the
        // setters.
        super.select(fields);
        return this;
    }
    
    /**
     * Created once per instance from this and excluded from persistence and JSON. Every setter
     * depends on it through where().
     */
    @Transient
    @JsonIgnore
    private Where<RmsUser> where = Where.getInstance(this);
    
    /**
     * 当前条件对象
     * @return Where对象
     */
    @Override
    @JsonIgnore
    public Where<RmsUser> where() {
        // Returns the instance held in the field rather than building a new one, so every change
        // recorded by setters accumulates on the same Where object.
        return where;
    }
    /**
     * Per-instance grouping helper, excluded from persistence and JSON in the same way as where.
     */
    @Transient
    @JsonIgnore
    private GroupBy<RmsUser> groupby = GroupBy.getInstance(this);
    /**
     * 当前分组对象
     * @return 分组对象
     */
    @JsonIgnore
    public GroupBy<RmsUser> groupBy() { 
        return groupby;
    }
    
    /**
     * 排序对象
     * @param order
     *            排序对象
     * @return 当前实例化对象
     */
    @Override
    @JsonIgnore
    public RmsUser setOrderBy(Sort.Order... order) {
    	// Passes the sort orders to AbsModel and returns this, keeping the chain typed as RmsUser.
    	super.setOrderBy(order);
        return this;
    }
    
    /**
     * 创建实例
     */
    @JsonIgnore
    public static RmsUser n() {
        // Static shorthand for the no-argument constructor, so a chain can start with RmsUser.n().
        return new RmsUser();
    }
    
    /**
     * 创建实例
     */
    @JsonIgnore
    public static RmsUser n(boolean appendWhere) {
        // Forwards appendWhere to the constructor that passes it to AbsModel.
        return new RmsUser(appendWhere);
    }
    
    /**
     * Each Field holds the Java property name, the database column name and the label that
     * checkValue also uses in its messages. Setters pass these constants to setChangeColumn.
     */
    @Transient
    public static final Field UNION_ID = new Field("unionId", "union_id","微信unionid");

    @Transient
    public static final Field OPEN_ID = new Field("openId", "open_id","微信openid");

    @Transient
    public static final Field PK_UUID = new Field("pkUuid", "pk_uuid","用户主键");

    @Transient
    public static final Field USER_ID = new Field("userId", "user_id","登录帐号");

    @Transient
    public static final Field USER_NAME = new Field("userName", "user_name","用户姓名");

    /**
     * Names the password column for setters and query builders, in the same form as the other
     * constants.
     */
    @Transient
    public static final Field USER_PWD = new Field("userPwd", "user_pwd","密码");

    @Transient
    public static final Field PHONE_NUMBER = new Field("phoneNumber", "phone_number","手机号码");

    @Transient
    public static final Field EMAIL = new Field("email", "email","电子邮箱");

    @Transient
    public static final Field CARD_ID = new Field("cardId", "card_id","身份证号");

    @Transient
    public static final Field PROFILE_PHOTO = new Field("profilePhoto", "profile_photo","头像路径");

    @Transient
    public static final Field REFERRER = new Field("referrer", "referrer","推荐人");

    /**
     * The label here matches the one checkValue puts in both of its userState messages.
     */
    @Transient
    public static final Field USER_STATE = new Field("userState", "user_state","状态(有效/无效)");

    @Transient
    public static final Field ORGAN_ID = new Field("organId", "organ_id","机构编码");

    @Transient
    public static final Field ORGAN_NAME = new Field("organName", "organ_name","机构名称");

    /**
     * DATA_FLAG and PATCH_MEMO use the same property names, columns and labels as the matching
     * constants in the search-history model.
     */
    @Transient
    public static final Field DATA_FLAG = new Field("dataFlag", "data_flag","09.有效性标志");

    @Transient
    public static final Field PATCH_MEMO = new Field("patchMemo", "patch_memo","10.数补备注");

}

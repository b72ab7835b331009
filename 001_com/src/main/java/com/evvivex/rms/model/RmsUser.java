/*
 * Maps one row of the rms_user table to an entity whose fields carry both the JPA column name and
 * the JSON property name. Each setter stores its value, records the matching static Field constant
 * with the object's own Where, and returns the same object, so a record or query can be built in
 * one chain starting from n(). The per-instance Where and GroupBy helpers are built from this
 * object and kept out of both persistence and JSON. checkValue() tests every column's trimmed
 * length against its limit and five columns for presence, gathering the failures in a Return.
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
 * RMS的用户表
 */
@jakarta.persistence.Table(name = "rms_user")
public class RmsUser extends AbsModel {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible across recompiles for as long
     * as this value is left unchanged.
     */
    private static final long serialVersionUID = -7029833704178716755L;

    /**
     * 身份证号 varchar(32)
     */
    @Column(name = "card_id")
    @JsonProperty("card_id")
    private String cardId;

    /**
     * 微信openid varchar(64)
     */
    @Column(name = "open_id")
    @JsonProperty("open_id")
    private String openId;

    /**
     * 机构编码 varchar(32)
     */
    @Column(name = "organ_id")
    @JsonProperty("organ_id")
    private String organId;

    /**
     * 机构名称 varchar(256)
     */
    @Column(name = "organ_name")
    @JsonProperty("organ_name")
    private String organName;

    /**
     * 数补备注 varchar(1024)
     */
    @Column(name = "patch_memo")
    @JsonProperty("patch_memo")
    private String patchMemo;

    /**
     * 手机号码 varchar(16)
     */
    @Column(name = "phone_number")
    @JsonProperty("phone_number")
    private String phoneNumber;

    /**
     * 用户主键 varchar(32)
     */
    @Column(name = "pk_uuid")
    @JsonProperty("pk_uuid")
    private String pkUuid;

    /**
     * 头像路径 varchar(32)
     */
    @Column(name = "profile_photo")
    @JsonProperty("profile_photo")
    private String profilePhoto;

    /**
     * 推荐人 varchar(32)
     */
    @Column(name = "referrer")
    @JsonProperty("referrer")
    private String referrer;

    /**
     * 微信unionid varchar(64)
     */
    @Column(name = "union_id")
    @JsonProperty("union_id")
    private String unionId;

    /**
     * 登录帐号 varchar(32)
     */
    @Column(name = "user_id")
    @JsonProperty("user_id")
    private String userId;

    /**
     * 用户姓名 varchar(64)
     */
    @Column(name = "user_name")
    @JsonProperty("user_name")
    private String userName;

    /**
     * 密码 varchar(128)
     */
    @Column(name = "user_pwd")
    @JsonProperty("user_pwd")
    private String userPwd;

    /**
     * 状态(有效/无效) varchar(8)
     */
    @Column(name = "user_state")
    @JsonProperty("user_state")
    private String userState;
    
    /**
     * 用户来源
     */
    @Column(name = "user_source")
    @JsonProperty("user_source")
    private String userSource;
    
    /**
     * 邮件
     */
    @Column(name = "mail")
    @JsonProperty("mail")
    private String mail;

    public RmsUser() {
        super();
    }

    /**
     * Passes the flag unchanged to AbsModel; n(boolean) is the factory shortcut for this
     * constructor.
     */
    public RmsUser(boolean appendWhere) {
        super(appendWhere);
    }

    /**
     * 字段长度及非空检查
     * 
     * @return 返回信息
     */
    public Return checkValue() {
        // No check returns early, so every rule below runs on every call and each failure is
        // reported through setFailMsg on this one Return.
        Return ret = new Return();
        String temp;
        // Lengths are taken from StrUtils.trimStr's result rather than the raw field, and the
        // limits match the varchar sizes noted on the fields; for example a card id of 33
        // characters fails with a message ending in 实际为[33]位.
        temp = StrUtils.trimStr(cardId);
        if (temp.length() > 32)
            ret.setFailMsg("[身份证号]不能超过[32]位，实际为[" + temp.length() + "]位");

        temp = StrUtils.trimStr(openId);
        if (temp.length() > 64)
            ret.setFailMsg("[微信openid]不能超过[64]位，实际为[" + temp.length() + "]位");

        temp = StrUtils.trimStr(organId);
        if (temp.length() > 32)
            ret.setFailMsg("[机构编码]不能超过[32]位，实际为[" + temp.length() + "]位");

        temp = StrUtils.trimStr(organName);
        if (temp.length() > 256)
            ret.setFailMsg("[机构名称]不能超过[256]位，实际为[" + temp.length() + "]位");

        temp = StrUtils.trimStr(patchMemo);
        if (temp.length() > 1024)
            ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为[" + temp.length() + "]位");

        temp = StrUtils.trimStr(phoneNumber);
        if (temp.length() > 16)
            ret.setFailMsg("[手机号码]不能超过[16]位，实际为[" + temp.length() + "]位");

        temp = StrUtils.trimStr(pkUuid);
        if (temp.length() > 32)
            ret.setFailMsg("[用户主键]不能超过[32]位，实际为[" + temp.length() + "]位");

        // Required columns get a second check with StrUtils.isNull on the raw value; in this
        // method the required ones are pkUuid, userId, userName, userPwd and userState.
        if (StrUtils.isNull(pkUuid))
            ret.setFailMsg("[用户主键]不能为空");

        temp = StrUtils.trimStr(profilePhoto);
        if (temp.length() > 32)
            ret.setFailMsg("[头像路径]不能超过[32]位，实际为[" + temp.length() + "]位");

        temp = StrUtils.trimStr(referrer);
        if (temp.length() > 32)
            ret.setFailMsg("[推荐人]不能超过[32]位，实际为[" + temp.length() + "]位");

        temp = StrUtils.trimStr(unionId);
        if (temp.length() > 64)
            ret.setFailMsg("[微信unionid]不能超过[64]位，实际为[" + temp.length() + "]位");

        temp = StrUtils.trimStr(userId);
        if (temp.length() > 32)
            ret.setFailMsg("[登录帐号]不能超过[32]位，实际为[" + temp.length() + "]位");

        if (StrUtils.isNull(userId))
            ret.setFailMsg("[登录帐号]不能为空");

        temp = StrUtils.trimStr(userName);
        if (temp.length() > 64)
            ret.setFailMsg("[用户姓名]不能超过[64]位，实际为[" + temp.length() + "]位");

        if (StrUtils.isNull(userName))
            ret.setFailMsg("[用户姓名]不能为空");

        temp = StrUtils.trimStr(userPwd);
        if (temp.length() > 128)
            ret.setFailMsg("[密码]不能超过[128]位，实际为[" + temp.length() + "]位");

        if (StrUtils.isNull(userPwd))
            ret.setFailMsg("[密码]不能为空");

        temp = StrUtils.trimStr(userState);
        if (temp.length() > 8)
            ret.setFailMsg("[状态(有效/无效)]不能超过[8]位，实际为[" + temp.length() + "]位");

        if (StrUtils.isNull(userState))
            ret.setFailMsg("[状态(有效/无效)]不能为空");
        
        // userSource is held to 8 characters but, unlike the five required columns, has no
        // presence check.
        temp = StrUtils.trimStr(userSource);
        if (temp.length() > 8)
            ret.setFailMsg("[来源]不能超过[8]位，实际为[" + temp.length() + "]位");

        // The Return is handed back whether or not a check failed, so callers must inspect it to
        // learn the outcome.
        return ret;
    }

    /**
     * Every setter follows this pattern: assign the field, tell where() which column changed
     * through the matching static Field, then return this for chaining; assigning the field
     * directly would leave that change unrecorded in the Where.
     */
    public RmsUser setCardId(String cardId) {
        this.cardId = cardId;
        this.where().setChangeColumn(CARD_ID);
        return this;
    }

    public String getCardId() {
        return cardId;
    }

    public RmsUser setOpenId(String openId) {
        this.openId = openId;
        this.where().setChangeColumn(OPEN_ID);
        return this;
    }

    public String getOpenId() {
        return openId;
    }

    public RmsUser setOrganId(String organId) {
        this.organId = organId;
        this.where().setChangeColumn(ORGAN_ID);
        return this;
    }

    public String getOrganId() {
        return organId;
    }

    public RmsUser setOrganName(String organName) {
        this.organName = organName;
        this.where().setChangeColumn(ORGAN_NAME);
        return this;
    }

    public String getOrganName() {
        return organName;
    }

    public RmsUser setPatchMemo(String patchMemo) {
        this.patchMemo = patchMemo;
        this.where().setChangeColumn(PATCH_MEMO);
        return this;
    }

    public String getPatchMemo() {
        return patchMemo;
    }

    public RmsUser setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        this.where().setChangeColumn(PHONE_NUMBER);
        return this;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public RmsUser setPkUuid(String pkUuid) {
        this.pkUuid = pkUuid;
        this.where().setChangeColumn(PK_UUID);
        return this;
    }

    public String getPkUuid() {
        return pkUuid;
    }

    public RmsUser setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
        this.where().setChangeColumn(PROFILE_PHOTO);
        return this;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public RmsUser setReferrer(String referrer) {
        this.referrer = referrer;
        this.where().setChangeColumn(REFERRER);
        return this;
    }

    public String getReferrer() {
        return referrer;
    }

    public RmsUser setUnionId(String unionId) {
        this.unionId = unionId;
        this.where().setChangeColumn(UNION_ID);
        return this;
    }

    public String getUnionId() {
        return unionId;
    }

    public RmsUser setUserId(String userId) {
        this.userId = userId;
        this.where().setChangeColumn(USER_ID);
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public RmsUser setUserName(String userName) {
        this.userName = userName;
        this.where().setChangeColumn(USER_NAME);
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public RmsUser setUserPwd(String userPwd) {
        this.userPwd = userPwd;
        this.where().setChangeColumn(USER_PWD);
        return this;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public RmsUser setUserState(String userState) {
        this.userState = userState;
        this.where().setChangeColumn(USER_STATE);
        return this;
    }

    public String getUserState() {
        return userState;
    }
    public RmsUser setMail(String mail) {
        this.mail = mail;
        this.where().setChangeColumn(MAIL);
        return this;
    }

    public RmsUser setUserSource(String userSource) {
        this.userSource = userSource;
        this.where().setChangeColumn(USER_SOURCE);
        return this;
    }

    public String getMail() { 
        return mail ;
    }

    public String getUserSource() {
        return userSource;
    }


    /**
     * Delegates to AbsModel and then returns this typed as RmsUser, so chained calls after select
     * keep access to the subclass setters; JsonIgnore keeps it out of serialization.
     */
    @Override
    @JsonIgnore
    public RmsUser select(Field... fields) {
        super.select(fields);

        return this;
    }

    /**
     * Built by Where.getInstance(this) as part of construction, which in Java runs only after
     * AbsModel's constructor returns; the setters dereference this field, so a setter reached from
     * the superclass constructor would find it null. Transient and JsonIgnore keep it from being
     * treated as a column or written to JSON.
     */
    @jakarta.persistence.Transient
    @JsonIgnore
    private Where<RmsUser> where = Where.getInstance(this);

    @JsonIgnore
    public Where<RmsUser> where() {
        return where;
    }

    /**
     * A GroupBy built per instance from this object in the same way as where, and likewise
     * excluded from persistence and JSON.
     */
    @jakarta.persistence.Transient
    @JsonIgnore
    private GroupBy<RmsUser> groupby = GroupBy.getInstance(this);

    @JsonIgnore
    public GroupBy<RmsUser> groupBy() {
        return groupby;
    }

    /**
     * Same covariant override as select: the ordering is stored by AbsModel and this is returned
     * as RmsUser so the chain can continue.
     */
    @Override
    @JsonIgnore
    public RmsUser setOrderBy(Sort.Order... order) {
        super.setOrderBy(order);
        return this;
    }

    /**
     * Static factory equivalent to the no-arg constructor, letting a chain start in one
     * expression, for example RmsUser.n().setUserId(id).
     */
    @JsonIgnore
    public static RmsUser n() {
        return new RmsUser();
    }

    @JsonIgnore
    public static RmsUser n(boolean appendWhere) {
        return new RmsUser(appendWhere);
    }

    @jakarta.persistence.Transient
    public static final Field CARD_ID = new Field("cardId", "card_id");

    @jakarta.persistence.Transient
    public static final Field OPEN_ID = new Field("openId", "open_id");

    @jakarta.persistence.Transient
    public static final Field ORGAN_ID = new Field("organId", "organ_id");

    @jakarta.persistence.Transient
    public static final Field ORGAN_NAME = new Field("organName", "organ_name");

    @jakarta.persistence.Transient
    public static final Field PATCH_MEMO = new Field("patchMemo", "patch_memo");

    @jakarta.persistence.Transient
    public static final Field PHONE_NUMBER = new Field("phoneNumber", "phone_number");

    @jakarta.persistence.Transient
    public static final Field PK_UUID = new Field("pkUuid", "pk_uuid");

    @jakarta.persistence.Transient
    public static final Field PROFILE_PHOTO = new Field("profilePhoto", "profile_photo");

    @jakarta.persistence.Transient
    public static final Field REFERRER = new Field("referrer", "referrer");

    @jakarta.persistence.Transient
    public static final Field UNION_ID = new Field("unionId", "union_id");

    @jakarta.persistence.Transient
    public static final Field USER_ID = new Field("userId", "user_id");

    @jakarta.persistence.Transient
    public static final Field USER_NAME = new Field("userName", "user_name");

    @jakarta.persistence.Transient
    public static final Field USER_PWD = new Field("userPwd", "user_pwd");

    @jakarta.persistence.Transient
    public static final Field USER_STATE = new Field("userState", "user_state");
    
    @jakarta.persistence.Transient
    public static final Field USER_SOURCE = new Field("userSource", "user_source");
    
    @jakarta.persistence.Transient
    public static final Field MAIL = new Field("mail", "mail");
}

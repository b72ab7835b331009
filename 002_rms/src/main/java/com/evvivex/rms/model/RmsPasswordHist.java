/*
 * Maps one row of rms_password_hist, holding a user key, a stored password value, a validity flag
 * and a memo, to a Java object with snake_case JSON names. Setters store a value and record the
 * matching static Field on the where() builder through setChangeColumn, returning this for
 * chaining. checkValue applies length and empty rules to the current values, all into one Return.
 * dataFlag defaults to "1".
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
 * 密码历史记录表
 */
@Table(name = "rms_password_hist")
public class RmsPasswordHist extends AbsModel {

    /**
     * 用户主键
     */
    @Column(name = "pk_uuid")
    @JsonProperty("pk_uuid")
    private String pkUuid;

    /**
     * 密码
     */
    @Column(name = "user_pwd")
    @JsonProperty("user_pwd")
    private String userPwd;

    /**
     * 有效性标志
     */
    @Column(name = "data_flag")
    @JsonProperty("data_flag")
    private String dataFlag = "1";

    /**
     * 数补备注
     */
    @Column(name = "patch_memo")
    @JsonProperty("patch_memo")
    private String patchMemo;
    /**
     * Used by n(). The field initializers create the builders and set dataFlag to "1".
     */
    public RmsPasswordHist() {}

    /**
     * Hands appendWhere to the superclass constructor unchanged. Used by n(boolean).
     */
    public RmsPasswordHist(boolean appendWhere) {
        super(appendWhere);
    }

    /**
     * 数据校验
     *
     * @return 校验返回实体
     */
    public Return checkValue() {
        // Every rule below runs on each call, because none of them returns early.
        Return ret = new Return();

        // 用户主键  [pkUuid]

        // 判断用户主键长度  最大长度
        String pkUuidTrim = StrUtils.trimStr(this.pkUuid);

        // Uses the same 32-character limit on the user key as the error-record class, measured on
        // the copy from StrUtils.trimStr.
        if (pkUuidTrim.length() > 32) {
            ret.setFailMsg("[用户主键]不能超过[32]位，实际为[" + pkUuidTrim.length() + "]位");
        }

        // 判断用户主键是否为空  是否为空
        if (StrUtils.isNull(this.pkUuid)) {
            ret.setFailMsg("[用户主键]不能为空");
        }

        // 密码  [userPwd]

        // 判断密码长度  最大长度
        String userPwdTrim = StrUtils.trimStr(this.userPwd);

        // The password column allows 128 characters, measured on the trimmed copy. Only length and
        // emptiness are checked here, not content.
        if (userPwdTrim.length() > 128) {
            ret.setFailMsg("[密码]不能超过[128]位，实际为[" + userPwdTrim.length() + "]位");
        }

        // 判断密码是否为空  是否为空
        if (StrUtils.isNull(this.userPwd)) {
            ret.setFailMsg("[密码]不能为空");
        }

        // 有效性标志  [dataFlag]

        // 判断有效性标志长度  最大长度
        String dataFlagTrim = StrUtils.trimStr(this.dataFlag);

        // The default "1" passes this 4-character limit. Labels use the 09. prefix also found in
        // DATA_FLAG.
        if (dataFlagTrim.length() > 4) {
            ret.setFailMsg("[09.有效性标志]不能超过[4]位，实际为[" + dataFlagTrim.length() + "]位");
        }

        // 判断有效性标志是否为空  是否为空
        if (StrUtils.isNull(this.dataFlag)) {
            ret.setFailMsg("[09.有效性标志]不能为空");
        }

        // 数补备注  [patchMemo]

        // 判断数补备注长度  最大长度
        String patchMemoTrim = StrUtils.trimStr(this.patchMemo);

        // The memo has no empty rule, so a missing memo passes. Its limit is 1024 characters.
        if (patchMemoTrim.length() > 1024) {
            ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为[" + patchMemoTrim.length() + "]位");
        }

        // The caller must inspect the Return to see whether any rule failed.
        return ret;
    }

    /**
     * 用户主键 [pkUuid]
     */
    public RmsPasswordHist setPkUuid(String pkUuid) {
        this.pkUuid = pkUuid;
        this.where().setChangeColumn(PK_UUID);
        return this;
    }

    public String getPkUuid() {
        return pkUuid;
    }

    /**
     * 密码 [userPwd]
     */
    public RmsPasswordHist setUserPwd(String userPwd) {
        // Stores the value, then records USER_PWD as changed on this instance's where() builder.
        this.userPwd = userPwd;
        this.where().setChangeColumn(USER_PWD);
        return this;
    }

    public String getUserPwd() {
        return userPwd;
    }

    /**
     * 有效性标志 [dataFlag]
     */
    public RmsPasswordHist setDataFlag(String dataFlag) {
        // Replaces the default "1". Only this setter records DATA_FLAG as changed, because the
        // initializer assigns the field directly.
        this.dataFlag = dataFlag;
        this.where().setChangeColumn(DATA_FLAG);
        return this;
    }

    public String getDataFlag() {
        return dataFlag;
    }

    /**
     * 数补备注 [patchMemo]
     */
    public RmsPasswordHist setPatchMemo(String patchMemo) {
        this.patchMemo = patchMemo;
        this.where().setChangeColumn(PATCH_MEMO);
        return this;
    }

    public String getPatchMemo() {
        return patchMemo;
    }



    /**
     * 设置模型需要查询的字段
     */
    @Override
    @JsonIgnore
    public RmsPasswordHist select(Field... fields) {
        // Narrows the return type to RmsPasswordHist so that chained setters remain available.
        super.select(fields);
        return this;
    }

    /**
     * 条件构造器
     */
    @Transient
    @JsonIgnore
    private Where<RmsPasswordHist> where = Where.getInstance(this);

    /**
     * Returns the same builder each call, which is where the setters record their changed columns.
     */
    @Override
    @JsonIgnore
    public Where<RmsPasswordHist> where() {
        return where;
    }

    /**
     * 分组构造器
     */
    @Transient
    @JsonIgnore
    private GroupBy<RmsPasswordHist> groupby = GroupBy.getInstance(this);

    @JsonIgnore
    public GroupBy<RmsPasswordHist> groupBy() {
        return groupby;
    }

    /**
     * 指定排序规则
     * @return RmsPasswordHist
     */
    @Override
    @JsonIgnore
    public RmsPasswordHist setOrderBy(Sort.Order... order) {
        super.setOrderBy(order);
        return this;
    }

    /**
     * 重载 n()
     */
    @JsonIgnore
    public static RmsPasswordHist n() { return new RmsPasswordHist(); }

    /**
     * 重载 n(boolean appendWhere)
     */
    @JsonIgnore
    public static RmsPasswordHist n(boolean appendWhere) { return new RmsPasswordHist(appendWhere); }

    /*----------------------------------------------------------- 字段 static final start -----------------------------------------------------------*/
    /**
     * 用户主键 [pkUuid]
     */
    @Transient
    public static final Field PK_UUID = new Field("pkUuid", "pk_uuid", "用户主键");

    /**
     * 密码 [userPwd]
     */
    @Transient
    public static final Field USER_PWD = new Field("userPwd", "user_pwd", "密码");

    /**
     * 有效性标志 [dataFlag]
     */
    @Transient
    public static final Field DATA_FLAG = new Field("dataFlag", "data_flag", "09.有效性标志");

    /**
     * 数补备注 [patchMemo]
     */
    @Transient
    public static final Field PATCH_MEMO = new Field("patchMemo", "patch_memo", "10.数补备注");
    /*------------------------------------------------------------ 字段 static final end ------------------------------------------------------------*/
}

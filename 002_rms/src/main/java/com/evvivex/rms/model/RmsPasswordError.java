/*
 * Maps one row of rms_password_error to a Java object with snake_case JSON names. Each row holds a
 * user key, an error count, the time counting began, a validity flag and a memo. Setters store a
 * value, record the matching static Field on the where() builder and return this. checkValue
 * applies every rule to the current values, all into one Return. dataFlag starts as "1", and
 * errorDate is formatted in JSON with the yyyy-MM-dd HH:mm:ss pattern.
 */
package com.evvivex.rms.model;

import com.fasterxml.jackson.annotation.JsonFormat;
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

import java.sql.Timestamp;

import org.springframework.data.domain.Sort;

/**
 * 密码错误记录表
 */
@Table(name = "rms_password_error")
public class RmsPasswordError extends AbsModel {

    /**
     * 用户主键
     */
    @Column(name = "pk_uuid")
    @JsonProperty("pk_uuid")
    private String pkUuid;

    /**
     * 错误次数
     */
    @Column(name = "error_num")
    @JsonProperty("error_num")
    private Integer errorNum;

    /**
     * 错误开始时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "error_date")
    @JsonProperty("error_date")
    private Timestamp errorDate;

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
     * Used by n(). The field initializers still create the where and groupby builders and set
     * dataFlag to "1".
     */
    public RmsPasswordError() {}

    /**
     * Hands appendWhere to the superclass constructor unchanged. Used by n(boolean).
     */
    public RmsPasswordError(boolean appendWhere) {
        super(appendWhere);
    }

    /**
     * 数据校验
     *
     * @return 校验返回实体
     */
    public Return checkValue() {
        // No rule stops the method early, so every field below is checked in each call.
        Return ret = new Return();

        // 用户主键  [pkUuid]

        // 判断用户主键长度  最大长度
        String pkUuidTrim = StrUtils.trimStr(this.pkUuid);

        // The user key is limited to 32 characters, measured on the copy returned by
        // StrUtils.trimStr.
        if (pkUuidTrim.length() > 32) {
            ret.setFailMsg("[用户主键]不能超过[32]位，实际为[" + pkUuidTrim.length() + "]位");
        }

        // 判断用户主键是否为空  是否为空
        if (StrUtils.isNull(this.pkUuid)) {
            ret.setFailMsg("[用户主键]不能为空");
        }

        // 错误次数  [errorNum]

        // 判断错误次数是否为空   是否为空
        if (StrUtils.isNull(this.errorNum)) {
            // The error count is an Integer, so it gets an empty rule and a numeric rule but no
            // length rule.
            ret.setFailMsg("[错误次数]不能为空");
        }

        // 判断错误次数是否为数字   是否为数字
        if(!StrUtils.isNull(this.errorNum) && !StrUtils.isNum(errorNum)) {
            ret.setFailMsg("[错误次数]必须为数字，实际为[" + errorNum + "]");
        }

        // 错误开始时间  [errorDate]

        // 判断错误开始时间是否为空  是否为空
        if (StrUtils.isNull(this.errorDate)) {
            // errorDate has only an empty rule. No range or ordering against other times is
            // checked here.
            ret.setFailMsg("[错误开始时间]不能为空");
        }

        // 有效性标志  [dataFlag]

        // 判断有效性标志长度  最大长度
        String dataFlagTrim = StrUtils.trimStr(this.dataFlag);

        // The default "1" has length 1, so it passes this 4-character limit and the empty rule
        // below unless a setter replaces it. The labels carry the 09. prefix used in DATA_FLAG.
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

        // The memo may be absent, because it has only a 1024-character limit. Its label carries
        // the 10. prefix used in PATCH_MEMO.
        if (patchMemoTrim.length() > 1024) {
            ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为[" + patchMemoTrim.length() + "]位");
        }

        // Returned whatever the outcome, so the caller inspects it to see whether any rule failed.
        return ret;
    }

    /**
     * 用户主键 [pkUuid]
     */
    public RmsPasswordError setPkUuid(String pkUuid) {
        this.pkUuid = pkUuid;
        // Stores the value, then records PK_UUID as a changed column on this instance's where()
        // builder.
        this.where().setChangeColumn(PK_UUID);
        return this;
    }

    public String getPkUuid() {
        return pkUuid;
    }

    /**
     * 错误次数 [errorNum]
     */
    public RmsPasswordError setErrorNum(Integer errorNum) {
        this.errorNum = errorNum;
        this.where().setChangeColumn(ERROR_NUM);
        return this;
    }

    public Integer getErrorNum() {
        return errorNum;
    }

    /**
     * 错误开始时间 [errorDate]
     */
    public RmsPasswordError setErrorDate(Timestamp errorDate) {
        this.errorDate = errorDate;
        // Records ERROR_DATE as changed. The JSON pattern on the field plays no part in this
        // record.
        this.where().setChangeColumn(ERROR_DATE);
        return this;
    }

    public Timestamp getErrorDate() {
        return errorDate;
    }

    /**
     * 有效性标志 [dataFlag]
     */
    public RmsPasswordError setDataFlag(String dataFlag) {
        // Replaces the default "1". The initializer assigns dataFlag without calling this setter,
        // so DATA_FLAG is recorded as changed only when a caller sets it explicitly.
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
    public RmsPasswordError setPatchMemo(String patchMemo) {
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
    public RmsPasswordError select(Field... fields) {
        // Narrows the return type to this class so chained setters stay available.
        super.select(fields);
        return this;
    }

    /**
     * 条件构造器
     */
    @Transient
    @JsonIgnore
    private Where<RmsPasswordError> where = Where.getInstance(this);

    /**
     * Returns the per-instance builder in which the setters record their columns.
     */
    @Override
    @JsonIgnore
    public Where<RmsPasswordError> where() {
        return where;
    }

    /**
     * 分组构造器
     */
    @Transient
    @JsonIgnore
    private GroupBy<RmsPasswordError> groupby = GroupBy.getInstance(this);

    @JsonIgnore
    public GroupBy<RmsPasswordError> groupBy() {
        return groupby;
    }

    /**
     * 指定排序规则
     * @return RmsPasswordError
     */
    @Override
    @JsonIgnore
    public RmsPasswordError setOrderBy(Sort.Order... order) {
        // Delegates to the superclass and returns this for chaining.
        super.setOrderBy(order);
        return this;
    }

    /**
     * 重载 n()
     */
    @JsonIgnore
    public static RmsPasswordError n() { return new RmsPasswordError(); }

    /**
     * 重载 n(boolean appendWhere)
     */
    @JsonIgnore
    public static RmsPasswordError n(boolean appendWhere) { return new RmsPasswordError(appendWhere); }

    /*----------------------------------------------------------- 字段 static final start -----------------------------------------------------------*/
    /**
     * 用户主键 [pkUuid]
     */
    @Transient
    public static final Field PK_UUID = new Field("pkUuid", "pk_uuid", "用户主键");

    /**
     * 错误次数 [errorNum]
     */
    @Transient
    public static final Field ERROR_NUM = new Field("errorNum", "error_num", "错误次数");

    /**
     * 错误开始时间 [errorDate]
     */
    @Transient
    public static final Field ERROR_DATE = new Field("errorDate", "error_date", "错误开始时间");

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

/*
 * Maps one row of the sys_enum table onto a Jackson-serialised model built on AbsModel, with
 * snake_case column and JSON names. Each fluent setter stores its value and then marks the
 * matching static Field as changed on the where() helper, so that helper can tell which columns
 * were set. checkValue() runs a fixed series of length and emptiness checks against the stored
 * values and reports failures through a Return. The Field constants at the end pair each Java
 * property name with its column name and are what the setters, select() and the query helpers are
 * given.
 */
package com.evvivex.model.sys;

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
 * 系统枚举
 */

@Table(name = "sys_enum")
public class SysEnum extends AbsModel {

    /**
     * Delegates straight to AbsModel; the where and groupby helpers come from field initializers,
     * which run after super() returns, so they exist before any setter can be called.
     */
    public SysEnum() {
        super();
    }

    /**
     * The flag is only passed up to AbsModel, which decides what it changes.
     */
    public SysEnum(boolean appendWhere) {
        super(appendWhere);
    }

    /**
     * Runs every check without returning early and returns the same Return object. For a string
     * column the length check comes before the emptiness check, and each failure calls setFailMsg
     * in field order.
     */
    public Return checkValue() {
        Return ret = new Return();
        // The limit is compared with the length of the value returned by StrUtils.trimStr, not the
        // raw field; a 40-character code yields the message ending in 不能超过[32]位，实际为[40]位.
        String tmpEnumCode = StrUtils.trimStr(this.enumCode);
        if (tmpEnumCode.length() > 32) {
            ret.setFailMsg("[存库时使用的值，可能会发生变化，发生变化时如果已经使用，则只能新增，然后将原有值设置为失效，但不能删除。]不能超过[32]位，实际为[" + tmpEnumCode.length() + "]位");
        }
        // The emptiness test is made on the raw field rather than the value from trimStr.
        if (StrUtils.isNull(this.enumCode)) {
            ret.setFailMsg("[存库时使用的值，可能会发生变化，发生变化时如果已经使用，则只能新增，然后将原有值设置为失效，但不能删除。]不能为空");
        }
        String tmpEnumId = StrUtils.trimStr(this.enumId);
        if (tmpEnumId.length() > 32) {
            ret.setFailMsg("[生成sysconst常量时，变量名使用的值。 永远不会发生变化，终生唯一。]不能超过[32]位，实际为[" + tmpEnumId.length() + "]位");
        }
        if (StrUtils.isNull(this.enumId)) {
            ret.setFailMsg("[生成sysconst常量时，变量名使用的值。 永远不会发生变化，终生唯一。]不能为空");
        }
        String tmpEnumName = StrUtils.trimStr(this.enumName);
        if (tmpEnumName.length() > 64) {
            ret.setFailMsg("[]不能超过[64]位，实际为[" + tmpEnumName.length() + "]位");
        }
        if (StrUtils.isNull(this.enumName)) {
            ret.setFailMsg("[]不能为空");
        }
        // enumOrder is an Integer but goes through the same StrUtils helpers as the strings.
        if (StrUtils.isNull(enumOrder)) {
            ret.setFailMsg("[]不能为空");
        }
        // The numeric test is guarded by a non-empty test, so a missing order reports only the
        // emptiness message, not both.
        if (!StrUtils.isNull(enumOrder) && !StrUtils.isNum(enumOrder)) {
            ret.setFailMsg("[]必须为数字，实际为[" + enumOrder + "]");
        }
        String tmpEnumType = StrUtils.trimStr(this.enumType);
        if (tmpEnumType.length() > 32) {
            ret.setFailMsg("[用于记录分类信息，例如各个渠道，都是人员类型，但类型不相同。]不能超过[32]位，实际为[" + tmpEnumType.length() + "]位");
        }
        if (StrUtils.isNull(this.enumType)) {
            ret.setFailMsg("[用于记录分类信息，例如各个渠道，都是人员类型，但类型不相同。]不能为空");
        }
        // memo and patchMemo have length limits only (32 and 1024), so either may be left empty.
        String tmpMemo = StrUtils.trimStr(this.memo);
        if (tmpMemo.length() > 32) {
            ret.setFailMsg("[]不能超过[32]位，实际为[" + tmpMemo.length() + "]位");
        }
        String tmpPatchMemo = StrUtils.trimStr(this.patchMemo);
        if (tmpPatchMemo.length() > 1024) {
            ret.setFailMsg("[]不能超过[1024]位，实际为[" + tmpPatchMemo.length() + "]位");
        }
        String tmpUpEnum = StrUtils.trimStr(this.upEnum);
        if (tmpUpEnum.length() > 32) {
            ret.setFailMsg("[]不能超过[32]位，实际为[" + tmpUpEnum.length() + "]位");
        }
        // upEnum is required, unlike memo and patchMemo, and dataFlag is not checked at all.
        if (StrUtils.isNull(this.upEnum)) {
            ret.setFailMsg("[]不能为空");
        }
        return ret;
    }



    @Column(name = "enum_code")
    @JsonProperty("enum_code")
    private String enumCode;

    /**
     * Returns this so setters can be chained. The change mark is what distinguishes a column set
     * to null on purpose from one never touched.
     */
    public SysEnum setEnumCode(String enumCode) {
        this.enumCode = enumCode;
        this.where().setChangeColumn(SysEnum.ENUM_CODE);
        return this;
    }

    /**
     * 存库时使用的值，可能会发生变化，发生变化时如果已经使用，则只能新增，然后将原有值设置为失效，但不能删除。
     */
    public String getEnumCode() {
        return enumCode;
    }

    @Column(name = "enum_id")
    @JsonProperty("enum_id")
    private String enumId;

    public SysEnum setEnumId(String enumId) {
        this.enumId = enumId;
        this.where().setChangeColumn(SysEnum.ENUM_ID);
        return this;
    }

    /**
     * 生成sysconst常量时，变量名使用的值。 永远不会发生变化，终生唯一。
     */
    public String getEnumId() {
        return enumId;
    }

    @Column(name = "enum_name")
    @JsonProperty("enum_name")
    private String enumName;

    public SysEnum setEnumName(String enumName) {
        this.enumName = enumName;
        this.where().setChangeColumn(SysEnum.ENUM_NAME);
        return this;
    }

    public String getEnumName() {
        return enumName;
    }

    @Column(name = "enum_order")
    @JsonProperty("enum_order")
    private Integer enumOrder;

    public SysEnum setEnumOrder(Integer enumOrder) {
        this.enumOrder = enumOrder;
        this.where().setChangeColumn(SysEnum.ENUM_ORDER);
        return this;
    }

    public Integer getEnumOrder() {
        return enumOrder;
    }

    @Column(name = "enum_type")
    @JsonProperty("enum_type")
    private String enumType;

    public SysEnum setEnumType(String enumType) {
        this.enumType = enumType;
        this.where().setChangeColumn(SysEnum.ENUM_TYPE);
        return this;
    }

    /**
     * 用于记录分类信息，例如各个渠道，都是人员类型，但类型不相同。
     */
    public String getEnumType() {
        return enumType;
    }

    @Column(name = "memo")
    @JsonProperty("memo")
    private String memo;

    public SysEnum setMemo(String memo) {
        this.memo = memo;
        this.where().setChangeColumn(SysEnum.MEMO);
        return this;
    }

    public String getMemo() {
        return memo;
    }

    /**
     * The default of "1" is assigned directly rather than through setDataFlag, so a new object
     * does not have DATA_FLAG marked as changed.
     */
    @Column(name = "data_flag")
    @JsonProperty("data_flag")
    private String dataFlag = "1";

    public SysEnum setDataFlag(String dataFlag) {
        this.dataFlag = dataFlag;
        this.where().setChangeColumn(SysEnum.DATA_FLAG);
        return this;
    }

    public String getDataFlag() {
        return dataFlag;
    }

    @Column(name = "patch_memo")
    @JsonProperty("patch_memo")
    private String patchMemo;

    public SysEnum setPatchMemo(String patchMemo) {
        this.patchMemo = patchMemo;
        this.where().setChangeColumn(SysEnum.PATCH_MEMO);
        return this;
    }

    public String getPatchMemo() {
        return patchMemo;
    }

    @Column(name = "up_enum")
    @JsonProperty("up_enum")
    private String upEnum;

    public SysEnum setUpEnum(String upEnum) {
        this.upEnum = upEnum;
        this.where().setChangeColumn(SysEnum.UP_ENUM);
        return this;
    }

    public String getUpEnum() {
        return upEnum;
    }


    /**
     * Overridden only to narrow the return type to SysEnum, so select() can be chained with the
     * subtype's setters.
     */
    @Override
    @JsonIgnore
    public SysEnum select(Field...fields) {
        super.select(fields);
        return this;
    }

    @Transient
    @JsonIgnore
    private Where<SysEnum> where = Where.getInstance(this);

    @JsonIgnore
    public Where<SysEnum> where() {
        return where;
    }

    @Transient
    @JsonIgnore
    private GroupBy<SysEnum> groupby = GroupBy.getInstance(this);

    @JsonIgnore
    public GroupBy<SysEnum> groupBy() {
        return groupby;
    }

    /**
     * Like select(), this narrows the return type for chaining and leaves the ordering itself to
     * AbsModel.
     */
    @Override
    @JsonIgnore
    public SysEnum setOrderBy(Sort.Order...order) {
        super.setOrderBy(order);
        return this;
    }




    /**
     * Shorthand factories used as SysEnum.n().setX(...) chains; the boolean form forwards
     * appendWhere to the constructor.
     */
    @JsonIgnore
    public static SysEnum n() {
        return new SysEnum();
    }

    @JsonIgnore
    public static SysEnum n(boolean appendWhere) {
        return new SysEnum(appendWhere);
    }




    // 字段-ENUM定义
    @Transient
    public final static Field ENUM_CODE = new Field("enumCode", "enum_code");
    @Transient
    public final static Field ENUM_ID = new Field("enumId", "enum_id");
    @Transient
    public final static Field ENUM_NAME = new Field("enumName", "enum_name");
    @Transient
    public final static Field ENUM_ORDER = new Field("enumOrder", "enum_order");
    @Transient
    public final static Field ENUM_TYPE = new Field("enumType", "enum_type");
    @Transient
    public final static Field MEMO = new Field("memo", "memo");
    @Transient
    public final static Field PATCH_MEMO = new Field("patchMemo", "patch_memo");
    @Transient
    public final static Field DATA_FLAG = new Field("dataFlag", "data_flag");
    @Transient
    public final static Field UP_ENUM = new Field("upEnum", "up_enum");
}

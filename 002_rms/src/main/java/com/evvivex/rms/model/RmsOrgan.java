/*
 * Maps one row of the rms_organ table to a Java object whose eight columns are also bound to
 * snake_case JSON names, and checks those values before use. Each setter stores its value, then
 * passes the matching static Field to the where() builder through setChangeColumn, so the builder
 * is told which columns a caller set. checkValue reads the fields as they stand and applies every
 * rule in turn without returning early, all into one Return. The select, setOrderBy, where and
 * groupBy members work on per-instance query state and return this class, so calls can be chained
 * starting from n().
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
 * 机构
 */
@Table(name = "rms_organ")
public class RmsOrgan extends AbsModel {

    /**
     * 机构编码
     */
    @Column(name = "organ_id")
    @JsonProperty("organ_id")
    private String organId;

    /**
     * 机构名称
     */
    @Column(name = "organ_name")
    @JsonProperty("organ_name")
    private String organName;

    /**
     * 上级机构
     */
    @Column(name = "up_organ")
    @JsonProperty("up_organ")
    private String upOrgan;

    /**
     * 机构级别
     */
    @Column(name = "organ_level")
    @JsonProperty("organ_level")
    private Integer organLevel;

    /**
     * 机构序列
     */
    @Column(name = "organ_seq")
    @JsonProperty("organ_seq")
    private String organSeq;

    /**
     * 机构状态
     */
    @Column(name = "organ_state")
    @JsonProperty("organ_state")
    private String organState;

    /**
     * 显示顺序
     */
    @Column(name = "display_order")
    @JsonProperty("display_order")
    private Integer displayOrder;

    /**
     * 数据权限
     */
    @Column(name = "data_auth")
    @JsonProperty("data_auth")
    private String dataAuth;
    /**
     * Used by n(). The where and groupby builders are still created here, because field
     * initializers run on every construction, right after the superclass constructor returns.
     */
    public RmsOrgan() {}

    /**
     * Hands appendWhere to the superclass constructor unchanged; its effect is decided there. Used
     * by n(boolean).
     */
    public RmsOrgan(boolean appendWhere) {
        super(appendWhere);
    }

    /**
     * 数据校验
     *
     * @return 校验返回实体
     */
    public Return checkValue() {
        // One Return receives the outcome of every rule below. No rule returns early, so an object
        // with several bad fields is checked on all of them in a single call.
        Return ret = new Return();

        // 机构编码  [organId]

        // 判断机构编码长度  最大长度
        String organIdTrim = StrUtils.trimStr(this.organId);

        // The limit is measured on the copy from StrUtils.trimStr, not on the raw field. A
        // 70-character id fails here with a message ending 实际为[70]位. For each text field, the
        // length rule runs before the empty rule.
        if (organIdTrim.length() > 64) {
            ret.setFailMsg("[机构编码]不能超过[64]位，实际为[" + organIdTrim.length() + "]位");
        }

        // 判断机构编码是否为空  是否为空
        if (StrUtils.isNull(this.organId)) {
            // Emptiness is judged by StrUtils.isNull on the raw field, not on the copy measured
            // above.
            ret.setFailMsg("[机构编码]不能为空");
        }

        // 机构名称  [organName]

        // 判断机构名称长度  最大长度
        String organNameTrim = StrUtils.trimStr(this.organName);

        // Names allow 256 characters, four times the 64 allowed for the id and the parent id.
        if (organNameTrim.length() > 256) {
            ret.setFailMsg("[机构名称]不能超过[256]位，实际为[" + organNameTrim.length() + "]位");
        }

        // 判断机构名称是否为空  是否为空
        if (StrUtils.isNull(this.organName)) {
            ret.setFailMsg("[机构名称]不能为空");
        }

        // 上级机构  [upOrgan]

        // 判断上级机构长度  最大长度
        String upOrganTrim = StrUtils.trimStr(this.upOrgan);

        // The parent id has the same 64 limit as organId. The empty rule below also applies, so
        // every organ must carry some parent value to pass.
        if (upOrganTrim.length() > 64) {
            ret.setFailMsg("[上级机构]不能超过[64]位，实际为[" + upOrganTrim.length() + "]位");
        }

        // 判断上级机构是否为空  是否为空
        if (StrUtils.isNull(this.upOrgan)) {
            ret.setFailMsg("[上级机构]不能为空");
        }

        // 机构级别  [organLevel]

        // 判断机构级别是否为空   是否为空
        if (StrUtils.isNull(this.organLevel)) {
            // Integer fields get no length rule. They are tested for emptiness first.
            ret.setFailMsg("[机构级别]不能为空");
        }

        // 判断机构级别是否为数字   是否为数字
        if(!StrUtils.isNull(this.organLevel) && !StrUtils.isNum(organLevel)) {
            ret.setFailMsg("[机构级别]必须为数字，实际为[" + organLevel + "]");
        }

        // 机构序列  [organSeq]

        // 判断机构序列长度  最大长度
        String organSeqTrim = StrUtils.trimStr(this.organSeq);

        // The sequence shares the 256 limit used for names.
        if (organSeqTrim.length() > 256) {
            ret.setFailMsg("[机构序列]不能超过[256]位，实际为[" + organSeqTrim.length() + "]位");
        }

        // 判断机构序列是否为空  是否为空
        if (StrUtils.isNull(this.organSeq)) {
            ret.setFailMsg("[机构序列]不能为空");
        }

        // 机构状态  [organState]

        // 判断机构状态长度  最大长度
        String organStateTrim = StrUtils.trimStr(this.organState);

        // State is the narrowest text column in this class: a 9-character state fails with
        // 实际为[9]位.
        if (organStateTrim.length() > 8) {
            ret.setFailMsg("[机构状态]不能超过[8]位，实际为[" + organStateTrim.length() + "]位");
        }

        // 判断机构状态是否为空  是否为空
        if (StrUtils.isNull(this.organState)) {
            ret.setFailMsg("[机构状态]不能为空");
        }

        // 显示顺序  [displayOrder]

        // 判断显示顺序是否为空   是否为空
        if (StrUtils.isNull(this.displayOrder)) {
            ret.setFailMsg("[显示顺序]不能为空");
        }

        // 判断显示顺序是否为数字   是否为数字
        if(!StrUtils.isNull(this.displayOrder) && !StrUtils.isNum(displayOrder)) {
            ret.setFailMsg("[显示顺序]必须为数字，实际为[" + displayOrder + "]");
        }

        // 数据权限  [dataAuth]

        // 判断数据权限长度  最大长度
        String dataAuthTrim = StrUtils.trimStr(this.dataAuth);

        // dataAuth has a length rule but no empty rule, so a missing value passes. Its message
        // label carries the 09. prefix, matching the label given to DATA_AUTH.
        if (dataAuthTrim.length() > 256) {
            ret.setFailMsg("[09.数据权限]不能超过[256]位，实际为[" + dataAuthTrim.length() + "]位");
        }

        // Returned whether or not any rule failed, so the caller has to inspect the Return to
        // learn the result.
        return ret;
    }

    /**
     * 机构编码 [organId]
     */
    public RmsOrgan setOrganId(String organId) {
        this.organId = organId;
        // The column is recorded after the value is stored. A field assigned directly inside this
        // class skips this record, and so does a field initialized by default.
        this.where().setChangeColumn(ORGAN_ID);
        return this;
    }

    public String getOrganId() {
        return organId;
    }

    /**
     * 机构名称 [organName]
     */
    public RmsOrgan setOrganName(String organName) {
        this.organName = organName;
        this.where().setChangeColumn(ORGAN_NAME);
        return this;
    }

    public String getOrganName() {
        return organName;
    }

    /**
     * 上级机构 [upOrgan]
     */
    public RmsOrgan setUpOrgan(String upOrgan) {
        this.upOrgan = upOrgan;
        this.where().setChangeColumn(UP_ORGAN);
        return this;
    }

    public String getUpOrgan() {
        return upOrgan;
    }

    /**
     * 机构级别 [organLevel]
     */
    public RmsOrgan setOrganLevel(Integer organLevel) {
        this.organLevel = organLevel;
        this.where().setChangeColumn(ORGAN_LEVEL);
        return this;
    }

    public Integer getOrganLevel() {
        return organLevel;
    }

    /**
     * 机构序列 [organSeq]
     */
    public RmsOrgan setOrganSeq(String organSeq) {
        this.organSeq = organSeq;
        this.where().setChangeColumn(ORGAN_SEQ);
        return this;
    }

    public String getOrganSeq() {
        return organSeq;
    }

    /**
     * 机构状态 [organState]
     */
    public RmsOrgan setOrganState(String organState) {
        this.organState = organState;
        this.where().setChangeColumn(ORGAN_STATE);
        return this;
    }

    public String getOrganState() {
        return organState;
    }

    /**
     * 显示顺序 [displayOrder]
     */
    public RmsOrgan setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
        this.where().setChangeColumn(DISPLAY_ORDER);
        return this;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    /**
     * 数据权限 [dataAuth]
     */
    public RmsOrgan setDataAuth(String dataAuth) {
        this.dataAuth = dataAuth;
        this.where().setChangeColumn(DATA_AUTH);
        return this;
    }

    public String getDataAuth() {
        return dataAuth;
    }



    /**
     * 设置模型需要查询的字段
     */
    @Override
    @JsonIgnore
    public RmsOrgan select(Field... fields) {
        // Overrides only to narrow the return type, so a chain such as
        // n().select(...).setOrganId(...) keeps this class's setters available.
        super.select(fields);
        return this;
    }

    /**
     * 条件构造器
     */
    @Transient
    @JsonIgnore
    private Where<RmsOrgan> where = Where.getInstance(this);

    /**
     * Returns the same builder each time. The setters record changed columns in this builder, so
     * it reflects every setter called on this instance.
     */
    @Override
    @JsonIgnore
    public Where<RmsOrgan> where() {
        return where;
    }

    /**
     * 分组构造器
     */
    @Transient
    @JsonIgnore
    private GroupBy<RmsOrgan> groupby = GroupBy.getInstance(this);

    @JsonIgnore
    public GroupBy<RmsOrgan> groupBy() {
        return groupby;
    }

    /**
     * 指定排序规则
     * @return RmsOrgan
     */
    @Override
    @JsonIgnore
    public RmsOrgan setOrderBy(Sort.Order... order) {
        // Delegates to the superclass, then returns this as RmsOrgan so chaining continues.
        super.setOrderBy(order);
        return this;
    }

    /**
     * 重载 n()
     */
    @JsonIgnore
    public static RmsOrgan n() { return new RmsOrgan(); }

    /**
     * 重载 n(boolean appendWhere)
     */
    @JsonIgnore
    public static RmsOrgan n(boolean appendWhere) { return new RmsOrgan(appendWhere); }

    /*----------------------------------------------------------- 字段 static final start -----------------------------------------------------------*/
    /**
     * 机构编码 [organId]
     */
    @Transient
    public static final Field ORGAN_ID = new Field("organId", "organ_id", "机构编码");

    /**
     * 机构名称 [organName]
     */
    @Transient
    public static final Field ORGAN_NAME = new Field("organName", "organ_name", "机构名称");

    /**
     * 上级机构 [upOrgan]
     */
    @Transient
    public static final Field UP_ORGAN = new Field("upOrgan", "up_organ", "上级机构");

    /**
     * 机构级别 [organLevel]
     */
    @Transient
    public static final Field ORGAN_LEVEL = new Field("organLevel", "organ_level", "机构级别");

    /**
     * 机构序列 [organSeq]
     */
    @Transient
    public static final Field ORGAN_SEQ = new Field("organSeq", "organ_seq", "机构序列");

    /**
     * 机构状态 [organState]
     */
    @Transient
    public static final Field ORGAN_STATE = new Field("organState", "organ_state", "机构状态");

    /**
     * 显示顺序 [displayOrder]
     */
    @Transient
    public static final Field DISPLAY_ORDER = new Field("displayOrder", "display_order", "显示顺序");

    /**
     * 数据权限 [dataAuth]
     */
    @Transient
    public static final Field DATA_AUTH = new Field("dataAuth", "data_auth", "09.数据权限");
    /*------------------------------------------------------------ 字段 static final end ------------------------------------------------------------*/
}

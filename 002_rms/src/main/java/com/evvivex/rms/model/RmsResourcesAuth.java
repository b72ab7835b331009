/*
 * Maps one row of the rms_resources_auth table to an object whose columns are read and written as
 * JSON under their snake_case names. Each setter stores its value and then records the matching
 * static Field constant as a changed column on a Where builder owned by this instance. select,
 * setOrderBy, where and groupBy all hand back this concrete type, so query setup can be chained.
 * checkValue tests length limits and required columns and reports every failure through one Return
 * object.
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

@Table(name = "rms_resources_auth")
public class RmsResourcesAuth extends AbsModel {
    
    /**
     * Required by checkValue and limited to 64 characters, the widest limit among the required
     * columns.
     */
    @Column(name = "relate_tab")
    @JsonProperty("relate_tab")
    private String relateTab;	//关联表
    
    @Column(name = "relate_field")
    @JsonProperty("relate_field")
    private String relateField;	//关联字段
    
    @Column(name = "relate_fk")
    @JsonProperty("relate_fk")
    private String relateFk;	//关联外键
    
    @Column(name = "resource_type")
    @JsonProperty("resource_type")
    private String resourceType;	//类型编码
    
    @Column(name = "data_id")
    @JsonProperty("data_id")
    private String dataId;	//数据权限编码
    
    @Column(name = "child_auth")
    @JsonProperty("child_auth")
    private String childAuth;	//子节点权限
    
    @Column(name = "is_half_check")
    @JsonProperty("is_half_check")
    private String isHalfCheck;	//是否半勾
    
    @Column(name = "is_display")
    @JsonProperty("is_display")
    private String isDisplay;	//是否显示
    
    /**
     * Held as a String rather than a date type, so checkValue only bounds its length at 32 and
     * does not check its format or compare it with endDate.
     */
    @Column(name = "start_date")
    @JsonProperty("start_date")
    private String startDate;	//开始日期
    
    @Column(name = "end_date")
    @JsonProperty("end_date")
    private String endDate;	//结束日期
    
    /**
     * The default is assigned directly rather than through setDataFlag, so it is not recorded as a
     * changed column, but it does let a new instance pass the required check for this column.
     */
    @Column(name = "data_flag")
    @JsonProperty("data_flag")
    private String dataFlag = "1";	//09.有效性标志
    
    @Column(name = "patch_memo")
    @JsonProperty("patch_memo")
    private String patchMemo;	//10.数补备注
    
    
    public RmsResourcesAuth() {
        super();
    }
    
    /**
     * The flag is handed unchanged to the AbsModel constructor, which decides what it means.
     */
    public RmsResourcesAuth(boolean appendWhere) {
        super(appendWhere);
    }
    
    /**
     * Runs every check in turn without stopping at the first failure, calling setFailMsg once for
     * each failing check, and always returns a fresh Return, so callers must inspect it rather
     * than wait for an exception. Lengths are measured on the StrUtils.trimStr result, while
     * emptiness is tested on the raw field.
     */
    public Return checkValue() {
        Return ret = new Return();
        
        String relateTab = StrUtils.trimStr(this.relateTab);
        
        // Strictly greater than: a value of exactly 64 characters passes, and one of 65 gives a
        // message ending in 实际为[65]位.
        if (relateTab.length() > 64) {
            ret.setFailMsg("[关联表]不能超过[64]位，实际为[" + relateTab.length()+"]位");
        }
        
        // For each required column the emptiness test comes after its length test and looks at the
        // untrimmed field; whether a value made only of spaces counts as empty is up to
        // StrUtils.isNull.
        if (StrUtils.isNull(this.relateTab)) {
            ret.setFailMsg("[关联表]不能为空");
        }
        
        String relateField = StrUtils.trimStr(this.relateField);
        
        if (relateField.length() > 32) {
            ret.setFailMsg("[关联字段]不能超过[32]位，实际为[" + relateField.length()+"]位");
        }
        
        if (StrUtils.isNull(this.relateField)) {
            ret.setFailMsg("[关联字段]不能为空");
        }
        
        String relateFk = StrUtils.trimStr(this.relateFk);
        
        if (relateFk.length() > 32) {
            ret.setFailMsg("[关联外键]不能超过[32]位，实际为[" + relateFk.length()+"]位");
        }
        
        if (StrUtils.isNull(this.relateFk)) {
            ret.setFailMsg("[关联外键]不能为空");
        }
        
        String resourceType = StrUtils.trimStr(this.resourceType);
        
        if (resourceType.length() > 8) {
            ret.setFailMsg("[类型编码]不能超过[8]位，实际为[" + resourceType.length()+"]位");
        }
        
        if (StrUtils.isNull(this.resourceType)) {
            ret.setFailMsg("[类型编码]不能为空");
        }
        
        String dataId = StrUtils.trimStr(this.dataId);
        
        if (dataId.length() > 32) {
            ret.setFailMsg("[数据权限编码]不能超过[32]位，实际为[" + dataId.length()+"]位");
        }
        
        if (StrUtils.isNull(this.dataId)) {
            ret.setFailMsg("[数据权限编码]不能为空");
        }
        
        // childAuth, isHalfCheck, startDate, endDate and patchMemo get only a length limit, so
        // null or empty values pass for them.
        String childAuth = StrUtils.trimStr(this.childAuth);
        
        if (childAuth.length() > 8) {
            ret.setFailMsg("[子节点权限]不能超过[8]位，实际为[" + childAuth.length()+"]位");
        }
        
        String isHalfCheck = StrUtils.trimStr(this.isHalfCheck);
        
        if (isHalfCheck.length() > 8) {
            ret.setFailMsg("[是否半勾]不能超过[8]位，实际为[" + isHalfCheck.length()+"]位");
        }
        
        String isDisplay = StrUtils.trimStr(this.isDisplay);
        
        if (isDisplay.length() > 8) {
            ret.setFailMsg("[是否显示]不能超过[8]位，实际为[" + isDisplay.length()+"]位");
        }
        
        // isDisplay is required even though isHalfCheck, which has the same 8-character limit, is
        // not.
        if (StrUtils.isNull(this.isDisplay)) {
            ret.setFailMsg("[是否显示]不能为空");
        }
        
        String startDate = StrUtils.trimStr(this.startDate);
        
        if (startDate.length() > 32) {
            ret.setFailMsg("[开始日期]不能超过[32]位，实际为[" + startDate.length()+"]位");
        }
        
        String endDate = StrUtils.trimStr(this.endDate);
        
        if (endDate.length() > 32) {
            ret.setFailMsg("[结束日期]不能超过[32]位，实际为[" + endDate.length()+"]位");
        }
        
        String dataFlag = StrUtils.trimStr(this.dataFlag);
        
        if (dataFlag.length() > 4) {
            ret.setFailMsg("[09.有效性标志]不能超过[4]位，实际为[" + dataFlag.length()+"]位");
        }
        
        // Because of the default "1", this fails only after setDataFlag has been given a null or
        // empty value.
        if (StrUtils.isNull(this.dataFlag)) {
            ret.setFailMsg("[09.有效性标志]不能为空");
        }
        
        String patchMemo = StrUtils.trimStr(this.patchMemo);
        
        // 1024 is the largest limit in the class; a memo of 1025 characters is reported with
        // 实际为[1025]位.
        if (patchMemo.length() > 1024) {
            ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为[" + patchMemo.length()+"]位");
        }
        
        return ret;
    }
    
    
    /**
     * Every setter follows this pattern: assign the field, then mark its column on where().
     * Passing null still marks the column. where is set up during field initialization, so setters
     * work as soon as the constructor returns.
     */
    public RmsResourcesAuth setRelateTab(String relateTab) {
        this.relateTab = relateTab;
        where().setChangeColumn(RELATE_TAB);
        return this;
    }
    
    public String getRelateTab() {
        return this.relateTab;
    }
    
    public RmsResourcesAuth setRelateField(String relateField) {
        this.relateField = relateField;
        where().setChangeColumn(RELATE_FIELD);
        return this;
    }
    
    public String getRelateField() {
        return this.relateField;
    }
    
    public RmsResourcesAuth setRelateFk(String relateFk) {
        this.relateFk = relateFk;
        where().setChangeColumn(RELATE_FK);
        return this;
    }
    
    public String getRelateFk() {
        return this.relateFk;
    }
    
    public RmsResourcesAuth setResourceType(String resourceType) {
        this.resourceType = resourceType;
        where().setChangeColumn(RESOURCE_TYPE);
        return this;
    }
    
    public String getResourceType() {
        return this.resourceType;
    }
    
    public RmsResourcesAuth setDataId(String dataId) {
        this.dataId = dataId;
        where().setChangeColumn(DATA_ID);
        return this;
    }
    
    public String getDataId() {
        return this.dataId;
    }
    
    public RmsResourcesAuth setChildAuth(String childAuth) {
        this.childAuth = childAuth;
        where().setChangeColumn(CHILD_AUTH);
        return this;
    }
    
    public String getChildAuth() {
        return this.childAuth;
    }
    
    public RmsResourcesAuth setIsHalfCheck(String isHalfCheck) {
        this.isHalfCheck = isHalfCheck;
        where().setChangeColumn(IS_HALF_CHECK);
        return this;
    }
    
    public String getIsHalfCheck() {
        return this.isHalfCheck;
    }
    
    public RmsResourcesAuth setIsDisplay(String isDisplay) {
        this.isDisplay = isDisplay;
        where().setChangeColumn(IS_DISPLAY);
        return this;
    }
    
    public String getIsDisplay() {
        return this.isDisplay;
    }
    
    public RmsResourcesAuth setStartDate(String startDate) {
        this.startDate = startDate;
        where().setChangeColumn(START_DATE);
        return this;
    }
    
    public String getStartDate() {
        return this.startDate;
    }
    
    public RmsResourcesAuth setEndDate(String endDate) {
        this.endDate = endDate;
        where().setChangeColumn(END_DATE);
        return this;
    }
    
    public String getEndDate() {
        return this.endDate;
    }
    
    /**
     * Calling this, even with "1", is the only way to get data_flag recorded as changed, because
     * the default value skips the setter.
     */
    public RmsResourcesAuth setDataFlag(String dataFlag) {
        this.dataFlag = dataFlag;
        where().setChangeColumn(DATA_FLAG);
        return this;
    }
    
    public String getDataFlag() {
        return this.dataFlag;
    }
    
    public RmsResourcesAuth setPatchMemo(String patchMemo) {
        this.patchMemo = patchMemo;
        where().setChangeColumn(PATCH_MEMO);
        return this;
    }
    
    public String getPatchMemo() {
        return this.patchMemo;
    }
    
    /**
     * Overridden only to narrow the return type to this class, so a select call can be followed by
     * a setter or where() in the same chain.
     */
    @Override
    @JsonIgnore
    public RmsResourcesAuth select(Field... fields) {
        super.select(fields);
        return this;
    }
    
    @Transient
    @JsonIgnore
    private Where<RmsResourcesAuth> where = Where.getInstance(this);
    
    @Override
    @JsonIgnore
    public Where<RmsResourcesAuth> where() {
        return where;
    }
    
    @Transient
    @JsonIgnore
    private GroupBy<RmsResourcesAuth> groupby = GroupBy.getInstance(this);
    
    @JsonIgnore
    public GroupBy<RmsResourcesAuth> groupBy() {
        return groupby;
    }
    
    /**
     * Passes the orders to AbsModel and returns this concrete type for chaining.
     */
    @Override
    @JsonIgnore
    public RmsResourcesAuth setOrderBy(Sort.Order... order) {
        super.setOrderBy(order);
        return this;
    }
    
    /**
     * Shorthand factory that gives the same result as the matching constructor.
     */
    @JsonIgnore
    public static RmsResourcesAuth n() {
        return new RmsResourcesAuth();
    }
    
    @JsonIgnore
    public static RmsResourcesAuth n(boolean appendWhere) {
        return new RmsResourcesAuth(appendWhere);
    }
    
    // 关联表
    @Transient
    public static final Field RELATE_TAB=new Field("relateTab", "relate_tab", "关联表");
    
    // 关联字段
    @Transient
    public static final Field RELATE_FIELD=new Field("relateField", "relate_field", "关联字段");
    
    // 关联外键
    @Transient
    public static final Field RELATE_FK=new Field("relateFk", "relate_fk", "关联外键");
    
    // 类型编码
    @Transient
    public static final Field RESOURCE_TYPE=new Field("resourceType", "resource_type", "类型编码");
    
    // 数据权限编码
    @Transient
    public static final Field DATA_ID=new Field("dataId", "data_id", "数据权限编码");
    
    // 子节点权限
    @Transient
    public static final Field CHILD_AUTH=new Field("childAuth", "child_auth", "子节点权限");
    
    // 是否半勾
    @Transient
    public static final Field IS_HALF_CHECK=new Field("isHalfCheck", "is_half_check", "是否半勾");
    
    // 是否显示
    @Transient
    public static final Field IS_DISPLAY=new Field("isDisplay", "is_display", "是否显示");
    
    // 开始日期
    @Transient
    public static final Field START_DATE=new Field("startDate", "start_date", "开始日期");
    
    // 结束日期
    @Transient
    public static final Field END_DATE=new Field("endDate", "end_date", "结束日期");
    
    // 09.有效性标志
    @Transient
    public static final Field DATA_FLAG=new Field("dataFlag", "data_flag", "09.有效性标志");
    
    // 10.数补备注
    @Transient
    public static final Field PATCH_MEMO=new Field("patchMemo", "patch_memo", "10.数补备注");
    
    
}

/*
 * Maps one row of the rms_resources_data table, whose columns are dataId, dataName, resourceType,
 * upData, a date range, a validity flag and a memo. It uses the same scheme as the other model:
 * JSON uses snake_case names, each setter records its static Field constant as changed on a Where
 * builder owned by this instance, and the query helpers return this type for chaining. checkValue
 * collects every length and required-column failure into one Return.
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

@Table(name = "rms_resources_data")
public class RmsResourcesData extends AbsModel {
    
    @Column(name = "data_id")
    @JsonProperty("data_id")
    private String dataId;	//数据权限编码
    
    @Column(name = "data_name")
    @JsonProperty("data_name")
    private String dataName;	//数据权限名称
    
    /**
     * Here resourceType is optional in checkValue, while the auth table's model requires it; the
     * 8-character limit is the same in both.
     */
    @Column(name = "resource_type")
    @JsonProperty("resource_type")
    private String resourceType;	//类型编码
    
    @Column(name = "up_data")
    @JsonProperty("up_data")
    private String upData;	//上级数据权限
    
    @Column(name = "start_date")
    @JsonProperty("start_date")
    private String startDate;	//开始日期
    
    @Column(name = "end_date")
    @JsonProperty("end_date")
    private String endDate;	//结束日期
    
    /**
     * Assigned without the setter, so the default is present but not recorded as changed until
     * setDataFlag is called.
     */
    @Column(name = "data_flag")
    @JsonProperty("data_flag")
    private String dataFlag = "1";	//09.有效性标志
    
    @Column(name = "patch_memo")
    @JsonProperty("patch_memo")
    private String patchMemo;	//10.数补备注
    
    
    public RmsResourcesData() {
        super();
    }
    
    public RmsResourcesData(boolean appendWhere) {
        super(appendWhere);
    }
    
    /**
     * Every check runs even after one fails, and setFailMsg is called once for each failure.
     * Lengths are taken after StrUtils.trimStr, and emptiness is tested on the untrimmed field.
     * Only dataId, dataName and dataFlag are required; the others only have a maximum length.
     */
    public Return checkValue() {
        Return ret = new Return();
        
        String dataId = StrUtils.trimStr(this.dataId);
        
        // The test is strictly greater than, so a 32-character dataId passes and 33 characters are
        // reported as 实际为[33]位.
        if (dataId.length() > 32) {
            ret.setFailMsg("[数据权限编码]不能超过[32]位，实际为[" + dataId.length()+"]位");
        }
        
        if (StrUtils.isNull(this.dataId)) {
            ret.setFailMsg("[数据权限编码]不能为空");
        }
        
        String dataName = StrUtils.trimStr(this.dataName);
        
        if (dataName.length() > 64) {
            ret.setFailMsg("[数据权限名称]不能超过[64]位，实际为[" + dataName.length()+"]位");
        }
        
        // dataName is required and limited to 64, twice the limit of dataId.
        if (StrUtils.isNull(this.dataName)) {
            ret.setFailMsg("[数据权限名称]不能为空");
        }
        
        String resourceType = StrUtils.trimStr(this.resourceType);
        
        if (resourceType.length() > 8) {
            ret.setFailMsg("[类型编码]不能超过[8]位，实际为[" + resourceType.length()+"]位");
        }
        
        // upData has the same 32-character limit as dataId but may be left empty.
        String upData = StrUtils.trimStr(this.upData);
        
        if (upData.length() > 32) {
            ret.setFailMsg("[上级数据权限]不能超过[32]位，实际为[" + upData.length()+"]位");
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
        
        // Because of the default "1", this can fail only after setDataFlag was given a null or
        // empty value.
        if (StrUtils.isNull(this.dataFlag)) {
            ret.setFailMsg("[09.有效性标志]不能为空");
        }
        
        String patchMemo = StrUtils.trimStr(this.patchMemo);
        
        if (patchMemo.length() > 1024) {
            ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为[" + patchMemo.length()+"]位");
        }
        
        // A Return is always returned; whether it carries failures is for the caller to check.
        return ret;
    }
    
    
    /**
     * Each setter stores the value, null included, and then marks its column on where(), which
     * exists once the constructor has returned.
     */
    public RmsResourcesData setDataId(String dataId) {
        this.dataId = dataId;
        where().setChangeColumn(DATA_ID);
        return this;
    }
    
    public String getDataId() {
        return this.dataId;
    }
    
    public RmsResourcesData setDataName(String dataName) {
        this.dataName = dataName;
        where().setChangeColumn(DATA_NAME);
        return this;
    }
    
    public String getDataName() {
        return this.dataName;
    }
    
    public RmsResourcesData setResourceType(String resourceType) {
        this.resourceType = resourceType;
        where().setChangeColumn(RESOURCE_TYPE);
        return this;
    }
    
    public String getResourceType() {
        return this.resourceType;
    }
    
    public RmsResourcesData setUpData(String upData) {
        this.upData = upData;
        where().setChangeColumn(UP_DATA);
        return this;
    }
    
    public String getUpData() {
        return this.upData;
    }
    
    public RmsResourcesData setStartDate(String startDate) {
        this.startDate = startDate;
        where().setChangeColumn(START_DATE);
        return this;
    }
    
    public String getStartDate() {
        return this.startDate;
    }
    
    public RmsResourcesData setEndDate(String endDate) {
        this.endDate = endDate;
        where().setChangeColumn(END_DATE);
        return this;
    }
    
    public String getEndDate() {
        return this.endDate;
    }
    
    public RmsResourcesData setDataFlag(String dataFlag) {
        this.dataFlag = dataFlag;
        where().setChangeColumn(DATA_FLAG);
        return this;
    }
    
    public String getDataFlag() {
        return this.dataFlag;
    }
    
    public RmsResourcesData setPatchMemo(String patchMemo) {
        this.patchMemo = patchMemo;
        where().setChangeColumn(PATCH_MEMO);
        return this;
    }
    
    public String getPatchMemo() {
        return this.patchMemo;
    }
    
    /**
     * Overridden only to return this concrete type for chaining.
     */
    @Override
    @JsonIgnore
    public RmsResourcesData select(Field... fields) {
        super.select(fields);
        return this;
    }
    
    @Transient
    @JsonIgnore
    private Where<RmsResourcesData> where = Where.getInstance(this);
    
    @Override
    @JsonIgnore
    public Where<RmsResourcesData> where() {
        return where;
    }
    
    /**
     * A group-by builder bound to this instance, set up the same way as where.
     */
    @Transient
    @JsonIgnore
    private GroupBy<RmsResourcesData> groupby = GroupBy.getInstance(this);
    
    @JsonIgnore
    public GroupBy<RmsResourcesData> groupBy() {
        return groupby;
    }
    
    /**
     * Delegates to AbsModel and returns this type so ordering can be chained.
     */
    @Override
    @JsonIgnore
    public RmsResourcesData setOrderBy(Sort.Order... order) {
        super.setOrderBy(order);
        return this;
    }
    
    @JsonIgnore
    public static RmsResourcesData n() {
        return new RmsResourcesData();
    }
    
    /**
     * Factory form of the flag constructor; the flag goes to AbsModel unchanged.
     */
    @JsonIgnore
    public static RmsResourcesData n(boolean appendWhere) {
        return new RmsResourcesData(appendWhere);
    }
    
    // 数据权限编码
    @Transient
    public static final Field DATA_ID=new Field("dataId", "data_id", "数据权限编码");
    
    // 数据权限名称
    @Transient
    public static final Field DATA_NAME=new Field("dataName", "data_name", "数据权限名称");
    
    // 类型编码
    @Transient
    public static final Field RESOURCE_TYPE=new Field("resourceType", "resource_type", "类型编码");
    
    // 上级数据权限
    @Transient
    public static final Field UP_DATA=new Field("upData", "up_data", "上级数据权限");
    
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

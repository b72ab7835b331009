/*
 * Maps one row of table rms_search_history. Each of its six columns is held in a private field
 * whose @Column and @JsonProperty names match, so the same snake_case names serve the database and
 * JSON. Every setter stores its value, registers the column's static Field constant with this
 * instance's Where object through setChangeColumn, and returns the instance so calls can be
 * chained. checkValue checks the current values and collects failures in a Return instead of
 * throwing. select, where, groupBy and setOrderBy expose the AbsModel query helpers with this
 * class as the return type.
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
 * 搜索记录 模型
 */
@Table(name = "rms_search_history")
public class RmsSearchHistory extends AbsModel {
    @Column(name = "pk_uuid")
    @JsonProperty("pk_uuid")
    private String pkUuid;
    
    @Column(name = "module_id")
    @JsonProperty("module_id")
    private String moduleId;
    
    @Column(name = "search_content")
    @JsonProperty("search_content")
    private String searchContent;
    
    /**
     * Jackson writes and reads this timestamp as text in the pattern yyyy-MM-dd HH:mm:ss, so
     * fractional seconds do not appear in JSON output.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "search_time")
    @JsonProperty("search_time")
    private Timestamp searchTime;
    
    /**
     * Defaults to "1", so a freshly built instance already passes both dataFlag checks in
     * checkValue; setting it to null makes the required check fail.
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
    public RmsSearchHistory() {
        
    }
    
    /**
     * 实例化对象
     * 
     * @param appendWhere
     *            是否追加条件
     */
    public RmsSearchHistory(boolean appendWhere) {
        super(appendWhere);
    }

    /**
     * 检测值
     * 
     * @return
     * 检测结果，检测有异常时包含错误信息
     */
    public Return checkValue() {
        // Every check runs in sequence with no early return, so one call can record several
        // failures. Each length check measures the StrUtils.trimStr result, while each required
        // check looks at the raw field.
        Return ret = new Return();
        String pkUuid = StrUtils.trimStr(this.pkUuid);
        // Only a length above the bound fails: a 32-character key passes, while 33 characters
        // fails with a message that quotes the actual length 33.
        if(pkUuid.length() > 32) {
            ret.setFailMsg("[用户主键]不能超过[32]位，实际为["+pkUuid.length()+"]位");
        }
        // Runs after the length check, so when a value fails both checks this message is set
        // second.
        if (StrUtils.isNull(this.pkUuid)) {
            ret.setFailMsg("[用户主键]不能为空");
        }

        String moduleId = StrUtils.trimStr(this.moduleId);
        if(moduleId.length() > 32) {
            ret.setFailMsg("[模块编码]不能超过[32]位，实际为["+moduleId.length()+"]位");
        }
        if (StrUtils.isNull(this.moduleId)) {
            ret.setFailMsg("[模块编码]不能为空");
        }

        String searchContent = StrUtils.trimStr(this.searchContent);
        if(searchContent.length() > 1024) {
            ret.setFailMsg("[搜索内容]不能超过[1024]位，实际为["+searchContent.length()+"]位");
        }
        if (StrUtils.isNull(this.searchContent)) {
            ret.setFailMsg("[搜索内容]不能为空");
        }

        // searchTime has no length limit, only this required check.
        if (StrUtils.isNull(searchTime)) {
            ret.setFailMsg("[搜索时间]不能为空");
        }

        String dataFlag = StrUtils.trimStr(this.dataFlag);
        if(dataFlag.length() > 4) {
            ret.setFailMsg("[09.有效性标志]不能超过[4]位，实际为["+dataFlag.length()+"]位");
        }
        if (StrUtils.isNull(this.dataFlag)) {
            ret.setFailMsg("[09.有效性标志]不能为空");
        }

        // patchMemo is the one optional column in this model and is checked for length only.
        String patchMemo = StrUtils.trimStr(this.patchMemo);
        if(patchMemo.length() > 1024) {
            ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为["+patchMemo.length()+"]位");
        }

        // The caller reads the outcome from ret; invalid values raise no exception here.
        return ret;
    }
    
    /**
     * 设置用户主键
     * 
     * @param pkUuid
     *            用户主键
     * @return 当前实例化对象
     */
    public RmsSearchHistory setPkUuid(String pkUuid) {
        // The setChangeColumn call that follows records PK_UUID as changed on this instance's
        // Where object; the other setters follow the same pattern with their own Field constant.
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
     * 设置模块编码
     * 
     * @param moduleId
     *            模块编码
     * @return 当前实例化对象
     */
    public RmsSearchHistory setModuleId(String moduleId) {
        this.moduleId = moduleId;
        where().setChangeColumn(MODULE_ID);
        return this;
    }
    
    /**
     * 获取模块编码
     * 
     * @return 模块编码
     */
    public String getModuleId() {
        return moduleId;
    }
    
    /**
     * 设置搜索内容
     * 
     * @param searchContent
     *            搜索内容
     * @return 当前实例化对象
     */
    public RmsSearchHistory setSearchContent(String searchContent) {
        this.searchContent = searchContent;
        where().setChangeColumn(SEARCH_CONTENT);
        return this;
    }
    
    /**
     * 获取搜索内容
     * 
     * @return 搜索内容
     */
    public String getSearchContent() {
        return searchContent;
    }
    
    /**
     * 设置搜索时间
     * 
     * @param searchTime
     *            搜索时间
     * @return 当前实例化对象
     */
    public RmsSearchHistory setSearchTime(Timestamp searchTime) {
        this.searchTime = searchTime;
        where().setChangeColumn(SEARCH_TIME);
        return this;
    }
    
    /**
     * 获取搜索时间
     * 
     * @return 搜索时间
     */
    public Timestamp getSearchTime() {
        return searchTime;
    }
    
    /**
     * 设置09.有效性标志
     * 
     * @param dataFlag
     *            09.有效性标志
     * @return 当前实例化对象
     */
    public RmsSearchHistory setDataFlag(String dataFlag) {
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
    public RmsSearchHistory setPatchMemo(String patchMemo) {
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
    public RmsSearchHistory select(Field... fields) {
        // Delegates to AbsModel.select and returns this instead of the superclass type, so select
        // can sit in the middle of a chain of setters.
        super.select(fields);
        return this;
    }
    
    /**
     * Built once per instance from this and kept out of persistence and JSON. Every setter reaches
     * it through where(), so setters rely on this initializer having run, which is the case for
     * any call made after construction.
     */
    @Transient
    @JsonIgnore
    private Where<RmsSearchHistory> where = Where.getInstance(this);
    
    /**
     * 当前条件对象
     * @return Where对象
     */
    @Override
    @JsonIgnore
    public Where<RmsSearchHistory> where() {
        return where;
    }
    /**
     * Per-instance grouping helper, kept out of persistence and JSON like where.
     */
    @Transient
    @JsonIgnore
    private GroupBy<RmsSearchHistory> groupby = GroupBy.getInstance(this);
    /**
     * 当前分组对象
     * @return 分组对象
     */
    @JsonIgnore
    public GroupBy<RmsSearchHistory> groupBy() { 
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
    public RmsSearchHistory setOrderBy(Sort.Order... order) {
    	// Same chaining override as select: the sort orders go to AbsModel and the concrete type
    	// comes back.
    	super.setOrderBy(order);
        return this;
    }
    
    /**
     * 创建实例
     */
    @JsonIgnore
    public static RmsSearchHistory n() {
        // Static shorthand for the no-argument constructor, so a chain can start with
        // RmsSearchHistory.n().
        return new RmsSearchHistory();
    }
    
    /**
     * 创建实例
     */
    @JsonIgnore
    public static RmsSearchHistory n(boolean appendWhere) {
        return new RmsSearchHistory(appendWhere);
    }
    
    @Transient
    public static final Field PK_UUID = new Field("pkUuid", "pk_uuid","用户主键");

    @Transient
    public static final Field MODULE_ID = new Field("moduleId", "module_id","模块编码");

    @Transient
    public static final Field SEARCH_CONTENT = new Field("searchContent", "search_content","搜索内容");

    @Transient
    public static final Field SEARCH_TIME = new Field("searchTime", "search_time","搜索时间");

    @Transient
    public static final Field DATA_FLAG = new Field("dataFlag", "data_flag","09.有效性标志");

    @Transient
    public static final Field PATCH_MEMO = new Field("patchMemo", "patch_memo","10.数补备注");

}

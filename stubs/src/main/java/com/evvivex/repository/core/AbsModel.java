// Stands in for the absent framework: the base of every table model. It holds the base columns
// (serno, the key, and the audit columns that the repository fills), the query state (selected
// columns, order) and the "other properties": values of a row that are no column of the model,
// flattened into the model's JSON. With appendWhere, every setter also adds an equality condition.
package com.evvivex.repository.core;

import com.evvivex.repository.core.group.GroupBy;
import com.evvivex.repository.core.utils.ModelFieldCache;
import com.evvivex.repository.core.where.Where;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.persistence.Column;
import jakarta.persistence.Transient;

import org.springframework.data.domain.Sort;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "serno")
    @JsonProperty("serno")
    private String serno;

    @Column(name = "crt_user")
    @JsonProperty("crt_user")
    private String crtUser;

    @Column(name = "crt_date")
    @JsonProperty("crt_date")
    private Date crtDate;

    @Column(name = "mdf_user")
    @JsonProperty("mdf_user")
    private String mdfUser;

    @Column(name = "mdf_date")
    @JsonProperty("mdf_date")
    private Date mdfDate;

    @Transient
    @JsonIgnore
    private boolean appendWhere;

    @Transient
    @JsonIgnore
    private List<Field> selectFields = new ArrayList<>();

    @Transient
    @JsonIgnore
    private List<Sort.Order> orders = new ArrayList<>();

    @Transient
    private Map<String, Object> otherProperty = new LinkedHashMap<>();

    public AbsModel() {
    }

    /** 是否追加条件: with true, each setter also adds "column = value" to the conditions. */
    public AbsModel(boolean appendWhere) {
        this.appendWhere = appendWhere;
    }

    public boolean appendWhere() {
        return appendWhere;
    }

    /** Restricts the columns queried; with no fields given, all columns are queried. */
    public AbsModel select(Field... fields) {
        selectFields = new ArrayList<>(Arrays.asList(fields));
        return this;
    }

    public List<Field> selectFields() {
        return selectFields;
    }

    /** Replaces the ORDER BY list. */
    public AbsModel setOrderBy(Sort.Order... orders) {
        this.orders = new ArrayList<>(Arrays.asList(orders));
        return this;
    }

    public List<Sort.Order> orders() {
        return orders;
    }

    public abstract Where<? extends AbsModel> where();

    public GroupBy<? extends AbsModel> groupBy() {
        return null;
    }

    /** Resets the query state (conditions, callbacks, selection, order, grouping); values stay. */
    public void clear() {
        where().clear();
        if (groupBy() != null) {
            groupBy().clear();
        }
        selectFields = new ArrayList<>();
        orders = new ArrayList<>();
    }

    @JsonAnySetter
    public void putOtherProperty(String key, Object value) {
        otherProperty.put(key, value);
    }

    @JsonAnyGetter
    public Map<String, Object> getOtherProperty() {
        return otherProperty;
    }

    public Object getOtherProperty(String key) {
        return otherProperty.get(key);
    }

    /** The value converted to the type (an aggregate read as String or Integer, say). */
    public <E> E getOtherProperty(String key, Class<E> type) {
        return ModelFieldCache.convert(otherProperty.get(key), type);
    }

    public String getSerno() {
        return serno;
    }

    public void setSerno(String serno) {
        this.serno = serno;
        where().setChangeColumn(SERNO);
    }

    public String getCrtUser() {
        return crtUser;
    }

    public Date getCrtDate() {
        return crtDate;
    }

    public String getMdfUser() {
        return mdfUser;
    }

    public Date getMdfDate() {
        return mdfDate;
    }

    @Transient
    public final static Field SERNO = new Field("serno", "serno", "01.序号");
    @Transient
    public final static Field CRT_DATE = new Field("crtDate", "crt_date", "05.创建日期");
    @Transient
    public final static Field MDF_DATE = new Field("mdfDate", "mdf_date", "06.修改日期");
    @Transient
    public final static Field CRT_USER = new Field("crtUser", "crt_user", "07.创建操作员");
    @Transient
    public final static Field MDF_USER = new Field("mdfUser", "mdf_user", "08.修改操作员");
}

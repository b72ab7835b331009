// Stands in for the absent framework: the one repository of the program, over Spring's
// JdbcTemplate (same DataSource, same connection handling). Models map to tables through their
// @Table/@Column annotations; rows of raw SQL are column maps with lower-case keys. A paged query
// reads the page from ThreadLocalContext, writes the total back to it and numbers its rows "rn".
package com.evvivex.repository.core;

import com.evvivex.context.ThreadLocalContext;
import com.evvivex.context.pojo.PageCount;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.repository.core.utils.ModelFieldCache;
import com.evvivex.repository.core.where.Where;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import org.springframework.data.domain.Sort;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class AbsModelRepository {

    private static final List<String> BASE_COLUMNS = Arrays.asList("serno", "crt_user", "crt_date", "mdf_user", "mdf_date");

    private final JdbcTemplate jdbcTemplate;

    private volatile DBTypes dbType;

    public AbsModelRepository(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /** The values of a raw SQL, in the order of its placeholders. */
    public static class Args implements Serializable {

        private static final long serialVersionUID = 1L;

        private final List<Object> args = new ArrayList<>();

        public List<Object> args() {
            return args;
        }

        public Args add(Object value) {
            args.add(value);
            return this;
        }
    }

    /** A single collection or array argument gives the values; null gives none. */
    public Args args(Object... values) {
        Args a = new Args();
        if (values == null) {
            return a;
        }
        if (values.length == 1 && values[0] instanceof Collection) {
            a.args.addAll((Collection<?>) values[0]);
        } else if (values.length == 1 && values[0] != null && values[0].getClass().isArray()) {
            for (int i = 0; i < Array.getLength(values[0]); i++) {
                a.args.add(Array.get(values[0], i));
            }
        } else {
            a.args.addAll(Arrays.asList(values));
        }
        return a;
    }

    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    public DBTypes getDbType() {
        if (dbType == null) {
            String name = jdbcTemplate.execute((ConnectionCallback<String>) con -> con.getMetaData().getDatabaseProductName());
            dbType = name.contains("Oracle") ? DBTypes.ORACLE : name.contains("PostgreSQL") ? DBTypes.PostgreSQL : DBTypes.MYSQL;
        }
        return dbType;
    }

    // ------------------------------------------------------------------ model queries

    public <T extends AbsModel> List<T> findAll(T model) {
        return findAll(model, false);
    }

    @SuppressWarnings("unchecked")
    public <T extends AbsModel> List<T> findAll(T model, boolean paged) {
        List<Object> args = new ArrayList<>();
        String sql = selectSql(model, args);
        List<T> rows = toType(query(sql, paged, args), (Class<T>) model.getClass());
        runCallbacks(rows, new ArrayList<>(((Where<T>) model.where()).callbacks()));
        return rows;
    }

    public <T extends AbsModel> T findOne(T model) {
        List<T> rows = findAll(model, false);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T extends AbsModel> List<Map<String, Object>> findAll4Map(T model) {
        List<Object> args = new ArrayList<>();
        return query(selectSql(model, args), false, args);
    }

    // ------------------------------------------------------------------ raw SQL

    public List<Map<String, Object>> findAll(String sql, Args... args) {
        return findAll(sql, false, args);
    }

    public List<Map<String, Object>> findAll(String sql, boolean paged, Args... args) {
        return query(sql, paged, values(args));
    }

    public List<Map<String, Object>> findAll(String sql, List<RowCallback> callbacks, Args... args) {
        return findAll(sql, false, callbacks, args);
    }

    public List<Map<String, Object>> findAll(String sql, boolean paged, List<RowCallback> callbacks, Args... args) {
        List<Map<String, Object>> rows = query(sql, paged, values(args));
        runCallbacks(rows, callbacks);
        return rows;
    }

    public <E> List<E> findAll(String sql, Class<E> type, Args... args) {
        return findAll(sql, type, false, args);
    }

    public <E> List<E> findAll(String sql, Class<E> type, boolean paged, Args... args) {
        return toType(query(sql, paged, values(args)), type);
    }

    public <E> List<E> findAll(String sql, Class<E> type, List<RowCallback> callbacks, Args... args) {
        List<E> rows = toType(query(sql, false, values(args)), type);
        runCallbacks(rows, callbacks);
        return rows;
    }

    // ------------------------------------------------------------------ writes

    /**
     * Inserts all mapped columns. A blank serno gets a new one, written back to the model; the
     * audit columns come from the current user and the time. A row with the same serno is replaced.
     */
    public <T extends AbsModel> int save(T model) {
        ModelFieldCache.Mapping mapping = ModelFieldCache.getInstance().mapping(model.getClass());
        if (StrUtils.isNull(model.getSerno())) {
            mapping.set(model, mapping.byColumn("serno"), UUID.shortUUID());
        }
        String user = ThreadLocalContext.get().getUser().getPkUuid();
        Date now = new Timestamp(System.currentTimeMillis());
        mapping.set(model, mapping.byColumn("crt_user"), user);
        mapping.set(model, mapping.byColumn("mdf_user"), user);
        mapping.set(model, mapping.byColumn("crt_date"), now);
        mapping.set(model, mapping.byColumn("mdf_date"), now);
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Field f : mapping.fields) {
            columns.add(f.column());
            values.add(mapping.get(model, mapping.byProperty(f.property())));
        }
        String sql = "INSERT INTO " + mapping.table + " (" + String.join(", ", columns) + ") VALUES ("
                + columns.stream().map(c -> "?").collect(Collectors.joining(", ")) + ")";
        if (getDbType() == DBTypes.MYSQL) {
            sql += " ON DUPLICATE KEY UPDATE " + columns.stream().filter(c -> !c.startsWith("crt_"))
                    .map(c -> c + " = VALUES(" + c + ")").collect(Collectors.joining(", "));
        }
        return jdbcTemplate.update(sql, values.toArray());
    }

    public <T extends AbsModel> int save(List<T> models) {
        int n = 0;
        for (T model : models) {
            n += save(model);
        }
        return n;
    }

    /**
     * Sets the columns changed through the setters (and the modifying user and time) on the rows
     * that the conditions select; a model without conditions is updated by its serno.
     */
    public <T extends AbsModel> int update(T model) {
        List<Object> args = new ArrayList<>();
        String set = setSql(model, args);
        if (set == null) {
            return 0;
        }
        String where = whereSql(model, args, "修改");
        return jdbcTemplate.update("UPDATE " + table(model) + " SET " + set + where, args.toArray());
    }

    /** Sets the changed columns on the row with this serno only. */
    public int update(String serno, AbsModel model) {
        List<Object> args = new ArrayList<>();
        String set = setSql(model, args);
        if (set == null) {
            return 0;
        }
        args.add(serno);
        return jdbcTemplate.update("UPDATE " + table(model) + " SET " + set + " WHERE serno = ?", args.toArray());
    }

    /** Any DML or DDL. */
    public int update(String sql, Object... args) {
        return jdbcTemplate.update(clean(sql), bind(sql, args(args).args()));
    }

    public <T extends AbsModel> int delete(T model) {
        List<Object> args = new ArrayList<>();
        String where = whereSql(model, args, "删除");
        return jdbcTemplate.update("DELETE FROM " + table(model) + where, args.toArray());
    }

    public int delete(String serno, Class<? extends AbsModel> type) {
        return jdbcTemplate.update("DELETE FROM " + ModelFieldCache.getInstance().mapping(type).table + " WHERE serno = ?", serno);
    }

    // ------------------------------------------------------------------ SQL building

    private String table(AbsModel model) {
        return ModelFieldCache.getInstance().mapping(model.getClass()).table;
    }

    private String selectSql(AbsModel model, List<Object> args) {
        ModelFieldCache.Mapping mapping = ModelFieldCache.getInstance().mapping(model.getClass());
        String columns;
        if (model.groupBy() != null && !model.groupBy().isEmpty()) {
            columns = model.groupBy().selectSql();
        } else {
            List<Field> fields = model.selectFields().isEmpty() ? mapping.fields : model.selectFields();
            columns = fields.stream().map(Field::column).collect(Collectors.joining(", "));
        }
        StringBuilder sql = new StringBuilder("SELECT " + columns + " FROM " + mapping.table);
        String where = model.where().toSql(args);
        if (!where.isEmpty()) {
            sql.append(" WHERE ").append(where);
        }
        if (model.groupBy() != null && !model.groupBy().groupSql().isEmpty()) {
            sql.append(" GROUP BY ").append(model.groupBy().groupSql());
        }
        if (!model.orders().isEmpty()) {
            sql.append(" ORDER BY ").append(model.orders().stream()
                    .map(o -> o.getProperty() + (o.getDirection() == Sort.Direction.DESC ? " DESC" : " ASC"))
                    .collect(Collectors.joining(", ")));
        }
        return sql.toString();
    }

    private String setSql(AbsModel model, List<Object> args) {
        ModelFieldCache.Mapping mapping = ModelFieldCache.getInstance().mapping(model.getClass());
        List<String> set = new ArrayList<>();
        for (Field f : model.where().getChangeColumn()) {
            if (!BASE_COLUMNS.contains(f.column()) && mapping.byProperty(f.property()) != null) {
                set.add(f.column() + " = ?");
                args.add(mapping.get(model, mapping.byProperty(f.property())));
            }
        }
        if (set.isEmpty()) {
            return null;
        }
        set.add("mdf_user = ?");
        args.add(ThreadLocalContext.get().getUser().getPkUuid());
        set.add("mdf_date = ?");
        args.add(new Timestamp(System.currentTimeMillis()));
        return String.join(", ", set);
    }

    /** " WHERE ..." from the conditions, else by serno; refused when neither is given and checkWhere holds. */
    private String whereSql(AbsModel model, List<Object> args, String action) {
        String where = model.where().toSql(args);
        if (where.isEmpty() && !StrUtils.isNull(model.getSerno())) {
            args.add(model.getSerno());
            where = "serno = ?";
        }
        if (where.isEmpty()) {
            if (model.where().isCheckWhere()) {
                throw new BusinessException(action + "条件不能为空");
            }
            return "";
        }
        return " WHERE " + where;
    }

    // ------------------------------------------------------------------ execution

    private static List<Object> values(Args... args) {
        List<Object> list = new ArrayList<>();
        if (args != null) {
            Arrays.stream(args).filter(a -> a != null).forEach(a -> list.addAll(a.args()));
        }
        return list;
    }

    /** Drops the ＃NOTCHECK marker and a trailing ";". */
    private static String clean(String sql) {
        String s = sql.replace("\uff03NOTCHECK", "").trim();
        while (s.endsWith(";")) {
            s = s.substring(0, s.length() - 1).trim();
        }
        return s;
    }

    /** Only as many values as the SQL has placeholders (outside quotes) are bound. */
    private static Object[] bind(String sql, List<Object> args) {
        int marks = 0;
        boolean quoted = false;
        for (char c : sql.toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
            } else if (c == '?' && !quoted) {
                marks++;
            }
        }
        return args.subList(0, Math.min(marks, args.size())).toArray();
    }

    private List<Map<String, Object>> query(String rawSql, boolean paged, List<Object> args) {
        String sql = clean(rawSql);
        Object[] values = bind(sql, args);
        PageCount page = ThreadLocalContext.get().getPageCount();
        if (!paged || page.getNowPage() == null || page.getRows4Page() == null) {
            return jdbcTemplate.query(sql, ROW_MAPPER, values);
        }
        Integer total = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM (" + sql + ") t_count", Integer.class, values);
        page.setAllRows(total);
        int size = Math.max(page.getRows4Page(), 1);
        int offset = (Math.max(page.getNowPage(), 1) - 1) * size;
        String pagedSql = getDbType() == DBTypes.ORACLE ? sql + " OFFSET " + offset + " ROWS FETCH NEXT " + size + " ROWS ONLY"
                : sql + " LIMIT " + size + " OFFSET " + offset;
        List<Map<String, Object>> rows = jdbcTemplate.query(pagedSql, ROW_MAPPER, values);
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("rn", offset + i + 1);
        }
        return rows;
    }

    /** Column maps with lower-case keys in column order; date-times as Timestamp. */
    private static final ColumnMapRowMapper ROW_MAPPER = new ColumnMapRowMapper() {
        @Override
        protected Map<String, Object> createColumnMap(int columnCount) {
            return new LinkedHashMap<>(columnCount);
        }

        @Override
        protected String getColumnKey(String columnName) {
            return columnName.toLowerCase();
        }

        @Override
        protected Object getColumnValue(ResultSet rs, int index) throws SQLException {
            Object value = super.getColumnValue(rs, index);
            return value instanceof LocalDateTime ? Timestamp.valueOf((LocalDateTime) value) : value;
        }
    };

    /** Rows as the asked type: models filled field by field (other columns as other properties). */
    @SuppressWarnings("unchecked")
    private static <E> List<E> toType(List<Map<String, Object>> rows, Class<E> type) {
        if (Map.class.isAssignableFrom(type)) {
            return (List<E>) rows;
        }
        List<E> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (AbsModel.class.isAssignableFrom(type)) {
                list.add((E) toModel(row, (Class<? extends AbsModel>) type));
            } else if (type.getName().startsWith("java.")) {
                list.add(row.isEmpty() ? null : ModelFieldCache.convert(row.values().iterator().next(), type));
            } else {
                list.add(JsonUtils.map2Class(row, type));
            }
        }
        return list;
    }

    private static AbsModel toModel(Map<String, Object> row, Class<? extends AbsModel> type) {
        ModelFieldCache.Mapping mapping = ModelFieldCache.getInstance().mapping(type);
        try {
            AbsModel model = type.getDeclaredConstructor().newInstance();
            row.forEach((column, value) -> {
                java.lang.reflect.Field f = mapping.byColumn(column);
                if (f != null) {
                    mapping.set(model, f, value);
                } else {
                    model.putOtherProperty(column, value);
                }
            });
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void runCallbacks(List<?> rows, List<? extends RowCallback> callbacks) {
        if (callbacks == null || callbacks.isEmpty()) {
            return;
        }
        for (int i = 0; i < rows.size(); i++) {
            for (RowCallback cb : callbacks) {
                cb.callback(rows.get(i), (List) rows, i);
            }
        }
    }
}

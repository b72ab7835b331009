// Stands in for the absent framework: the mutable result builder of services. It starts as a
// success; a failure message marks it failed and the last one set is the one reported.
package com.evvivex.msg;

import com.evvivex.msg.pojo.Message;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Return {

    public static final String SUCCESS_CODE = "000000";

    /** 系统异常: the code of a failure given only as text. */
    public static final String FAIL_CODE = "100000";

    /** 请检查参数: the code of a warning shown to the user. */
    public static final String WARN_CODE = "100003";

    private final ReturnMsg msg = new ReturnMsg();

    private boolean autoRollback = true;

    public ReturnMsg msg() {
        return msg;
    }

    public Return setFailMsg(String text) {
        msg.setFailMessage(new Message(FAIL_CODE, text));
        return this;
    }

    public Return setFailMsg(Message m) {
        msg.setFailMessage(m);
        return this;
    }

    /** Several messages: the first is reported, all are kept as details. */
    public Return setFailMsg(List<Message> ms) {
        if (ms == null || ms.isEmpty()) {
            return setFailMsg(new Message(FAIL_CODE, ""));
        }
        msg.setFailMessage(ms.get(0));
        msg.dtildMessage.addAll(ms);
        return this;
    }

    public Return setSuccessMsg(String text) {
        return setSuccessMsg(new Message(SUCCESS_CODE, text));
    }

    /** Sets the reported message of a success; it does not clear a failure set before. */
    public Return setSuccessMsg(Message m) {
        if (msg.successflag) {
            msg.msgList = new ArrayList<>();
            msg.msgList.add(m);
        }
        return this;
    }

    public Return setWarnMsg(String text) {
        msg.setFailMessage(new Message(WARN_CODE, text));
        return this;
    }

    public boolean isSuccessflag() {
        return msg.successflag;
    }

    /** Takes over the failure and details of another result (such as a checkValue() result). */
    public Return addReturn(Return other) {
        if (other == null) {
            return this;
        }
        if (!other.isSuccessflag()) {
            msg.successflag = false;
            msg.msgList = new ArrayList<>(other.msg.msgList);
        }
        msg.dtildMessage.addAll(other.msg.dtildMessage);
        return this;
    }

    /**
     * Merges each item into the data table: a map as it is, a JSON object text parsed, any other
     * object (model, value object) flattened to its JSON map; classes and nulls are skipped.
     */
    @SuppressWarnings("unchecked")
    public Return setDataTable(Object... items) {
        if (items == null) {
            return this;
        }
        for (Object item : items) {
            if (item == null || item instanceof Class) {
                continue;
            }
            if (item instanceof Map) {
                msg.dataTable.putAll((Map<String, Object>) item);
            } else if (item instanceof String) {
                Map<String, Object> map = JsonUtils.json2Map((String) item);
                if (map != null) {
                    msg.dataTable.putAll(map);
                }
            } else {
                msg.dataTable.putAll(JsonUtils.json2Map(JsonUtils.toJson(item)));
            }
        }
        return this;
    }

    public Map<String, Object> getDataTable() {
        return msg.dataTable;
    }

    public Return setDataList(List<?> rows) {
        Class<?> type = HashMap.class;
        if (rows != null && !rows.isEmpty() && rows.get(0) != null && !(rows.get(0) instanceof Map)) {
            type = rows.get(0).getClass();
        }
        return setDataList(rows, type);
    }

    public Return setDataList(List<?> rows, Class<?> type) {
        msg.dataList = rows == null ? new ArrayList<>() : rows;
        msg.dataListClassType = type == null ? HashMap.class : type;
        return this;
    }

    public Return setDataList4includes(List<?> rows, String... includes) {
        setDataList(rows);
        addIncludes(includes);
        return this;
    }

    public Return setDataList4includes(List<?> rows, Class<?> type, String... includes) {
        setDataList(rows, type);
        addIncludes(includes);
        return this;
    }

    private void addIncludes(String... includes) {
        if (includes != null) {
            Arrays.stream(includes).filter(i -> !StrUtils.isNull(i)).forEach(msg.getDataListIncludes()::add);
        }
    }

    public List<Map<String, Object>> getDataList() {
        return msg.getDataList();
    }

    public Return setAutoRollback(boolean autoRollback) {
        this.autoRollback = autoRollback;
        return this;
    }

    @Override
    public String toString() {
        return msg.toString();
    }
}

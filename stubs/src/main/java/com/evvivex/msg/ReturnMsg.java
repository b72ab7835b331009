// Stands in for the absent framework: the result a service hands to the controller, read by
// RequestUtils.return2Json. One instance per Return; every list and map is live and never null.
package com.evvivex.msg;

import com.evvivex.msg.pojo.Message;
import com.evvivex.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReturnMsg {

    boolean successflag = true;

    List<Message> msgList = new ArrayList<>();

    final List<Message> dtildMessage = new ArrayList<>();

    final Map<String, Object> dataTable = new LinkedHashMap<>();

    List<?> dataList = new ArrayList<>();

    Class<?> dataListClassType = HashMap.class;

    private final List<String> dataListIncludes = new ArrayList<>();

    private final List<String> dataListExcludes = new ArrayList<>();

    private final List<String> dataTableIncludes = new ArrayList<>();

    private final List<String> dataTableExcludes = new ArrayList<>();

    public boolean isSuccessflag() {
        return successflag;
    }

    public List<Message> getMsgList() {
        return msgList;
    }

    public List<Message> getDtildMessage() {
        return dtildMessage;
    }

    public Map<String, Object> getDataTable() {
        return dataTable;
    }

    /** The rows as maps; rows held as objects (models, value objects) are turned into maps once. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> getDataList() {
        if (dataList.stream().anyMatch(row -> !(row instanceof Map))) {
            dataList = JsonUtils.json2List(JsonUtils.toJson(dataList));
        }
        return (List<Map<String, Object>>) dataList;
    }

    public <E> List<E> getDataList(Class<E> type) {
        return JsonUtils.listMap2ListClass(getDataList(), type);
    }

    public Class<?> getDataListClassType() {
        return dataListClassType;
    }

    public List<String> getDataListIncludes() {
        return dataListIncludes;
    }

    public List<String> getDataListExcludes() {
        return dataListExcludes;
    }

    public List<String> getDataTableIncludes() {
        return dataTableIncludes;
    }

    public List<String> getDataTableExcludes() {
        return dataTableExcludes;
    }

    /** Marks the result failed; the message replaces the reported one (the last failure wins). */
    public ReturnMsg setFailMessage(Message m) {
        if (m.getMsgCode() == null || m.getMsgCode().trim().isEmpty()) {
            m = new Message(Return.FAIL_CODE, m.getMsgRemark());
        }
        successflag = false;
        msgList = new ArrayList<>();
        msgList.add(m);
        return this;
    }

    @Override
    public String toString() {
        return "ReturnMsg{successflag=" + successflag + ", msgList=" + msgList + ", dtildMessage=" + dtildMessage + "}";
    }
}

// Stands in for the absent framework: a row callback that translates a code column through the
// sys_enum dictionary (children of the row whose enum_code is the dictionary type) and puts the
// label beside it as "<column>_name".
package com.evvivex.repository.core.utils;

import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.utils.StrUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class RepEnum implements RowCallback {

    private final String enumType;

    private final Field field;

    private Map<String, Object> labels;

    /** The dictionary type is the column's name. */
    public RepEnum(Field field) {
        this(field.column(), field);
    }

    public RepEnum(String enumType, Field field) {
        this.enumType = enumType;
        this.field = field;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void callback(Object row, List rows, int index) {
        if (labels == null) {
            labels = new HashMap<>();
            SpringContext.getBean(AbsModelRepository.class).findAll(
                    "select e.enum_code, e.enum_name from sys_enum e where e.up_enum in "
                            + "(select m.enum_id from sys_enum m where m.enum_code = ?)",
                    SpringContext.getBean(AbsModelRepository.class).args(enumType))
                    .forEach(e -> labels.put(StrUtils.trimStr(e.get("enum_code")), e.get("enum_name")));
        }
        String key = field.column() + "_name";
        if (row instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) row;
            map.put(key, labels.get(StrUtils.trimStr(map.get(field.column()))));
        } else {
            AbsModel model = (AbsModel) row;
            ModelFieldCache.Mapping mapping = ModelFieldCache.getInstance().mapping(model.getClass());
            model.putOtherProperty(key, labels.get(StrUtils.trimStr(mapping.get(model, mapping.byProperty(field.property())))));
        }
    }
}

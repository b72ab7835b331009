/*
 * Computes a content digest for each row a repository query passes in. For every mapped field
 * whose column is not in the shared exclusion list, it appends the value in field-mapper order
 * with no separator, skipping values that StrUtils.isNull rejects. It then stores the MD5 of that
 * string on the row as the "md5" other-property. Rows that differ only in excluded columns get the
 * same digest.
 */
package com.jalnerix.nms.sip.product.transfer.utils;

import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.repository.core.utils.ModelFieldCache;
import com.evvivex.utils.ClassUtils;
import com.evvivex.utils.CodecUtils;
import com.evvivex.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class ModelMd5Callback<T extends AbsModel> implements RowCallback<T> {

    private static final List<String> baseClmList = new ArrayList<>();

    public ModelMd5Callback() {
        // The list is static, so only the first constructor call fills it; later instances find it
        // non-empty and add nothing.
        if (baseClmList.isEmpty()) {
            baseClmList.add("serno");
            baseClmList.add("crt_user");
            baseClmList.add("crt_date");
            baseClmList.add("mdf_user");
            baseClmList.add("mdf_date");
            baseClmList.add("mdf_date");
            baseClmList.add("rn");
        }
    }

    // 拼接非基础字段的非空值，计算md5
    @Override
    public void callback(T data, List<? extends T> rows, int index) {
        List<Field> list = ModelFieldCache.getInstance().getFieldMapper(data.getClass());
        StringBuffer sb = new StringBuffer();
        for (Field field : list) {
            if (baseClmList.contains(field.column())) {
                continue;
            }
            Object object = ClassUtils.getProperty(data, field.property());
            if (StrUtils.isNull(object)) {
                continue;
            }

            sb.append(object);
        }
        data.putOtherProperty("md5", CodecUtils.md5(sb.toString()));
    }

}

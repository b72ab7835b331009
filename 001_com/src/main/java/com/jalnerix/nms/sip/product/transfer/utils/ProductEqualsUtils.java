/*
 * Compares and merges product models and lists in two ways. Some methods use the "md5" digest that
 * ModelMd5Callback stores on each model; others call a merge method on the model class by
 * reflection. The digest-based merge overloads never call merge on the models; they set an
 * "update_flag" of I, D or U instead. The Class-taking overloads call T.merge(T), and a newly
 * constructed instance stands in for a removed side. Every merge returns null when both inputs are
 * null.
 */
package com.jalnerix.nms.sip.product.transfer.utils;

import com.jalnerix.nms.sip.product.transfer.domain.risk.AccyRisk;
import com.jalnerix.nms.sip.product.transfer.domain.risk.MainRisk;
import com.jalnerix.nms.sip.product.transfer.domain.risk.Risk;
import com.evvivex.logger.Ulog;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.utils.ModelFieldCache;
import com.evvivex.utils.ClassUtils;
import com.evvivex.utils.StrUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

public class ProductEqualsUtils {

    /**
     * 判断对象是否相等
     */
    public static boolean equals(AbsModel first, AbsModel second) {
        // Both models must already carry an md5 property. Only the digest is compared, so excluded
        // columns such as serno never affect the result.
        return first.getOtherProperty("md5").equals(second.getOtherProperty("md5"));
    }

    /**
     * 判断list是否相等
     */
    public static <T extends AbsModel> boolean equals(List<T> first, List<T> second) {
        // Equal sizes plus containsAll in both directions ignores order and repeat counts: [a, a,
        // b] and [a, b, b] compare equal.
        if (first.size() != second.size()) {
            return false;
        }
        List<String> firstMd5List = first.stream()
                .map(model -> StrUtils.trimStr(model.getOtherProperty("md5")))
                .collect(Collectors.toList());
        List<String> secondMd5List = second.stream()
                .map(model -> StrUtils.trimStr(model.getOtherProperty("md5")))
                .collect(Collectors.toList());

        return firstMd5List.containsAll(secondMd5List) && secondMd5List.containsAll(firstMd5List);
    }

    /**
     * 合并两个list，两者都有则合并，仅在second中则新增，仅在first中则删除
     */
    public static <T extends Comparable> List<T> merge(List<T> first, List<T> second,
            Class<T> requiredType) {

        // The blank instance and the public merge(T) method are resolved before any null check, so
        // a class lacking either throws even when both lists are null.
        T empty;
        Method method;
        try {
            empty = requiredType.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("创建实例出错");
        }
        try {
            method = requiredType.getMethod("merge", requiredType);
        } catch (NoSuchMethodException e1) {
            throw new RuntimeException("必须实现merge方法");
        }

        if (first == null && second == null) {
            return null;
        } else if (first == null && second != null) {
            // Only the new list exists, so each item is copied into a fresh instance through
            // insert; an element is null where insert failed.
            List<T> newList = new ArrayList<>();
            second.forEach(data -> {
                newList.add((T) insert(method, data, requiredType));
            });
            return newList;
        } else if (first != null && second == null) {
            // Only the old list exists, so each item is merged in place with the blank instance
            // and the same list is returned.
            first.forEach(data -> {
                delete(method, data, empty, requiredType);
            });
            return first;
        } else {
            // Items are paired across the lists by hashCode, so T's hashCode decides which old and
            // new items are the same. Two items in one list with the same hashCode collapse to the
            // later one.
            Map<Integer, T> firstMap = new HashMap<Integer, T>();
            Map<Integer, T> secondMap = new HashMap<Integer, T>();
            first.forEach(item -> {
                firstMap.put(item.hashCode(), item);
            });
            second.forEach(item -> {
                secondMap.put(item.hashCode(), item);
            });
            Map<Integer, T> allMap = new HashMap<Integer, T>();
            allMap.putAll(firstMap);
            allMap.putAll(secondMap);
            Set<Integer> firstSet = firstMap.keySet();
            Set<Integer> secondSet = secondMap.keySet();
            // Replacing the value of an existing key is not a structural change to a HashMap, so
            // the put calls inside this loop leave the iterator valid.
            Iterator<Entry<Integer, T>> iter = allMap.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<Integer, T> e = iter.next();
                if (firstSet.contains(e.getKey()) && secondSet.contains(e.getKey())) {
                    // The item is on both sides, so the old item absorbs the new one through the
                    // single-object reflective merge, which returns the old item.
                    allMap.put(e.getKey(),
                            merge(firstMap.get(e.getKey()), secondMap.get(e.getKey()), requiredType));
                } else if (!firstSet.contains(e.getKey()) && secondSet.contains(e.getKey())) {
                    allMap.put(e.getKey(), insert(method, e.getValue(), requiredType));
                } else if (firstSet.contains(e.getKey()) && !secondSet.contains(e.getKey())) {
                    // The item is only in the old list. Accessory and main risk records are marked
                    // with setOnlyReslation(true) before merging with the blank instance, and all
                    // such items stay in the result.
                    if (e.getValue() instanceof AccyRisk || e.getValue() instanceof MainRisk) {
                        ((Risk)e.getValue()).setOnlyReslation(true);
                    }
                    delete(method, e.getValue(), empty, requiredType);
                }
            }
            // HashMap order is arbitrary, so the result is sorted by T's natural ordering.
            List<T> values = new ArrayList<>(allMap.values());
            Collections.sort(values);
            return values;
        }
    }

    /**
     * Builds the copy by calling merge on a new instance with data as the argument. Any failure
     * logs the class name and yields null.
     */
    private static <T> T insert(Method method, T data, Class<T> requiredType) {
        try {
            T t = requiredType.newInstance();
            method.invoke(t, data);
            return t;
        } catch (Exception e) {
            Ulog.error(requiredType.getName());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Merges data in place with the blank instance; what that does to data is up to T's merge.
     * Failures are printed and otherwise ignored.
     */
    private static <T> void delete(Method method, T data, T empty, Class<T> requiredType) {
        try {
            method.invoke(data, empty);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 合并两个list对象，存在于第一个，且不存在于第二个，打上D标记，反之I
     *
     * @return 返回合并后的list
     */
    public static <T extends AbsModel> List<T> merge(List<T> first, List<T> second) {
        if (first == null && second == null) {
            return null;
        } else if (first == null && second != null) {
            second.forEach(item -> item.putOtherProperty("update_flag", ProductUpdateUtils.UpdateFlag.I));
            return second;
        } else if (first != null && second == null) {
            first.forEach(item -> item.putOtherProperty("update_flag", ProductUpdateUtils.UpdateFlag.D));
            return first;
        } else {
            // Keyed by digest, so identical rows within one list collapse to a single entry.
            Map<String, T> firstMap = new HashMap<String, T>();
            Map<String, T> secondMap = new HashMap<String, T>();
            first.forEach(item -> firstMap.put(item.getOtherProperty("md5", String.class), item));
            second.forEach(item -> secondMap.put(item.getOtherProperty("md5", String.class), item));
            Map<String, T> allMap = new HashMap<String, T>();
            allMap.putAll(firstMap);
            // For a digest found on both sides, the second list's object overwrites the first's
            // here and is returned with no update_flag set.
            allMap.putAll(secondMap);
            Set<String> firstSet = firstMap.keySet();
            Set<String> secondSet = secondMap.keySet();
            Iterator<Entry<String, T>> iter = allMap.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, T> e = iter.next();
                if (firstSet.contains(e.getKey()) && secondSet.contains(e.getKey())) {
                    // 未变化
                    continue;
                } else if (!firstSet.contains(e.getKey()) && secondSet.contains(e.getKey())) {
                    // 新增
                    e.getValue().putOtherProperty("update_flag", ProductUpdateUtils.UpdateFlag.I);
                } else if (firstSet.contains(e.getKey()) && !secondSet.contains(e.getKey())) {
                    // 删除
                    e.getValue().putOtherProperty("update_flag", ProductUpdateUtils.UpdateFlag.D);
                }
            }
            return new ArrayList<>(allMap.values());
        }
    }

    public static <T> T merge(T first, T second, Class<T> requiredType) {

        T empty = null;
        Method method = null;
        try {
            empty = requiredType.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("创建实例出错");
        }

        try {
            // Looks up merge(requiredType) first, then falls back to merge taking the superclass.
            method = requiredType.getMethod("merge", requiredType);
        } catch (NoSuchMethodException e1) {
            try {
                method = requiredType.getMethod("merge", requiredType.getSuperclass());
            } catch (NoSuchMethodException e2) {
                throw new RuntimeException(requiredType.getName() + "必须实现merge方法");
            }
        }

        if (first == null && second == null) {
            return null;
        } else if (first != null && second == null) {
            // Old side only: merged in place with the blank instance and returned.
            delete(method, first, empty, requiredType);
            return first;
        } else if (first == null && second != null) {
            // New side only: a fresh instance built from second, or null if that fails.
            return insert(method, second, requiredType);
        } else if (!first.getClass().equals(second.getClass())) {
            // The exact runtime classes must match, so a subclass instance on one side is
            // rejected.
            throw new RuntimeException(first.getClass() + " 类型与 " + second.getClass() + " 不一致");
        } else {
            try {
                // first.merge(second) updates first in place. Errors are printed rather than
                // thrown, and first is returned either way.
                method.invoke(first, second);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return first;
        }
    }

    /**
     * 合并两个单个对象，存在于第一个，且不存在于第二个，打上D标记，反之I；两者md5不同则打上U标记
     *
     * @return 返回合并后的对象
     */
    public static <T extends AbsModel> T merge(T first, T second) {
        if (first == null && second == null) {
            return null;
        } else if (first == null && second != null) {
            second.putOtherProperty("update_flag", ProductUpdateUtils.UpdateFlag.I);
            return second;
        } else if (first != null && second == null) {
            first.putOtherProperty("update_flag", ProductUpdateUtils.UpdateFlag.D);
            return first;
        } else {
            // A first model without a serno is flagged I, but a digest mismatch below overwrites
            // that. For example, a first model with no serno and a different digest ends up
            // flagged U.
            if (first != null && StrUtils.isNull(first.getSerno())) {
                first.putOtherProperty("update_flag", ProductUpdateUtils.UpdateFlag.I);
            }
            if (!first.getClass().equals(second.getClass())) {
                throw new RuntimeException(
                        first.getClass() + " 类型与 " + second.getClass() + " 不一致");
            } else {
                // Only the digest of second is computed on demand; first is expected to already
                // carry one.
                if (StrUtils.isNull(second.getOtherProperty("md5", String.class))) {
                    new ModelMd5Callback<T>().callback(second, new ArrayList<T>(), 0);
                }
                // Equal digests leave first's fields and flag as they are. Different digests flag
                // U and copy second's field values into first.
                if (!first.getOtherProperty("md5").equals(second.getOtherProperty("md5"))) {
                    first.putOtherProperty("update_flag", ProductUpdateUtils.UpdateFlag.U);
                    // 把second对象的属性赋值给first
                    cloneModel(first, second);
                }
            }
            return first;
        }
    }

    /**
     * When first has a serno, it is first written onto second, so the field loop copies first's
     * own serno back instead of adopting second's.
     */
    private static <T extends AbsModel> void cloneModel(T first, T second) {
        if (first != null && second != null && !StrUtils.isNull(first.getSerno())) {
            if (!first.getSerno().equals(second.getSerno())) {
                second.setSerno(first.getSerno());
            }
        }
        List<Field> fields = ModelFieldCache.getInstance().getFieldMapper(first.getClass());
        for (Field field : fields) {
            try {
                Object firstValue = ClassUtils.getProperty(first, field.property());
                Object secondValue = ClassUtils.getProperty(second, field.property());
                // Same reference, or both null, needs no copy.
                if (firstValue == secondValue) {
                    continue;
                }

                if (firstValue == null && secondValue != null) {
                    ClassUtils.setProperty(first, field.property(), secondValue);
                    continue;
                }

                // A null in second against a value in first also reaches this point, because
                // equals(null) is false, so first's value is set to null.
                if (!firstValue.equals(secondValue)) {
                    ClassUtils.setProperty(first, field.property(), secondValue);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * True for every scene except exactly "insure", including null.
     */
    public static boolean isPropose(String useScene) {
        boolean flag = false;
        if (!"insure".equals(useScene)) {
            flag = true;
        }
        return flag;
    }

}

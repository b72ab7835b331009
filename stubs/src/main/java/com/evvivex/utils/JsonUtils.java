// Stands in for the absent framework: JSON through Jackson. Dates are written as
// "yyyy-MM-dd HH:mm:ss" and read from that, "yyyy-MM-dd" or epoch millis; unknown keys are
// ignored. Models carry their snake_case @JsonProperty names and flattened other properties.
// For other classes a snake_case key also binds the camelCase property of the same name.
package com.evvivex.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.deser.BeanDeserializerBase;
import com.fasterxml.jackson.databind.deser.DeserializationProblemHandler;
import com.fasterxml.jackson.databind.deser.SettableBeanProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class JsonUtils {

    static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        SimpleModule dates = new SimpleModule();
        dates.addDeserializer(Date.class, new FlexibleDateDeserializer());
        MAPPER.registerModule(new JavaTimeModule());
        MAPPER.registerModule(dates);
        MAPPER.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        MAPPER.setTimeZone(TimeZone.getDefault());
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        MAPPER.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        MAPPER.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
        MAPPER.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        MAPPER.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        MAPPER.addHandler(new SnakeCaseKeys());
    }

    public static String toJson(Object o) {
        try {
            return MAPPER.writeValueAsString(o);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The JSON of o without the listed keys, at every depth. */
    public static String toJson(Object o, String[] excludeKeys) {
        JsonNode node = MAPPER.valueToTree(o);
        removeKeys(node, Arrays.asList(excludeKeys));
        return toJson(node);
    }

    private static void removeKeys(JsonNode node, List<String> keys) {
        if (node instanceof ObjectNode) {
            ((ObjectNode) node).remove(keys);
        }
        node.forEach(child -> removeKeys(child, keys));
    }

    /** A blank text gives an empty map. */
    public static Map<String, Object> json2Map(String json) {
        if (StrUtils.isNull(json)) {
            return new LinkedHashMap<>();
        }
        return read(json, new TypeReference<LinkedHashMap<String, Object>>() { });
    }

    /** A blank text gives an empty list. */
    public static List<Map<String, Object>> json2List(String json) {
        if (StrUtils.isNull(json)) {
            return new ArrayList<>();
        }
        return read(json, new TypeReference<List<Map<String, Object>>>() { });
    }

    public static <T> List<T> json2List(String json, Class<T> type) {
        if (StrUtils.isNull(json)) {
            return new ArrayList<>();
        }
        return listMap2ListClass(read(json, new TypeReference<List<Object>>() { }), type);
    }

    /** Binds through the setters, so a model's set columns are marked as changed. */
    public static <T> T json2Class(String json, Class<T> type) {
        if (StrUtils.isNull(json)) {
            return null;
        }
        return convert(read(json, new TypeReference<Object>() { }), type);
    }

    public static <T> T map2Class(Map<String, ?> map, Class<T> type) {
        return convert(map, type);
    }

    public static <T> List<T> listMap2ListClass(List<?> maps, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (maps != null) {
            maps.forEach(m -> list.add(convert(m, type)));
        }
        return list;
    }

    static <T> T convert(Object source, Class<T> type) {
        return source == null ? null : MAPPER.convertValue(source, type);
    }

    public static String snake2Camel(String name) {
        StringBuilder sb = new StringBuilder();
        boolean upper = false;
        for (char c : name.toCharArray()) {
            if (c == '_') {
                upper = sb.length() > 0;
            } else {
                sb.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return sb.toString();
    }

    private static <T> T read(String json, TypeReference<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (IOException e) {
            throw new IllegalArgumentException("JSON格式不正确: " + e.getMessage(), e);
        }
    }

    /** A snake_case key that a class does not know binds its camelCase property of the same name. */
    static class SnakeCaseKeys extends DeserializationProblemHandler {

        @Override
        public boolean handleUnknownProperty(DeserializationContext ctxt, JsonParser p, JsonDeserializer<?> deserializer,
                                             Object bean, String name) throws IOException {
            SettableBeanProperty property = deserializer instanceof BeanDeserializerBase && name.contains("_")
                    ? ((BeanDeserializerBase) deserializer).findProperty(snake2Camel(name)) : null;
            if (property == null || bean == null) {
                return false;
            }
            property.deserializeAndSet(p, ctxt, bean);
            return true;
        }
    }

    /** Reads a date from epoch millis, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or an ISO date-time. */
    static class FlexibleDateDeserializer extends StdDeserializer<Date> {

        private static final long serialVersionUID = 1L;

        FlexibleDateDeserializer() {
            super(Date.class);
        }

        @Override
        public Date deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            if (p.currentToken() == JsonToken.VALUE_NUMBER_INT) {
                return new Date(p.getLongValue());
            }
            String text = p.getValueAsString();
            if (StrUtils.isNull(text)) {
                return null;
            }
            text = text.trim();
            if (text.matches("\\d{9,}")) {
                return new Date(Long.parseLong(text));
            }
            String pattern = text.length() <= 10 ? "yyyy-MM-dd" : text.contains("T") ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd HH:mm:ss";
            try {
                return new SimpleDateFormat(pattern).parse(text);
            } catch (java.text.ParseException e) {
                return (Date) ctxt.handleWeirdStringValue(Date.class, text, "日期格式不正确");
            }
        }
    }
}

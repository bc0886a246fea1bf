package com.teltenex.client.util;

import com.a.a.t;

import java.lang.reflect.Type;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: util class for json
 */
public class JsonUtils {
    private static final com.a.a.f GSON = new com.a.a.f();
    private static final com.a.a.f GSON_UPPER_CAMEL_CASE = new com.a.a.g()
            .a(com.a.a.d_2.UPPER_CAMEL_CASE)
            .a();


    public static String toJson(Object object) {
        if(object == null) {
            return "{}";
        }
        return GSON.a(object);
    }

    public static <T> T fromJson(String json, Object type) {
        return fromJsonWith(GSON, json, type);
    }

    /**
     * Cast without checking: unknown type kinds return the raw JSON text as T, and a wrong T fails
     * only at the caller.
     */
    private static <T> T fromJsonWith(com.a.a.f gson, String json, Object type) {
        // unknown type kinds fall back to the raw json text
        T result = (T) json;
        try {
            // Void yields null and String returns the text unparsed; only other types are parsed.
            if (type == Void.class) {
                result = null;
            } else if(type == String.class) {
                result = (T) json;
            } else if (type instanceof Type) {
                result = gson.a(json, (Type) type);
            } else if (type instanceof Class) {
                result = gson.a(json, (Class<T>) type);
            }
        } catch (t e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Null for blank or invalid JSON; a missing key gives the empty string.
     */
    public static String optJsonString(String jsonText, String key) {
        String value = null;
        if (!StringUtils.isBlank(jsonText)) {
            try {
                value = new JSONObject(jsonText).optString(key);
            } catch (JSONException e) {
            }
        }
        return value;
    }
}

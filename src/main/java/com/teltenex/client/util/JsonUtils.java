/*
 * Converts objects to and from JSON with Gson and reads single string fields with org.json.
 * fromJson chooses how to parse from the kind of its type argument, and JSON syntax errors give
 * null rather than an exception.
 */
package com.teltenex.client.util;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: util class for json
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();
    private static final Gson GSON_UPPER_CAMEL_CASE = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
            .create();


    public static String toJson(Object object) {
        if(object == null) {
            // A null object serializes to {} rather than null.
            return "{}";
        }
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Object type) {
        return fromJsonWith(GSON, json, type);
    }

    private static <T> T fromJsonWith(Gson gson, String json, Object type) {
        // unknown type kinds fall back to the raw json text
        T result = (T) json;
        // Void.class gives null and String.class returns the text untouched. Any other Type, such
        // as a Class or a TypeToken's getType(), is parsed by Gson, which returns null for null
        // text, and any other object returns the raw text cast to T.
        try {
            if (type == Void.class) {
                result = null;
            } else if(type == String.class) {
                result = (T) json;
            } else if (type instanceof Type) {
                result = gson.fromJson(json, (Type) type);
            } else if (type instanceof Class) {
                result = gson.fromJson(json, (Class<T>) type);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static String optJsonString(String jsonText, String key) {
        String value = null;
        if (!StringUtils.isBlank(jsonText)) {
            try {
                // A missing key gives an empty string; the result is null only for blank or
                // malformed JSON.
                value = new JSONObject(jsonText).optString(key);
            } catch (JSONException e) {
            }
        }
        return value;
    }
}

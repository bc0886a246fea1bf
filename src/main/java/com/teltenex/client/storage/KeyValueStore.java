package com.teltenex.client.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Persistent key-value store, one per application context. Values (strings included) are written
 * with ObjectOutputStream and kept base64-encoded in SharedPreferences, so they must be
 * Serializable.
 */
public class KeyValueStore {
    private static KeyValueStore instance;

    private Context context;
    private SharedPreferences preferences;

    private KeyValueStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("key_value_store", Context.MODE_PRIVATE);
    }

    public static synchronized KeyValueStore getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new KeyValueStore(appContext);
        }
        return instance;
    }

    /**
     * A value that cannot be serialized is not stored.
     */
    public void put(String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when the key is absent or its value cannot be read back.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        String text = preferences.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return (T) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}

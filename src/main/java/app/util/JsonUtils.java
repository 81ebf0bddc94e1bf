package app.util;

import org.json.JSONObject;

import app.device.DeviceUtils;

/** The JSON helpers the statistics events use. */
public final class JsonUtils {

    /** Puts value under key unless it is null or empty. */
    public static void putString(String key, JSONObject json, String value) {
        DeviceUtils.putString(key, json, value);
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}

/*
 * Null-tolerant readers over org.json's JSONObject. Each returns the value for key, or null, 0 or
 * false when the object is null, the key is absent, or the value can't be read as the requested
 * type. Because those defaults are also valid values, a caller can't tell a missing key from a
 * stored 0, false or null.
 */
package com.edu.pbl.utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    //获取json 中的对象
    public static Object getObject(JSONObject map, String key) {
        if (map != null && map.has(key)) {
            try {
                // A key holding JSON null yields the JSONObject.NULL sentinel rather than Java
                // null, since has() is true for it.
                Object obj = map.get(key);
                return obj;
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    //获取json 中的String 值
    public static String getString(JSONObject map, String key) {
        if (map != null && map.has(key)) {
            try {
                String str = map.getString(key);
                return str;
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    //获取json 中的int 值
    public static int getInt(JSONObject map, String key) {
        // A conversion failure, such as a non-numeric string, returns 0 just like a missing key.
        if (map != null && map.has(key)) {
            try {
                int i = map.getInt(key);
                return i;
            } catch (JSONException e) {
                return 0;
            }
        }
        return 0;
    }

    //获取json 中的long 值
    public static long getLong(JSONObject map, String key) {
        if (map != null && map.has(key)) {
            try {
                long i = map.getLong(key);
                return i;
            } catch (JSONException e) {
                return 0;
            }
        }
        return 0;
    }

    //获取json 中的double 值
    public static double getDouble(JSONObject map, String key) {
        if (map != null && map.has(key)) {
            try {
                double i = map.getDouble(key);
                return i;
            } catch (JSONException e) {
                return 0;
            }
        }
        return 0;
    }

    //获取json 中的 boolean 值
    public static boolean getBoolean(JSONObject map, String key) {
        // A value that can't be read as a boolean gives false, the same as an absent key.
        if (map != null && map.has(key)) {
            try {
                boolean bol = map.getBoolean(key);
                return bol;
            } catch (JSONException e) {
                return false;
            }
        }
        return false;
    }

    public static JSONArray getJSONArray(JSONObject map, String key) {
        if (map != null && map.has(key)) {
            try {
                JSONArray json = map.getJSONArray(key);
                return json;
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }
}

/*
 * Builds a JSONObject pre-filled with the app version, the saved token (or an empty string when
 * none is saved), the API version and the device type.
 */
package com.edu.pbl.common;

import com.edu.pbl.utility.SharedPreferencesUtils;

import org.json.JSONObject;

public class PBLJSONObject extends JSONObject {
    public PBLJSONObject() {
        try {
            this.put("APP_Version", Global.APP_VERSION);
            this.put("token", SharedPreferencesUtils.getToken() == null ? "" : SharedPreferencesUtils.getToken());
            this.put("version", Global.VERSION);
            this.put("device", Global.DEVICE_TYPE);
        } catch (Exception e) {
            e.toString();
        }
    }
}

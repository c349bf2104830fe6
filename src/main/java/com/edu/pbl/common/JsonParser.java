package com.edu.pbl.common;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text out of iFlytek dictation results. A dictation result is
 * {"sn":1,"ls":false,"ws":[{"cw":[{"w":"你好","sc":0}]},...]}: each entry of ws is one word with its
 * candidates in cw, the first being the best. A translation result carries
 * {"trans_result":{"src":"...","dst":"..."}}.
 */
public class JsonParser {

    /**
     * The words of the result, best candidate of each, joined; "" when there are none or the JSON
     * cannot be read.
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).optJSONArray("ws");
            if (words != null) {
                for (int i = 0; i < words.length(); i++) {
                    JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
                    if (candidates != null && candidates.length() > 0) {
                        text.append(candidates.getJSONObject(0).optString("w"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * The value under key ("src" or "dst") of trans_result; "" when absent or unreadable.
     */
    public static String parseTransResult(String json, String key) {
        try {
            JSONObject trans = new JSONObject(json).optJSONObject("trans_result");
            return trans == null ? "" : trans.optString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

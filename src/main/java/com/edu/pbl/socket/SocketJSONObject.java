/*
 * A JSON object whose type member is set to ChangeTagging when it is built.
 */
package com.edu.pbl.socket;

import org.json.JSONObject;

public class SocketJSONObject extends JSONObject {
    public SocketJSONObject(){
        try{
            super.put("type", "ChangeTagging");
        } catch (Exception e) {
            e.toString();
        }
    }
}

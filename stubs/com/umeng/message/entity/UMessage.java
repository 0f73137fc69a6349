// Stand-in for the Umeng push SDK's message: the raw JSON with its title and content.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
    }

    public JSONObject getRaw() {
        return raw;
    }

    public String getTitle() {
        return raw.optString("title");
    }

    public String getContent() {
        return raw.optString("content");
    }

    @Override
    public String toString() {
        return raw.toString();
    }
}

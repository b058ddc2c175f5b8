package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZAppActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the hybrid-app engine's call context: one script call's JSON parameters and the
 * script's callback. A reply whose boolean is true deletes the callback: later replies are dropped.
 */
public class UZModuleContext {
    /** The script's side: gets each reply, success or error. */
    public interface Callback {
        void reply(boolean success, JSONObject ret, JSONObject err);
    }

    private final JSONObject params;
    private final Callback callback;
    private boolean deleted;

    public UZModuleContext(JSONObject params, Callback callback) {
        this.params = params;
        this.callback = callback;
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public String optString(String name, String fallback) {
        return params.optString(name, fallback);
    }

    public int optInt(String name) {
        return params.optInt(name);
    }

    public int optInt(String name, int fallback) {
        return params.optInt(name, fallback);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return params.optBoolean(name, fallback);
    }

    public JSONObject optJSONObject(String name) {
        return params.optJSONObject(name);
    }

    public JSONArray optJSONArray(String name) {
        return params.optJSONArray(name);
    }

    public String makeRealPath(String path) {
        return UZAppActivity.appInfo.makeRealPath(path);
    }

    public void success(JSONObject ret, boolean delete) {
        reply(true, ret, null, delete);
    }

    public void error(JSONObject ret, boolean delete) {
        reply(false, ret, null, delete);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        reply(false, ret, err, delete);
    }

    private void reply(boolean success, JSONObject ret, JSONObject err, boolean delete) {
        if (!deleted) {
            deleted = delete;
            callback.reply(success, ret, err);
        }
    }
}

/*
 * Opens another app when JavaScript asks. It builds an ACTION_VIEW intent from the call's "uri",
 * with optional "androidPkg" and "className", starts it, and replies on the same module context
 * with a "code" field: 200 once startActivity returns, 199 if building or starting the intent
 * throws.
 */
package com.dorrobex.daishuTools;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools extends UZModule {

    private UZModuleContext mJsCallback;


    public Tools(UZWebView webView) {
        super(webView);
    }


    public void jsmethod_openApp(UZModuleContext moduleContext) {
        String androidPkg = moduleContext.optString("androidPkg");
        String className = moduleContext.optString("className");
        String param = moduleContext.optString("uri");
        JSONObject ret = new JSONObject();
        try {
            Uri uri = Uri.parse(param);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(androidPkg)) {
                intent.setPackage(androidPkg);
            }
            // Without className the intent only gets FLAG_ACTIVITY_NEW_TASK. With className,
            // setClassName pins the exact component inside androidPkg, so a class name only makes
            // sense together with a package.
            if (TextUtils.isEmpty(className)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else{
                intent.setClassName(androidPkg, className);
            }
            startActivity(intent);
            try {
                ret.put("code", 200);
            } catch (JSONException ignored) {
            }
            // The true flag is used for this one-shot reply, while the ad classes pass false for
            // their repeated event callbacks.
            moduleContext.success(ret, true);
        } catch (Exception e) {
            try {
                ret.put("code", 199);
            } catch (JSONException ignored) {
            }
            moduleContext.error(ret, true);
        }
    }
}

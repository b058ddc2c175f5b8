/*
 * Initializes the ad SDK with the configured APPID at application start, unless the IsManualInt
 * feature value is present and not "false", which leaves that to jsmethod_init.
 */
package com.dorrobex.tencentads;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

public class TencentApp extends ApplicationDelegate {
    @Override
    public void onApplicationCreate(Context context, AppInfo appInfo) {
        String IsManualInt = appInfo.getFeatureValue("tencentAds", "IsManualInt");
        if (IsManualInt == null || IsManualInt.equals("false")) {
            GDTAdSdk.init(context, appInfo.getFeatureValue("tencentAds", "APPID"));
        }
    }
}

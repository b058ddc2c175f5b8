/*
 * Shows a Tencent splash ad by inflating a full-window layout, adding it over the current window
 * through TencentAds, and having SplashAD fetch and show the ad in that layout's container with
 * this object as its listener. The SDK then calls back here: each handled event becomes a
 * {"status": …} reply on the showSplash call's context, and dismissal or no ad removes the same
 * layout instance that the constructor added.
 */
package com.dorrobex.tencentads;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.uzmap.pkg.uzcore.UZAppActivity;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A splash ad over the current window, in the same layout as SplashActivity. Its events go to the
 * context of the showSplash call, with the statuses SplashActivity sends; on close or no ad the
 * layout is taken down.
 */
public class TencentSplash implements SplashADListener {
    private final TencentAds tencentAds;
    private final UZModuleContext splashCallback;
    /**
     * The exact view the constructor inserts; onADDismissed and onNoAD remove this instance.
     */
    private final RelativeLayout splashLayout;

    public TencentSplash(TencentAds tencentAds, UZModuleContext splashCallback, UZAppActivity activity, String posId) {
        this.tencentAds = tencentAds;
        this.splashCallback = splashCallback;
        splashLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.mo_tencent_tencentads_splash, null);
        ViewGroup container = splashLayout.findViewById(R.id.splash_container);
        tencentAds.insertViewToCurWindow(splashLayout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT), "", true, true);
        // The layout is already in the window when the fetch starts, so the ad has a container on
        // screen and a no-ad answer has a view to take down.
        new SplashAD(activity, posId, this, 0).fetchAndShowIn(container);
    }

    private void status(String status) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // false for every event here; onNoAD, which ends this splash, passes true instead.
        splashCallback.success(ret, false);
    }

    @Override
    public void onADClicked() {
        status("onADClick");
    }

    @Override
    public void onADDismissed() {
        tencentAds.removeViewFromCurWindow(splashLayout);
        status("onADClose");
    }

    @Override
    public void onADExposure() {
        status("onADExposure");
    }

    @Override
    public void onADPresent() {

    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        // The loaded callback is what the caller sees as onADShow; onADPresent sends nothing.
        status("onADShow");
    }

    @Override
    public void onADTick(long millisUntilFinished) {

    }

    @Override
    public void onNoAD(AdError error) {
        tencentAds.removeViewFromCurWindow(splashLayout);
        JSONObject ret = new JSONObject();
        JSONObject errObj = new JSONObject();
        try {
            ret.put("status", "onNoAD");
            errObj.put("NSLocalizedDescription", error.getErrorMsg());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        splashCallback.error(ret, errObj, true);
    }
}

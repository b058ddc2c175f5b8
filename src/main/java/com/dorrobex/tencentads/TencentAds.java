/*
 * Bridges script calls to an ad SDK and reports ad events to the script as JSON objects whose
 * "status" key names the event. Native express ads load in batches whose views pile up in one
 * list; a view's index there is the id scripts use to show and close it, and all their events go
 * to the context of the latest loadNative. Banner and interstitial each keep one live instance
 * that their show and close methods create and destroy. A reward video must be loaded before it is
 * shown, splash goes to TencentSplash or SplashActivity, and other native ads sit in a map keyed
 * by a counter.
 */
package com.dorrobex.tencentads;

import android.content.Intent;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.uzmap.pkg.uzcore.UZAppActivity;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentAds extends UZModule implements NativeExpressAD.NativeExpressADListener, NativeExpressMediaListener {

    /**
     * Starts as the configured banner id; showBanner overwrites it with any non-empty script id,
     * so that id is then used by later calls that pass none.
     */
    String BannerPosID = getFeatureValue("tencentAds", "BannerPosID");
    /**
     * Starts as the configured interstitial id; getUnifiedIAD replaces it with the script's id
     * when that id is longer than two characters, and the replacement persists for later calls.
     */
    String InterteristalPosID = getFeatureValue("tencentAds", "InterteristalPosID");
    /**
     * Fallback for both splash methods when the script's SplashPosID is empty.
     */
    final String SplashPosID = getFeatureValue("tencentAds", "SplashPosID");
    /**
     * The only banner; null means none is shown, and showBanner creates a new one only while this
     * is null.
     */
    UnifiedBannerView UnifiedBv;
    /**
     * Written by showInterstitialAD just before getUnifiedIAD reads it.
     */
    private String newInterstitialId;
    /**
     * Receives every native express event from every batch; each loadNative replaces it, so events
     * from older views also go to the newest caller.
     */
    private UZModuleContext loadNativeCallback;
    /**
     * Latest showBanner context; closeBanner sends its onADClose here, while the banner listener
     * keeps the context of the call that created the banner.
     */
    private UZModuleContext mJsBannerCallback;
    private UZModuleContext rewardCallback;
    private UZModuleContext mJsInterstitialCallback;
    /**
     * Set by showSplashActivity before the activity starts; being static, it can be reached
     * without an instance of this module.
     */
    static public UZModuleContext mJsCallback;
    static final int ACTIVITY_REQUEST_CODE_A = 100;
    private RewardVideoAD rewardVideoAD;
    /**
     * "1" lets the next banner receive report onADShow; it becomes "2" after that report and
     * returns to "1" in closeBanner, so each banner reports onADShow once.
     */
    String bannerShowFlag = "1";

    public TencentAds(UZWebView webView) {
        super(webView);
    }

    /**
     * Sends no result to the script; TencentApp already initializes at start-up when IsManualInt
     * is absent or "false", so this call is for the other settings.
     */
    public void jsmethod_init(UZModuleContext moduleContext) {
        GDTAdSdk.init(context(), getFeatureValue("tencentAds", "APPID"));
    }

    /**
     * Every native express view ever loaded, in load order; nothing here removes entries, so an
     * index stays a valid id for the module's life.
     */
    private final List<NativeExpressADView> mAdViewList = new ArrayList<>();

    /**
     * Stores the callback and the size template, then asks the SDK for a batch; views arrive later
     * in onADLoaded, which assigns their ids.
     */
    public void jsmethod_loadNative(UZModuleContext moduleContext) {
        loadNativeCallback = moduleContext;
        int w = moduleContext.optInt("w");
        String posID = moduleContext.optString("NativeId");
        // A missing or zero width becomes MATCH_PARENT (-1), and the same value is passed into
        // ADSize below.
        if (w == 0) {
            w = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        // Height defaults to 100 only when absent; an explicit 0 becomes WRAP_CONTENT (-2), so {h:
        // 0} and {} give different sizes.
        int h = moduleContext.optInt("h", 100);
        if (h == 0) {
            h = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        // Kept in a field because onADLoaded, not this method, builds each view's params from it.
        rlp = new RelativeLayout.LayoutParams(
                w, h);
        rlp.height = h;
        NativeExpressAD nativeExpressAD = new NativeExpressAD(context(), new ADSize(w, h), posID,
                this);
        // Video auto-plays on Wi-Fi only, starts muted unless videoMuted is false, and the detail
        // page plays with sound unless detailPageVideoMuted is true.
        nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(moduleContext.optBoolean("videoMuted", true))
                .setDetailPageMuted(moduleContext.optBoolean("detailPageVideoMuted", false))
                .build());
        // Requests up to limit ads, three by default; the batch may hold fewer.
        nativeExpressAD.loadAD(moduleContext.optInt("limit", 3));
    }

    /**
     * Parallel to mAdViewList: the params at index i belong to the view at index i.
     */
    private final List<RelativeLayout.LayoutParams> rlps = new ArrayList<>();
    /**
     * Ids already inserted by showNative; closeNative leaves them here.
     */
    private final List<Integer> ids = new ArrayList<>();

    /**
     * Shows one loaded view by id at margins x and y; the id must be an index reported by
     * onADLoaded.
     */
    public void jsmethod_showNative(UZModuleContext moduleContext) {
        int id = moduleContext.optInt("id", 0);
        int left = moduleContext.optInt("x", 0);
        int top = moduleContext.optInt("y", 0);
        // Each id is inserted at most once over the module's life, so repeat calls for it, even
        // after closeNative, return here without sending anything.
        if (ids.contains(id)) {
            return;
        }
        ids.add(id);
        NativeExpressADView v = mAdViewList.get(id);
        String fixedOn = moduleContext.optString("fixedOn");
        boolean fixed = moduleContext.optBoolean("fixed", true);
        // Each view has its own copy of its load's LayoutParams, so these margins move this ad alone.
        RelativeLayout.LayoutParams lp = rlps.get(id);
        lp.leftMargin = left;
        lp.topMargin = top;
        // The view is attached before render(); onRenderSuccess then reports onADShow with this
        // id.
        insertViewToCurWindow(v, lp, fixedOn, fixed, true);
        v.render();
    }

    /**
     * With an "id" array it closes just those views; with none or an empty array it closes every
     * id in id_load, i.e. every view ever loaded.
     */
    public void jsmethod_closeNative(UZModuleContext moduleContext) {
        List<Integer> ids = removeOverlayIds(moduleContext);
        if (ids != null) {
            for (int i = 0; i < ids.size(); i++) {
                NativeExpressADView v = mAdViewList.get(ids.get(i));
                if (v != null) {
                    v.destroy();
                    removeViewFromCurWindow(v);
                }
            }
        } else {
            // id_load holds every id issued since the module started, so this branch also reaches
            // views that were never shown.
            for (int i = 0; i < id_load.size(); i++) {
                NativeExpressADView v = mAdViewList.get(id_load.get(i));
                v.destroy();
                removeViewFromCurWindow(v);
            }
        }
    }


    @Override
    public void onNoAD(AdError adError) {
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            ret.put("status", "onNoAD");
            err.put("NSLocalizedDescription", adError.getErrorMsg());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.error(ret, err, true);
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onADShow");
            // The id is found by indexOf, a linear search over all views ever loaded, the same
            // lookup each event below uses.
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Success events here pass false, as do all the ongoing events in this class.
        loadNativeCallback.success(ret, false);
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onADClick");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onADExposure");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onADClose");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    List<Integer> id_load = new ArrayList<>();
    int count = 0;

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        mAdViewList.addAll(list);
        for (NativeExpressADView v : list) {
            // Every view in the batch gets its own copy of rlp, the size from the most recent
            // loadNative.
            rlps.add(new RelativeLayout.LayoutParams(rlp));
            // Routes this view's video events to the onVideo methods of this module.
            v.setMediaListener(this);
            id_load.add(count);
            count++;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("id", new JSONArray(id_load));
            ret.put("status", "onADLoad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    /**
     * Returns null, not an empty list, for a missing or empty "id" array, which closeNative reads
     * as "close all"; an entry that is not a number becomes 0 through optInt.
     */
    public List<Integer> removeOverlayIds(UZModuleContext moduleContext) {
        List<Integer> overlayIds = new ArrayList<Integer>();
        JSONArray ids = moduleContext.optJSONArray("id");
        if (ids == null || ids.length() <= 0) {
            return null;
        }
        for (int i = 0; i < ids.length(); i++) {
            overlayIds.add(ids.optInt(i));
        }
        return overlayIds;
    }

    @Override
    public void onVideoInit(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onVideoInit");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    @Override
    public void onVideoLoading(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onVideoLoading");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    @Override
    public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onVideoReady");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    @Override
    public void onVideoStart(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onVideoStart");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    @Override
    public void onVideoPause(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onVideoPause");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    @Override
    public void onVideoComplete(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onVideoComplete");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    @Override
    public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            ret.put("status", "onVideoError");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
            err.put("NSLocalizedDescription", adError.getErrorMsg());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.error(ret, err, false);
    }

    @Override
    public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onVideoPageOpen");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    @Override
    public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onVideoPageClose");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    @Override
    public void onVideoCached(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onVideoCache");
            ret.put("id", mAdViewList.indexOf(nativeExpressADView));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadNativeCallback.success(ret, false);
    }

    /**
     * Each call replaces rewardVideoAD and rewardCallback; events go to the context of the call
     * that created the listener.
     */
    public void jsmethod_loadRewardVideoAD(final UZModuleContext moduleContext) {
        rewardCallback = moduleContext;
        // The script key "volumeOn", false by default, is passed to the SDK's volumeOn unchanged.
        boolean volumeOn = moduleContext.optBoolean("volumeOn", false);
        String rewardVideoPosId = moduleContext.optString("rewardVideoID");
        RewardVideoADListener listener = new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onADLoad");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onVideoCached() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onVideoCached");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onADShow() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onADShow");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onADExpose() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onADExpose");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onReward(Map<String, Object> map) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onReward");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onADClick() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onADClick");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onVideoComplete() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onVideoComplete");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onADClose() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onADClose");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(ret, false);
            }

            @Override
            public void onError(AdError adError) {
                JSONObject ret = new JSONObject();
                JSONObject err = new JSONObject();
                try {
                    ret.put("status", "onNoAD");
                    err.put("NSLocalizedDescription", adError.getErrorMsg());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.error(ret, err, true);
            }
        };
        // A new ad replaces any earlier one in the field, so showRewardVideoAD always acts on the
        // latest load.
        rewardVideoAD = new RewardVideoAD(context(), rewardVideoPosId, listener, volumeOn);
        rewardVideoAD.loadAD();
    }

    /**
     * Needs a prior loadRewardVideoAD; when the loaded ad is no longer valid it sends "overdue" to
     * the load's context, not to this call's.
     */
    public void jsmethod_showRewardVideoAD(final UZModuleContext moduleContext) {
        if (rewardVideoAD.isValid()) {
            rewardVideoAD.showAD();
        } else {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", "overdue");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rewardCallback.success(ret, false);
        }
    }

    public void jsmethod_showSplash(UZModuleContext moduleContext) {
        // An empty SplashPosID from the script falls back to the configured one.
        String newPosId = (moduleContext.optString("SplashPosID").isEmpty() ? SplashPosID : moduleContext.optString("SplashPosID"));
        // The splash object is not kept; this method only constructs it.
        new TencentSplash(this, moduleContext, (UZAppActivity) activity(), newPosId);
    }

    public void jsmethod_showSplashActivity(final UZModuleContext moduleContext) {
        mJsCallback = moduleContext;

        // Animation resources are looked up by name at call time from the package resources.
        int anim_zoomin = UZResourcesIDFinder.getResIdID("mo_tencent_anim_zoomin");
        int anim_zoomout = UZResourcesIDFinder.getResIdID("mo_tencent_anim_zoomout");
        // Script paths are turned into real file paths before crossing into the activity as
        // extras.
        String splashholderimg = moduleContext.makeRealPath(moduleContext.optString("splashholderimg"));
        String splashlogo = moduleContext.optString("splashlogo");
        String splashlogoPath = moduleContext.makeRealPath(splashlogo);
        Intent it = new Intent(context(), SplashActivity.class);
        String newPosId = (moduleContext.optString("SplashPosID").isEmpty() ? SplashPosID : moduleContext.optString("SplashPosID"));
        it.putExtra("SplashPosID", newPosId);
        // The logo extra is added whenever optString yields non-null, so an empty logo still
        // passes the resolved path.
        if (splashlogo != null) {
            it.putExtra("logo", splashlogoPath);
        }
        it.putExtra("splashholder", splashholderimg);
        startActivity(it);
        // Called right after startActivity so these animations apply to this very transition.
        activity().overridePendingTransition(anim_zoomin, anim_zoomout);
    }

    /**
     * Unlike loadNative, a zero or missing width or height both become MATCH_PARENT here, and x
     * and y become margins.
     */
    public void jsmethod_showBanner(UZModuleContext moduleContext) {
        mJsBannerCallback = moduleContext;
        int x = moduleContext.optInt("x", 0);
        int y = moduleContext.optInt("y", 0);
        int w = moduleContext.optInt("w");
        int h = moduleContext.optInt("h");
        // Banner refresh interval passed to setRefresh, 30 by default.
        int refresh = moduleContext.optInt("refresh", 30);
        if (w == 0) {
            w = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        if (h == 0) {
            h = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);

        lp.leftMargin = x;
        lp.topMargin = y;
        String fixedOn = moduleContext.optString("fixedOn");
        boolean fixed = moduleContext.optBoolean("fixed", true);
        // A non-empty script id replaces the stored one and stays for later calls.
        BannerPosID = (moduleContext.optString("BannerPosID").isEmpty() ? BannerPosID : moduleContext.optString("BannerPosID"));
        // While a banner exists the rest is skipped, so a second showBanner changes nothing but
        // the context closeBanner will use.
        if (UnifiedBv == null) {
            UnifiedBv = new UnifiedBannerView(activity(), BannerPosID, new UnifiedBannerADListener() {
                @Override
                public void onADReceive() {
                    // The flag lets only the first receive after a reset report onADShow; later
                    // receives from refreshBanner send nothing.
                    if (bannerShowFlag.equals("1")) {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("status", "onADShow");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        moduleContext.success(ret, false);
                        bannerShowFlag = "2";
                    }
                }

                @Override
                public void onADExposure() {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status", "onADExposure");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(ret, false);
                }

                @Override
                public void onADClosed() {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status", "onADClose");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(ret, false);
                }

                @Override
                public void onADClicked() {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status", "onADClick");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(ret, false);
                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onNoAD(AdError adError) {
                    JSONObject ret = new JSONObject();
                    JSONObject err = new JSONObject();
                    try {
                        ret.put("status", "onNoAD");
                        err.put("NSLocalizedDescription", adError.getErrorMsg());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // No-fill uses the true flag, as the native and reward listeners do.
                    moduleContext.error(ret, err, true);
                }
            });
            UnifiedBv.setRefresh(refresh);
            UnifiedBv.loadAD();
            // The view is inserted right after loadAD starts, before any ad is received.
            insertViewToCurWindow(UnifiedBv, lp, fixedOn, fixed, true);
        }
    }

    /**
     * Reloads into the existing banner and sends no result itself; with no banner it does nothing.
     */
    public void jsmethod_refreshBanner(UZModuleContext moduleContext) {
        if (UnifiedBv != null) {
            UnifiedBv.loadAD();
        }
    }

    /**
     * Destroys, detaches and forgets the banner, then sends onADClose with the true flag to the
     * latest showBanner context and resets the flag so the next banner reports onADShow again;
     * with no banner nothing is sent.
     */
    public void jsmethod_closeBanner(UZModuleContext moduleContext) {
        if (UnifiedBv != null) {
            UnifiedBv.destroy();
            removeViewFromCurWindow(UnifiedBv);
            UnifiedBv = null;
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", "onADClose");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mJsBannerCallback.success(ret, true);
            bannerShowFlag = "1";
        }
    }

    /**
     * At most one interstitial: getUnifiedIAD tears down the old one before building the next.
     */
    UnifiedInterstitialAD Unifiediad;
    /**
     * Size template from the latest loadNative, copied per view in onADLoaded.
     */
    RelativeLayout.LayoutParams rlp;

    /**
     * Closes and destroys any previous interstitial, picks the id, and builds a new one whose
     * listener shows it the moment it is received, so loading it also shows it.
     */
    private UnifiedInterstitialAD getUnifiedIAD(final boolean isPopup) {
        if (Unifiediad != null) {
            Unifiediad.close();
            Unifiediad.destroy();
            Unifiediad = null;
        }
        // The script's default "0" has length 1, so the stored id is kept; any id of three or more
        // characters replaces InterteristalPosID for this and later calls.
        if (newInterstitialId.length() > 2) {
            InterteristalPosID = newInterstitialId;
        }
        Unifiediad = new UnifiedInterstitialAD(activity(), InterteristalPosID, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                if (isPopup) {
                    // isPopup chooses the popup window form; false uses the plain show.
                    Unifiediad.showAsPopupWindow();
                } else {
                    Unifiediad.show();
                }
            }

            @Override
            public void onVideoCached() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onVideoCached");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Events go to mJsInterstitialCallback, the field set by the latest
                // showInterstitialAD, not to a captured context.
                mJsInterstitialCallback.success(ret, false);
            }

            @Override
            public void onNoAD(AdError adError) {
                JSONObject ret = new JSONObject();
                JSONObject err = new JSONObject();
                try {
                    ret.put("status", "onNoAD");
                    err.put("NSLocalizedDescription", adError.getErrorMsg());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mJsInterstitialCallback.error(ret, err, true);
            }

            @Override
            public void onADOpened() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onADShow");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mJsInterstitialCallback.success(ret, false);
            }

            @Override
            public void onADExposure() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onADExposure");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mJsInterstitialCallback.success(ret, false);
            }

            @Override
            public void onADClicked() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onADClick");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mJsInterstitialCallback.success(ret, false);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onADClose");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mJsInterstitialCallback.success(ret, false);
            }

            @Override
            public void onRenderSuccess() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onRenderSuccess");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mJsInterstitialCallback.success(ret, false);
            }

            @Override
            public void onRenderFail() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", "onRenderFail");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mJsInterstitialCallback.success(ret, false);
            }
        });

        return Unifiediad;
    }

    /**
     * Must set newInterstitialId before getUnifiedIAD, because that method reads it; PopupWindow
     * defaults to true.
     */
    public void jsmethod_showInterstitialAD(UZModuleContext moduleContext) {
        mJsInterstitialCallback = moduleContext;
        boolean popupWindow = moduleContext.optBoolean("PopupWindow", true);
        // The default "0" is short enough that getUnifiedIAD keeps the stored id.
        newInterstitialId = moduleContext.optString("InterstitialID", "0");
        // Load is enough here, because the listener shows the ad as soon as it is received.
        getUnifiedIAD(popupWindow).loadAD();
    }

    /**
     * Native ads keyed by the id handed out from nativeAdId.
     */
    private final Map<Integer, NativeAd> nativeAds = new HashMap<>();
    private int nativeAdId = 0;

    /**
     * One native ad in its own overlay layout; its events carry the id that closeNativeAd takes.
     */
    public void jsmethod_showNativeAd(UZModuleContext moduleContext) {
        nativeAds.put(nativeAdId, new NativeAd(this, moduleContext, nativeAdId, (UZAppActivity) activity()));
        // The counter grows after each put, so ids start at 0 and are not reused after a close.
        nativeAdId++;
    }

    public void jsmethod_closeNativeAd(UZModuleContext moduleContext) {
        // Removing first means an id closes at most once; an unknown id does nothing.
        NativeAd nativeAd = nativeAds.remove(moduleContext.optInt("id"));
        if (nativeAd != null) {
            nativeAd.close(true);
        }
    }

    /**
     * Same teardown as the start of getUnifiedIAD; no event is sent from here.
     */
    public void jsmethod_closeInterstitialAD(UZModuleContext moduleContext) {
        if (Unifiediad != null) {
            Unifiediad.close();
            Unifiediad.destroy();
            Unifiediad = null;
        }
    }

}

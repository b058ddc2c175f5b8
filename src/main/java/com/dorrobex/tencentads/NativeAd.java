/*
 * Shows one native express ad in an overlay that JavaScript requests, and forwards its events back
 * to the script. The constructor reads position, size and video options from the call. It inflates
 * a layout whose container will hold the ad, asks the SDK for one ad, and at once inserts the
 * still empty layout into the current window through TencentAds. After that the SDK drives
 * everything: onADLoaded places and renders the ad, and onNoAD removes the layout and marks the
 * instance failed. Ad and video events are sent as JSON tagged with callbackId, so scripts can
 * tell several ads apart. close is the script-side teardown.
 */
package com.dorrobex.tencentads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.uzmap.pkg.uzcore.UZAppActivity;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAd implements NativeExpressAD.NativeExpressADListener, NativeExpressMediaListener {
    /**
     * The script's call context, kept for the object's whole life; every event and close reply
     * through it.
     */
    private final UZModuleContext nativeCallback;
    private RelativeLayout adLayout;
    private final ViewGroup container;
    private final TencentAds tencentAds;
    private NativeExpressADView nativeExpressADView;
    RelativeLayout.LayoutParams layoutParams;
    int width;
    /**
     * Set only in onNoAD, which has already removed the layout, so close then skips removal and
     * destroy.
     */
    boolean isFail = false;
    /**
     * Echoed as "id" in every event so the script can match events to this ad.
     */
    int callbackId;

    /**
     * Both are handed unchanged to insertViewToCurWindow; fixed defaults to true when the call
     * omits it.
     */
    String fixedOn;
    boolean fixed;


    public NativeAd(final TencentAds tencentAds,UZModuleContext nativeCallback,int callbackId,UZAppActivity activity) {
        this.nativeCallback = nativeCallback;
        this.callbackId = callbackId;
        this.tencentAds=tencentAds;
        // Inflated without a parent, so its placement comes only from layoutParams when it is
        // inserted.
        adLayout  = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.mo_tencent_native, null);
        container = adLayout.findViewById(R.id.container);

        int x = nativeCallback.optInt("x", 0);
        int y = nativeCallback.optInt("y", 0);
        int h;
        width = nativeCallback.optInt("w");
        String posId = nativeCallback.optString("NativeId");
        // A width of 0 becomes MATCH_PARENT, so {"w":0} gives a full-width ad.
        if (width == 0) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // A missing h defaults to 100, while an explicit 0 becomes WRAP_CONTENT; for example
        // {"h":0} lets the ad size its own height.
        h = nativeCallback.optInt("h", 100);
        if (h == 0) {
            h = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        layoutParams=new  RelativeLayout.LayoutParams(width, h);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        layoutParams.height = h;

        fixedOn = nativeCallback.optString("fixedOn");
        fixed = nativeCallback.optBoolean("fixed", true);
        // ADSize gets the same width and h, so MATCH_PARENT or WRAP_CONTENT reach the SDK as the
        // requested size.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(width, h), posId, this);
        // Video autoplays only on Wi-Fi. It is muted in the feed unless "videoMuted" is false, and
        // unmuted on the detail page unless "detailPageVideoMuted" is true.
        VideoOption option = new VideoOption.Builder().setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(nativeCallback.optBoolean("videoMuted", true))
                .setDetailPageMuted(nativeCallback.optBoolean("detailPageVideoMuted", false)).build();
        nativeExpressAD.setVideoOption(option);
        nativeExpressAD.loadAD(1);
        // The layout goes on screen before any ad arrives, so it holds its position while loading.
        tencentAds.insertViewToCurWindow(adLayout, layoutParams, fixedOn, fixed,true);
    }

    /**
     * With hook false the ad is torn down silently. With hook true the script also gets
     * "onADClose", the same status the SDK's own close produces.
     */
    public void close(boolean hook) {
        if (!isFail) {
            tencentAds.removeViewFromCurWindow(adLayout);
            if (nativeExpressADView != null) {
                nativeExpressADView.destroy();
            }
        }
        if (hook) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", "onADClose");
                ret.put("id", callbackId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            nativeCallback.success(ret, false);

        }
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onADClick");
            ret.put("id", callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // Empties and hides the container, then takes the whole layout off the window. onADLoaded
        // makes the container visible again if another ad is loaded.
        if (null != container && container.getChildCount() > 0) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
        tencentAds.removeViewFromCurWindow(adLayout);
        adLayout = null;
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onADClose");
            ret.put("id", callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onADExposure");
            ret.put("id", callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    /**
     * Leaving the application and both render outcomes are not forwarded to the script.
     */
    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }


    @Override
    public void onNoAD(AdError adError) {
        isFail = true;
        // The error reply carries the SDK message under "NSLocalizedDescription" in a separate
        // error object.
        tencentAds.removeViewFromCurWindow(adLayout);
        JSONObject ret = new JSONObject();
        JSONObject errObj = new JSONObject();
        try {
            ret.put("status", "onNoAD");
            ret.put("id", callbackId);
            errObj.put("NSLocalizedDescription", adError.getErrorMsg());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.error(ret, errObj, false);

    }



    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoCached(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onVideoCached");
            ret.put("id", callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onVideoComplete(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            // Video events use the "playstatus" key instead of "status", so scripts must check
            // both keys to see every event.
            ret.put("playstatus", "onVideoComplete");
            ret.put("id", callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
        // Video errors are reported through success, and the AdError detail is not included.
        JSONObject ret = new JSONObject();
        try {
            ret.put("playstatus", "onVideoError");
            ret.put("id", callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onVideoInit(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("playstatus", "onVideoInit");
            ret.put("id", callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onVideoLoading(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("playstatus", "onVideoLoading");
            ret.put("id", callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("playstatus", "onVideoPageClose");
            ret.put("id", callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("playstatus", "onVideoPageOpen");
            ret.put("id", callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onVideoPause(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("playstatus", "onVideoPause");
            ret.put("id", callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("playstatus", "onVideoReady");
            ret.put("id", callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

    @Override
    public void onVideoStart(NativeExpressADView nativeExpressADView) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("playstatus", "onVideoStart");
            ret.put("id", callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }


    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // Any earlier ad view is destroyed before it is replaced, and the container is reshown and
        // cleared because onADClosed may have hidden it.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        // The last view in the list is used; the constructor requests a single ad.
        nativeExpressADView = list.get(list.size() - 1);
        // Registering this object is what routes the onVideo* callbacks to the script.
        nativeExpressADView.setMediaListener(this);
        container.addView(nativeExpressADView);
        // "onADLoad" is sent right after render is requested, without waiting for onRenderSuccess.
        this.nativeExpressADView.render();
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "onADLoad");
            ret.put("id", callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeCallback.success(ret, false);
    }

}

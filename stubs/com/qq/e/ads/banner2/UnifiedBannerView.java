package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;

/**
 * Stand-in for the ad SDK's banner: a view that loads a placeholder ad into itself, and loads again
 * every refresh seconds (0: never) until it is destroyed.
 */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private final Runnable reload = this::loadAD;
    private int refresh;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
        refresh = seconds;
    }

    public void loadAD() {
        // No network is used: the real SDK fetches a served ad, while this answer comes from
        // GDTAdSdk.request with a local placeholder.
        GDTAdSdk.request(posId, listener::onNoAD, () -> {
            if (destroyed) {
                return;
            }
            removeAllViews();
            addView(GDTAdSdk.placeholder(getContext(), listener::onADClicked, () -> {
                removeAllViews();
                listener.onADClosed();
            }));
            listener.onADReceive();
            listener.onADExposure();
            removeCallbacks(reload);
            if (refresh > 0) {
                postDelayed(reload, refresh * 1000L);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeCallbacks(reload);
        removeAllViews();
    }
}

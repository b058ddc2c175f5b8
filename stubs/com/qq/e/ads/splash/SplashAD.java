package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;

/**
 * Stand-in for the ad SDK's splash: a placeholder ad shown in the given container for 5 s, ticking
 * each second, then dismissed; its "×" skips it at once.
 */
public class SplashAD {
    public static final long SPLASH_MILLIS = 5000;
    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private boolean dismissed;

    /**
     * fetchDelay is not read, so nothing limits the wait for the ad as the real SDK's fetch
     * timeout does.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        GDTAdSdk.request(posId, listener::onNoAD, () -> {
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
            container.addView(GDTAdSdk.placeholder(context, listener::onADClicked, this::dismiss));
            listener.onADPresent();
            listener.onADExposure();
            for (long left = SPLASH_MILLIS; left > 0; left -= 1000) {
                long millisUntilFinished = left;
                GDTAdSdk.post(() -> {
                    if (!dismissed) {
                        listener.onADTick(millisUntilFinished);
                    }
                }, SPLASH_MILLIS - left);
            }
            GDTAdSdk.post(this::dismiss, SPLASH_MILLIS);
        });
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}

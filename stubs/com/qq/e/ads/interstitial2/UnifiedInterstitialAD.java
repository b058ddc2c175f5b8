package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.comm.managers.GDTAdSdk;

/**
 * Stand-in for the ad SDK's interstitial: loadAD fetches a placeholder ad, which show() puts in a
 * full-screen dialog and showAsPopupWindow() in a plain one. Its "×" closes it; close() takes it down
 * without a word to the listener.
 */
public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private Dialog dialog;
    private boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        GDTAdSdk.request(posId, error -> {
            if (!destroyed) {
                listener.onNoAD(error);
            }
        }, () -> {
            if (!destroyed) {
                listener.onADReceive();
                listener.onVideoCached();
            }
        });
    }

    public void show() {
        open(new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen));
    }

    public void showAsPopupWindow() {
        open(new Dialog(activity));
    }

    private void open(Dialog dialog) {
        this.dialog = dialog;
        dialog.setContentView(GDTAdSdk.placeholder(activity, listener::onADClicked, () -> {
            dialog.dismiss();
            listener.onADClosed();
        }));
        dialog.show();
        GDTAdSdk.post(() -> {
            listener.onRenderSuccess();
            listener.onADOpened();
            listener.onADExposure();
        }, 0);
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        destroyed = true;
        close();
    }
}

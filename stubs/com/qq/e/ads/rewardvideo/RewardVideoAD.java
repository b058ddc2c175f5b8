package com.qq.e.ads.rewardvideo;

import android.app.Dialog;
import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;

import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for the ad SDK's reward video: a loaded ad is valid until it is shown once. It shows as a
 * placeholder in a full-screen dialog; watched to its end, it gives the reward.
 */
public class RewardVideoAD {
    public static final long VIDEO_MILLIS = 5000;
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean valid;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        // volumeOn is dropped; the SDK plays the video with sound when it is true.
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        GDTAdSdk.request(posId, listener::onError, () -> {
            valid = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean isValid() {
        return valid;
    }

    public void showAD() {
        valid = false;
        Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(GDTAdSdk.placeholder(context, listener::onADClick, () -> {
            dialog.dismiss();
            listener.onADClose();
        }));
        dialog.show();
        GDTAdSdk.post(() -> {
            listener.onADShow();
            listener.onADExpose();
        }, 0);
        GDTAdSdk.post(() -> {
            if (dialog.isShowing()) {
                listener.onReward(Collections.singletonMap("transId", UUID.randomUUID().toString()));
                listener.onVideoComplete();
            }
        }, VIDEO_MILLIS);
    }
}

package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;

/**
 * Stand-in for the ad SDK's native express ad view. render() shows the placeholder, which then
 * plays as a short video: its events reach the media listener, when one is set.
 */
public class NativeExpressADView extends FrameLayout {
    public static final long VIDEO_MILLIS = 5000;
    private final NativeExpressAD.NativeExpressADListener listener;
    private NativeExpressMediaListener mediaListener;
    private boolean destroyed;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void render() {
        GDTAdSdk.post(() -> {
            if (destroyed) {
                return;
            }
            addView(GDTAdSdk.placeholder(getContext(), () -> listener.onADClicked(this),
                    () -> listener.onADClosed(this)));
            listener.onRenderSuccess(this);
            listener.onADExposure(this);
            if (mediaListener != null) {
                mediaListener.onVideoInit(this);
                mediaListener.onVideoLoading(this);
                mediaListener.onVideoCached(this);
                // Every video here reports the fixed VIDEO_MILLIS length and completes after it,
                // while a real ad's length comes from its own video.
                mediaListener.onVideoReady(this, VIDEO_MILLIS);
                mediaListener.onVideoStart(this);
                GDTAdSdk.post(() -> {
                    if (!destroyed) {
                        mediaListener.onVideoComplete(this);
                    }
                }, VIDEO_MILLIS);
            }
        }, 0);
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}

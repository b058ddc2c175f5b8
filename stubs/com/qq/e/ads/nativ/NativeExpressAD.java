package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the ad SDK's native express ad request: it loads placeholder ad views. */
public class NativeExpressAD {
    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        default void onADLeftApplication(NativeExpressADView view) {
        }
    }

    private final Context context;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The option is dropped, while the real SDK applies its autoplay and mute settings to the
     * loaded video ads.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void loadAD(int count) {
        GDTAdSdk.request(posId, listener::onNoAD, () -> {
            List<NativeExpressADView> list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                list.add(new NativeExpressADView(context, listener));
            }
            listener.onADLoaded(list);
        });
    }
}

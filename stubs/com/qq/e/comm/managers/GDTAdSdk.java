package com.qq.e.comm.managers;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.function.Consumer;

/**
 * Stand-in for the ad SDK's entry point; there is no ad server. init keeps the app id, and every ad
 * of this stand-in is served through the helpers below: a request is refused before init, or with an
 * empty app id or position id; answers are posted to the main looper; an ad is a plain placeholder.
 */
public class GDTAdSdk {
    private static String appId;

    public static void init(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }

    /** Answers a request for this position later: onAD, or onNoAD with why it can't be served. */
    public static void request(String posId, Consumer<AdError> onNoAD, Runnable onAD) {
        String why = appId == null ? "ad SDK not initialised: call GDTAdSdk.init first"
                : appId.isEmpty() ? "empty app id"
                : posId == null || posId.isEmpty() ? "empty position id" : null;
        post(() -> {
            if (why == null) {
                onAD.run();
            } else {
                onNoAD.accept(new AdError(why));
            }
        }, 0);
    }

    /** Answers come later, from the main looper, never inside the call. */
    public static void post(Runnable answer, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, delayMillis);
    }

    /** A solid box with the word "Ad", which reports a click, and a "×" control, which closes. */
    public static View placeholder(Context context, Runnable onClick, Runnable onClose) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(0xFFFFC107);
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setTextColor(Color.BLACK);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(v -> onClick.run());
        box.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0xFF424242);
        close.setPadding(24, 8, 24, 8);
        close.setOnClickListener(v -> onClose.run());
        box.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return box;
    }
}

package cn.jiguang.verifysdk.api;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

/**
 * Stand-in for the one-tap login SDK; there is no carrier. init answers 8000; before it, every call
 * fails with NOT_INIT. getToken (2000) and loginAuth (6000) give a new random token and the SIM's
 * operator; preLogin answers 7000. loginAuth shows a plain auth page, a dialog over the caller's
 * activity, and reports its events. Every answer is posted to the main looper.
 */
public class JVerificationInterface {
    private static final int NOT_INIT = -1;
    private static final int PAGE_SHOWN = 1;
    private static final int PAGE_CLOSED = 2;
    private static final int LOGIN_CLICKED = 3;
    private static final String NOT_INIT_MSG = "sign-in SDK not initialised: call init first";
    private static boolean initSuccess;
    private static JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder().build();
    private static Dialog authPage;

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** This stand-in logs nothing either way. */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, int timeout, RequestCallback<String> callback) {
        post(() -> {
            initSuccess = true;
            callback.onResult(8000, "init success");
        });
    }

    public static boolean checkVerifyEnable(Context context) {
        return initSuccess;
    }

    public static void getToken(Context context, int timeout, VerifyListener listener) {
        post(() -> {
            if (initSuccess) {
                listener.onResult(2000, UUID.randomUUID().toString(), operator(context));
            } else {
                listener.onResult(NOT_INIT, NOT_INIT_MSG, null);
            }
        });
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        post(() -> listener.onResult(initSuccess ? 7000 : NOT_INIT, initSuccess ? "preLogin success" : NOT_INIT_MSG));
    }

    /** With no carrier, preLogin caches nothing. */
    public static void clearPreLoginCache() {
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        post(() -> {
            if (initSuccess) {
                showAuthPage(context, settings, listener);
            } else {
                listener.onResult(NOT_INIT, NOT_INIT_MSG, null);
            }
        });
    }

    public static void dismissLoginAuthActivity(boolean needCloseAnim, RequestCallback<String> callback) {
        if (authPage != null) {
            authPage.dismiss();
            authPage = null;
        }
        post(() -> callback.onResult(0, "dismiss success"));
    }

    /**
     * The SDK's own auth page is an activity it starts, as dismissLoginAuthActivity's name shows;
     * this stub shows a Dialog over the given context instead, and dismissing it only closes that
     * dialog.
     */
    private static void showAuthPage(Context context, LoginSettings settings, VerifyListener listener) {
        JVerifyUIConfig config = uiConfig;
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        if (config.authBGImgPath != null) {
            page.setBackground(Drawable.createFromPath(config.authBGImgPath));
        }
        TextView nav = text(page, config.navText, 0xFF000000);
        nav.setBackgroundColor(config.navColor);
        if (config.logoImgPath != null) {
            ImageView logo = new ImageView(context);
            logo.setImageDrawable(Drawable.createFromPath(config.logoImgPath));
            page.addView(logo);
        }
        text(page, "***********", config.numberColor).setTextSize(config.numberSize);
        Button login = new Button(context);
        login.setText(config.logBtnText);
        login.setTextSize(config.logBtnTextSize);
        login.setTextColor(config.logBtnTextColor);
        login.setBackgroundColor(0xFF0085D0);
        page.addView(login);
        text(page, config.privacyLine(), config.privacyColor);
        for (int i = 0; i < config.customViews.size(); i++) {
            View view = config.customViews.get(i);
            JVerifyUIClickCallback callback = config.customCallbacks.get(i);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setOnClickListener(v -> callback.onClicked(context, v));
            page.addView(view);
        }
        Dialog dialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.setContentView(page);
        login.setOnClickListener(v -> {
            event(settings, LOGIN_CLICKED, "login button clicked");
            if (settings.autoFinish) {
                dialog.dismiss();
            }
            listener.onResult(6000, UUID.randomUUID().toString(), operator(context));
        });
        dialog.setOnDismissListener(d -> event(settings, PAGE_CLOSED, "auth page closed"));
        authPage = dialog;
        dialog.show();
        event(settings, PAGE_SHOWN, "auth page shown");
    }

    private static TextView text(ViewGroup page, String text, int color) {
        TextView view = new TextView(page.getContext());
        view.setText(text);
        view.setTextColor(color);
        page.addView(view);
        return view;
    }

    private static void event(LoginSettings settings, int cmd, String msg) {
        if (settings.authPageEventListener != null) {
            settings.authPageEventListener.onEvent(cmd, msg);
        }
    }

    private static String operator(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}

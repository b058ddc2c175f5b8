package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZAppActivity;
import com.uzmap.pkg.uzcore.UZWebView;

/**
 * Stand-in for the hybrid-app engine's module base: the engine creates one instance a module name
 * with the page, and calls its jsmethod_ methods.
 */
public class UZModule {
    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
    }

    public Context context() {
        return webView.getContext();
    }

    public Activity activity() {
        return (Activity) webView.getContext();
    }

    public void startActivity(Intent intent) {
        activity().startActivity(intent);
    }

    public String getFeatureValue(String feature, String param) {
        return UZAppActivity.appInfo.getFeatureValue(feature, param);
    }

    public String makeRealPath(String path) {
        return UZAppActivity.appInfo.makeRealPath(path);
    }

    /** The page has one frame, so fixedOn, fixed and flag change nothing: the view goes over the page. */
    public void insertViewToCurWindow(View child, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed, boolean flag) {
        ((ViewGroup) webView.getParent()).addView(child, params);
    }

    public void removeViewFromCurWindow(View child) {
        if (child != null && child.getParent() != null) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
    }
}

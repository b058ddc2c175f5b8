package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.webkit.WebView;

/**
 * Stand-in for the hybrid-app engine's page: the web view that the app's script runs in. The
 * modules are created with it and reach their window through it.
 */
public class UZWebView extends WebView {
    public UZWebView(Context context) {
        super(context);
    }
}

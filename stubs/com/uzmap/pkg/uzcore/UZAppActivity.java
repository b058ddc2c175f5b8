package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;

/**
 * Stand-in for the hybrid-app engine's app window: a layout holding one UZWebView, the page.
 * Modules put their own views over the page into the same layout.
 */
public class UZAppActivity extends Activity {
    /** The running app's info; the host sets it before the window opens. */
    public static AppInfo appInfo;
    private UZWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UZResourcesIDFinder.context = getApplicationContext();
        RelativeLayout window = new RelativeLayout(this);
        webView = new UZWebView(this);
        window.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(window);
    }

    public UZWebView getWebView() {
        return webView;
    }
}

package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

/** Stand-in for the hybrid-app engine's hook that a module's delegate gets once, at app start. */
public abstract class ApplicationDelegate {
    public abstract void onApplicationCreate(Context context, AppInfo appInfo);
}

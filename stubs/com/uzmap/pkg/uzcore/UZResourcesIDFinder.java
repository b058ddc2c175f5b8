package com.uzmap.pkg.uzcore;

import android.content.Context;

/**
 * Stand-in for the hybrid-app engine's resource lookup by name, in the app's own package. Its
 * callers pass anim names.
 */
public class UZResourcesIDFinder {
    static Context context;

    public static int getResIdID(String name) {
        // This stub looks names up as anim; the engine's getResIdID looks up id resources.
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }
}

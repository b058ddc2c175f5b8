/*
 * Stands in for the app engine in tests: each Host resets both SDKs' statics, writes the given
 * tencentAds params into a fresh config.xml, runs each delegate's onApplicationCreate in
 * module.json order and then sets up the app window. module makes a module on that window's web
 * view, call builds a context whose replies land in the shared replies list, and idle, overlays
 * and find let tests drive the looper and inspect what modules put on screen.
 */
package com.uzmap.pkg.uzcore;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;

import com.qq.e.comm.managers.GDTAdSdk;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The engine's part in the tests, as module.json joins the modules: the app with a config.xml of
 * tencentAds params, each delegate at app start, the app's window, and each call's replies.
 */
public class Host {
    public final List<String> replies = new ArrayList<>();
    public final UZAppActivity window;
    /**
     * Read from the working directory each time a Host is built, before the constructor body runs.
     */
    private final JSONArray modules = new JSONArray(new String(Files.readAllBytes(Paths.get("module.json"))));

    public Host(File widget, String... params) throws Exception {
        // A new app process: neither SDK is started yet.
        setStatic(GDTAdSdk.class, "appId", null);
        setStatic(JVerificationInterface.class, "initSuccess", false);
        setStatic(JVerificationInterface.class, "uiConfig", new JVerifyUIConfig.Builder().build());
        StringBuilder config = new StringBuilder("<widget><feature name=\"tencentAds\">");
        // Params pair up as name, value: ("APPID","app-1") gives <param name="APPID"
        // value="app-1"/>, and an odd count throws on the last name.
        for (int i = 0; i < params.length; i += 2) {
            config.append("<param name=\"").append(params[i]).append("\" value=\"").append(params[i + 1]).append("\"/>");
        }
        Files.write(new File(widget, "config.xml").toPath(), config.append("</feature></widget>").toString().getBytes());
        Application app = RuntimeEnvironment.getApplication();
        // Set before the delegates run, which are handed this same AppInfo.
        UZAppActivity.appInfo = new AppInfo(app, widget);
        for (int i = 0; i < modules.length(); i++) {
            if (modules.getJSONObject(i).has("delegate")) {
                ((ApplicationDelegate) Class.forName(modules.getJSONObject(i).getString("delegate"))
                        .getConstructor().newInstance()).onApplicationCreate(app, UZAppActivity.appInfo);
            }
        }
        // setupActivity takes the window through create, start and resume, after the delegates, as
        // at app start.
        window = Robolectric.setupActivity(UZAppActivity.class);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The module of that name, created with the page as the engine does. */
    @SuppressWarnings("unchecked")
    public <T extends UZModule> T module(String name) throws Exception {
        // A new instance on each call; an unknown name throws IllegalArgumentException, and a
        // wrong T fails only at the caller's assignment.
        for (int i = 0; i < modules.length(); i++) {
            if (modules.getJSONObject(i).getString("name").equals(name)) {
                return (T) Class.forName(modules.getJSONObject(i).getString("class"))
                        .getConstructor(UZWebView.class).newInstance(window.getWebView());
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** A call's context: its replies go to replies as "ok {…}" or "error {…} {…}". */
    public UZModuleContext call(String params) throws Exception {
        // Success with {"code":200} and no error adds ok {"code":200}; an error reply appends its
        // error object after a space.
        return new UZModuleContext(new JSONObject(params),
                (success, ret, err) -> replies.add((success ? "ok " : "error ") + ret + (err == null ? "" : " " + err)));
    }

    public static void idle(long millis) {
        // Advances the main looper's clock by millis and runs each task due by then; idle(0) runs
        // only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The views that modules put over the page. */
    public int overlays() {
        // Every view beside the web view in its parent counts, so a page with nothing added gives
        // 0.
        return ((ViewGroup) window.getWebView().getParent()).getChildCount() - 1;
    }

    public static View find(View view, String text) {
        // Depth first in child order; only an exact text match counts, the first one found is
        // returned, and null when none matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

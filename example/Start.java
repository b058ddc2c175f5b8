import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.uzmap.pkg.uzcore.Host;
import com.uzmap.pkg.uzcore.UZAppActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the host's part, under Robolectric as the Android host. It reads module.json and the
 * app's example/config.xml, runs each delegate's onApplicationCreate, opens the app's window, then
 * runs the calls file (-Dcalls), one line each: "module.method {json}" calls jsmethod_method on
 * that module (one instance a module name), "tap TEXT" clicks the view showing TEXT in the front
 * window or dialog, "wait MS" lets the clock run. It launches each activity that the code starts
 * (one that nothing resolves fails, as on a device, whose SIM it sets), and prints every reply.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final List<Activity> windows = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Make a start with an intent that nothing resolves throw, as a device does, instead of
        // only being recorded.
        shadowOf(app).checkActivities(true);
        // Replies that carry the SIM's operator show this name.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("CMCC");
        // Set before the delegates run, since each one receives it, and before the window opens.
        UZAppActivity.appInfo = new AppInfo(app, new File("example"));
        JSONArray modules = new JSONArray(new String(Files.readAllBytes(Paths.get("module.json"))));
        Map<String, String> classes = new HashMap<>();
        for (int i = 0; i < modules.length(); i++) {
            JSONObject module = modules.getJSONObject(i);
            classes.put(module.getString("name"), module.getString("class"));
            // Delegates run in module.json order, all before the window opens, as at app start.
            if (module.has("delegate")) {
                ((ApplicationDelegate) Class.forName(module.getString("delegate")).getConstructor().newInstance())
                        .onApplicationCreate(app, UZAppActivity.appInfo);
            }
        }
        UZAppActivity window = Robolectric.setupActivity(UZAppActivity.class);
        windows.add(window);
        UZWebView page = window.getWebView();
        Map<String, UZModule> instances = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // The limit of 2 keeps spaces inside the JSON part. Blank lines and lines whose first
            // word starts with # are skipped.
            String[] words = line.trim().split(" ", 2);
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (words[0].equals("wait")) {
                Host.idle(Long.parseLong(words[1]));
            } else if (words[0].equals("tap")) {
                View view = Host.find(front(), words[1]);
                if (view == null) {
                    System.out.println("nothing shows " + words[1]);
                } else {
                    view.performClick();
                }
            } else {
                // The module name is the text before the first dot. A first word with no dot,
                // other than wait or tap, throws and ends the run.
                String name = words[0].substring(0, words[0].indexOf('.'));
                // One instance per module name, made on its first call with the app's page, so
                // module state lasts across lines.
                if (!instances.containsKey(name)) {
                    instances.put(name, (UZModule) Class.forName(classes.get(name))
                            .getConstructor(UZWebView.class).newInstance(page));
                }
                UZModule module = instances.get(name);
                // A call with no JSON gets empty params.
                UZModuleContext context = new UZModuleContext(new JSONObject(words.length > 1 ? words[1] : "{}"),
                        (success, ret, err) -> System.out.println(words[0] + " <- " + (success ? "" : "error ")
                                + ret + (err == null ? "" : " " + err)));
                // Only what the method itself throws is printed. A method that does not exist ends
                // the run.
                try {
                    module.getClass().getMethod("jsmethod_" + words[0].substring(name.length() + 1),
                            UZModuleContext.class).invoke(module, context);
                } catch (InvocationTargetException e) {
                    System.out.println(words[0] + " threw " + e.getCause());
                }
            }
            // Run the work that was posted first, so posted replies and started activities show up
            // under this line.
            shadowOf(Looper.getMainLooper()).idle();
            // Each launched activity may start another, so the looper is drained after each one
            // and the queue is read again.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                String activity = app.getPackageManager().resolveActivity(started, 0).activityInfo.name;
                System.out.println("launched " + activity);
                windows.add(Robolectric.buildActivity(Class.forName(activity).asSubclass(Activity.class), started)
                        .setup().get());
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** The front window's views: the last dialog still showing, else the last activity still open. */
    private View front() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dismissed dialogs stay in this list, so only the newest one still showing counts.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        // The app's window is always the first entry, and front() ends at the first entry that is
        // not finishing.
        for (int i = windows.size() - 1; ; i--) {
            if (!windows.get(i).isFinishing()) {
                return windows.get(i).getWindow().getDecorView();
            }
        }
    }
}

/*
 * Checks daishuTools' openApp under Robolectric: an app whose activity resolves is started and
 * answers code 200, and one that resolves nothing answers code 199.
 */
package com.dorrobex.daishuTools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.uzmap.pkg.uzcore.Host;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    @Rule
    public TemporaryFolder widget = new TemporaryFolder();

    @Test
    public void openAppStartsWhatResolvesAndFailsOtherwise() throws Exception {
        Host host = new Host(widget.getRoot());
        // Makes startActivity throw when no activity resolves the intent, as on a device; without
        // it the absent app would look launched.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Tools tools = host.module("daishuTools");
        tools.jsmethod_openApp(host.call("{\"androidPkg\":\"com.dorrobex.tencentads\","
                + "\"className\":\"com.dorrobex.tencentads.SplashActivity\"}"));
        tools.jsmethod_openApp(host.call("{\"uri\":\"absent://open\",\"androidPkg\":\"com.example.absent\"}"));
        // Replies come in call order, so the first belongs to the resolving call.
        assertEquals(List.of("ok {\"code\":200}", "error {\"code\":199}"), host.replies);
        assertEquals("com.dorrobex.tencentads.SplashActivity",
                shadowOf(host.window).getNextStartedActivity().getComponent().getClassName());
    }
}

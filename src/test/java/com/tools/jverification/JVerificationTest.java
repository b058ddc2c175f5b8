package com.tools.jverification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;

import com.uzmap.pkg.uzcore.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JVerificationTest {
    /**
     * Reply to initSdk: success with code 8000 and verify support.
     */
    private static final String INIT = "ok {\"status\":true,\"code\":8000,\"msg\":\"onSuccess\",\"type\":\"onSuccess\","
            + "\"result\":{\"isVerifySupport\":true}}";

    @Rule
    public TemporaryFolder widget = new TemporaryFolder();

    private Host host;
    private JVerification verification;

    @Before
    public void start() throws Exception {
        host = new Host(widget.getRoot());
        verification = host.module("JVerification");
    }

    private void initSdk() throws Exception {
        verification.jsmethod_initSdk(host.call("{}"));
        Host.idle(0);
        host.replies.clear();
    }

    /**
     * substring(3) strips the "ok " prefix, so only success replies parse; an error reply would
     * throw here.
     */
    private JSONObject reply(int index) throws Exception {
        return new JSONObject(host.replies.get(index).substring(3));
    }

    /** The auth page that loginAuth shows, once the call's answer has come. */
    private View authPage(String params) throws Exception {
        // loginAuth's answer is posted, so the dialog exists only after idle(0).
        verification.jsmethod_loginAuth(host.call(params));
        Host.idle(0);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void initSdkAnswersFreshAndWhenAlreadyInitialised() throws Exception {
        verification.jsmethod_initSdk(host.call("{\"debug\":true}"));
        assertEquals(List.of(), host.replies);
        Host.idle(0);
        // The second initSdk answers with no idle, since the SDK is already up, so both INIT
        // replies are present at once.
        verification.jsmethod_initSdk(host.call("{}"));
        assertEquals(List.of(INIT, INIT), host.replies);
    }

    @Test
    public void getTokenFailsBeforeInitThenGivesNewTokens() throws Exception {
        verification.jsmethod_getToken(host.call("{}"));
        Host.idle(0);
        // Before init the failure comes as an ok reply with status false and type onFailure, which
        // is why reply(0) can parse it.
        assertFalse(reply(0).getBoolean("status"));
        assertEquals("onFailure", reply(0).getString("type"));
        host.replies.clear();
        initSdk();
        verification.jsmethod_getToken(host.call("{}"));
        verification.jsmethod_getToken(host.call("{}"));
        Host.idle(0);
        assertEquals(2000, reply(0).getInt("code"));
        assertNotEquals(reply(0).getJSONObject("result").getString("token"),
                reply(1).getJSONObject("result").getString("token"));
    }

    @Test
    public void preLoginAnswersAndClearPreLoginCacheSaysNothing() throws Exception {
        initSdk();
        verification.jsmethod_preLogin(host.call("{}"));
        verification.jsmethod_clearPreLoginCache(host.call("{}"));
        Host.idle(0);
        // Exactly one reply, because clearPreLoginCache sends none.
        assertEquals(List.of("ok {\"status\":true,\"code\":7000,\"msg\":\"onSuccess\",\"type\":\"onSuccess\"}"), host.replies);
    }

    @Test
    public void loginAuthWithUiOptionsCopiesImagesAndGivesTheToken() throws Exception {
        Files.write(new File(widget.getRoot(), "bg.png").toPath(), new byte[]{1, 2, 3});
        initSdk();
        View page = authPage("{\"uiOptions\":{\"logBtnText\":\"Go\",\"bgImagePath\":\"widget://bg.png\"}}");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "jverification_bg.png").toPath()));
        // That text is a custom view on the page; clicking it gives onCustomBottonClicked before
        // the login click.
        Host.find(page, "其他手机号登录").performClick();
        Host.find(page, "Go").performClick();
        Host.idle(0);
        List<String> types = new ArrayList<>();
        for (int i = 0; i < host.replies.size(); i++) {
            types.add(reply(i).getString("type"));
        }
        // Shown event, custom click, login click event, then the token with code 6000;
        // isAutoFinish is not given, so the page closes.
        assertEquals(List.of("onEvent", "onCustomBottonClicked", "onEvent", "onSuccess"), types);
        assertEquals(6000, reply(3).getInt("code"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginAuthWithoutUiOptionsKeepsThePageWhenAsked() throws Exception {
        initSdk();
        // With no uiOptions the button reads Login; the click answers at once, and isAutoFinish
        // false leaves the dialog showing.
        Host.find(authPage("{\"isAutoFinish\":false}"), "Login").performClick();
        assertEquals(6000, reply(host.replies.size() - 1).getInt("code"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void privacyEntriesKeepTheirOrderAndEmptyNamesAreLeftOut() throws Exception {
        initSdk();
        String before = "登录即表示您已经阅读并同意";
        // Names go in 《》, joined by 、, agreement before policy; with no agreementText only 《P》
        // follows the lead text.
        assertNotNull(Host.find(authPage("{\"uiOptions\":{\"agreementText\":\"A\",\"policyText\":\"P\"}}"),
                before + "《A》、《P》"));
        assertNotNull(Host.find(authPage("{\"uiOptions\":{\"policyText\":\"P\"}}"), before + "《P》"));
    }

    @Test
    public void dismissLoginAuthPageClosesThePage() throws Exception {
        initSdk();
        authPage("{}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        host.replies.clear();
        // The dialog closes during the call; the code 0 reply comes after idle.
        verification.jsmethod_dismissLoginAuthPage(host.call("{}"));
        Host.idle(0);
        assertFalse(dialog.isShowing());
        assertTrue(host.replies.contains("ok {\"status\":true,\"code\":0,\"msg\":\"onSuccess\",\"type\":\"onSuccess\"}"));
    }
}

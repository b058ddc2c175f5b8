package com.dorrobex.tencentads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.util.AdError;
import com.uzmap.pkg.uzcore.Host;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TencentAdsTest {
    /**
     * Reply to a first load with limit 1: its only ad gets id 0.
     */
    private static final String LOADED = "ok {\"id\":[0],\"status\":\"onADLoad\"}";

    @Rule
    public TemporaryFolder widget = new TemporaryFolder();

    private Host host;
    private TencentAds ads;

    /**
     * Params come in name/value pairs, as Host writes them into config.xml.
     */
    private void start(String... params) throws Exception {
        host = new Host(widget.getRoot(), params);
        ads = host.module("tencentAds");
    }

    @Test
    public void appStartInitialisesTheSdk() throws Exception {
        // With APPID set at app start, loadNative works with no init call; idle(0) runs the load
        // answer that is already due.
        start("APPID", "app-1");
        ads.jsmethod_loadNative(host.call("{\"NativeId\":\"n-1\",\"limit\":1}"));
        Host.idle(0);
        assertEquals(List.of(LOADED), host.replies);
    }

    @Test
    public void manualInitLeavesTheSdkToInit() throws Exception {
        // IsManualInt set to true keeps the delegate from starting the SDK, so the first load
        // fails with onNoAD until jsmethod_init runs.
        start("APPID", "app-1", "IsManualInt", "true");
        ads.jsmethod_loadNative(host.call("{\"NativeId\":\"n-1\",\"limit\":1}"));
        Host.idle(0);
        // remove(0) drops that error, so the later assertEquals sees only the second load's reply.
        assertTrue(host.replies.remove(0).startsWith("error {\"status\":\"onNoAD\"} {\"NSLocalizedDescription\":"));
        ads.jsmethod_init(host.call("{}"));
        ads.jsmethod_loadNative(host.call("{\"NativeId\":\"n-1\",\"limit\":1}"));
        Host.idle(0);
        assertEquals(List.of(LOADED), host.replies);
    }

    @Test
    public void nativeAdsLoadShowAndClose() throws Exception {
        start("APPID", "app-1");
        // limit 2 gives ids 0 and 1; only id 1 is shown, so exactly one overlay appears.
        ads.jsmethod_loadNative(host.call("{\"NativeId\":\"n-1\",\"limit\":2}"));
        Host.idle(0);
        ads.jsmethod_showNative(host.call("{\"id\":1,\"y\":50}"));
        Host.idle(0);
        assertEquals(1, host.overlays());
        assertTrue(host.replies.contains("ok {\"status\":\"onADShow\",\"id\":1}"));
        assertTrue(host.replies.contains("ok {\"status\":\"onVideoStart\",\"id\":1}"));
        // closeNative takes an array of ids; closing [1] leaves the page with no overlay.
        ads.jsmethod_closeNative(host.call("{\"id\":[1]}"));
        assertEquals(0, host.overlays());
    }

    @Test
    public void nativeAdsOfOneLoadKeepTheirOwnPlaceAndEvents() throws Exception {
        start("APPID", "app-1");
        ads.jsmethod_loadNative(host.call("{\"NativeId\":\"n-1\",\"limit\":2}"));
        Host.idle(0);
        ads.jsmethod_showNative(host.call("{\"id\":0,\"y\":10}"));
        ads.jsmethod_showNative(host.call("{\"id\":1,\"y\":50}"));
        // Child 0 of the page's parent is the web view itself, so child 1 is the first ad shown,
        // id 0 at y 10.
        ViewGroup page = (ViewGroup) host.window.getWebView().getParent();
        assertEquals(10, ((RelativeLayout.LayoutParams) page.getChildAt(1).getLayoutParams()).topMargin);
        // Reporting an error on that view directly yields id 0, so the module maps each view back
        // to its own id rather than to the last one shown.
        ads.onVideoError((NativeExpressADView) page.getChildAt(1), new AdError("broken"));
        assertTrue(host.replies.contains("error {\"status\":\"onVideoError\",\"id\":0} {\"NSLocalizedDescription\":\"broken\"}"));
        // Idling afterwards still delivers id 1's onADShow, so one ad's error does not stop the
        // other's events.
        Host.idle(0);
        assertTrue(host.replies.contains("ok {\"status\":\"onADShow\",\"id\":1}"));
    }

    @Test
    public void nativeIdsAddUpShowOnceAndCloseAll() throws Exception {
        start("APPID", "app-1");
        ads.jsmethod_loadNative(host.call("{\"NativeId\":\"n-1\",\"limit\":2}"));
        Host.idle(0);
        // A second load of one ad gets id 2, and its reply lists every id so far, [0,1,2], at
        // index 1 after the first load's reply.
        ads.jsmethod_loadNative(host.call("{\"NativeId\":\"n-1\",\"limit\":1}"));
        Host.idle(0);
        assertEquals("ok {\"id\":[0,1,2],\"status\":\"onADLoad\"}", host.replies.get(1));
        ads.jsmethod_showNative(host.call("{\"id\":0}"));
        // Showing id 0 twice adds one overlay, so ids 0 and 2 make two.
        ads.jsmethod_showNative(host.call("{\"id\":0}"));
        ads.jsmethod_showNative(host.call("{\"id\":2}"));
        assertEquals(2, host.overlays());
        // An empty id array closes every shown ad, and showing id 2 again afterwards adds nothing.
        ads.jsmethod_closeNative(host.call("{\"id\":[]}"));
        ads.jsmethod_showNative(host.call("{\"id\":2}"));
        assertEquals(0, host.overlays());
    }

    @Test
    public void nativeAdOverlayOpensAndCloses() throws Exception {
        start("APPID", "app-1");
        // showNativeAd puts its overlay up at once, before any answer; its video event uses the
        // key playstatus rather than status.
        ads.jsmethod_showNativeAd(host.call("{\"NativeId\":\"n-2\"}"));
        assertEquals(1, host.overlays());
        Host.idle(0);
        assertTrue(host.replies.contains("ok {\"status\":\"onADLoad\",\"id\":0}"));
        assertTrue(host.replies.contains("ok {\"playstatus\":\"onVideoStart\",\"id\":0}"));
        ads.jsmethod_closeNativeAd(host.call("{\"id\":0}"));
        assertEquals(0, host.overlays());
        // Closing sends onADClose as the last reply, with the overlay already gone.
        assertEquals("ok {\"status\":\"onADClose\",\"id\":0}", host.replies.get(host.replies.size() - 1));
    }

    @Test
    public void nativeAdWithoutAnAdTakesItsLayoutDown() throws Exception {
        start("APPID", "app-1");
        // With no NativeId there is no ad: the overlay is taken down again and the onNoAD error
        // still carries id 0.
        ads.jsmethod_showNativeAd(host.call("{}"));
        Host.idle(0);
        assertEquals(0, host.overlays());
        assertTrue(host.replies.get(0).startsWith("error {\"status\":\"onNoAD\",\"id\":0}"));
    }

    @Test
    public void bannerShowsOnceThroughRefreshesAndCloses() throws Exception {
        // BannerPosID comes from config.xml, the height from the call.
        start("APPID", "app-1", "BannerPosID", "b-1");
        ads.jsmethod_showBanner(host.call("{\"h\":100}"));
        Host.idle(0);
        ads.jsmethod_refreshBanner(host.call("{}"));
        Host.idle(0);
        ads.jsmethod_closeBanner(host.call("{}"));
        Host.idle(0);
        // Exposure comes once per show and once per refresh, while onADShow comes only for the
        // first show; after close, a new showBanner starts over and sends onADShow again as the
        // fifth reply.
        assertEquals(List.of("ok {\"status\":\"onADShow\"}", "ok {\"status\":\"onADExposure\"}",
                "ok {\"status\":\"onADExposure\"}", "ok {\"status\":\"onADClose\"}"), host.replies);
        assertEquals(0, host.overlays());
        ads.jsmethod_showBanner(host.call("{}"));
        Host.idle(0);
        assertEquals("ok {\"status\":\"onADShow\"}", host.replies.get(4));
    }

    @Test
    public void interstitialTakesTheCallsIdAndCloses() throws Exception {
        start("APPID", "app-1");
        ads.jsmethod_showInterstitialAD(host.call("{}"));
        Host.idle(0);
        // Without InterstitialID in the call there is no ad, even though the app has an APPID.
        assertTrue(host.replies.remove(0).startsWith("error {\"status\":\"onNoAD\"}"));
        ads.jsmethod_showInterstitialAD(host.call("{\"InterstitialID\":\"i-1\",\"PopupWindow\":false}"));
        Host.idle(0);
        // PopupWindow false still shows the ad as a dialog, which closeInterstitialAD dismisses at
        // once without idling.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(host.replies.contains("ok {\"status\":\"onADShow\"}"));
        ads.jsmethod_closeInterstitialAD(host.call("{}"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rewardVideoRewardsOnceThenIsOverdue() throws Exception {
        start("APPID", "app-1");
        ads.jsmethod_loadRewardVideoAD(host.call("{\"rewardVideoID\":\"r-1\"}"));
        Host.idle(0);
        ads.jsmethod_showRewardVideoAD(host.call("{}"));
        // Running the clock for the whole video gives onReward and then onVideoComplete; a second
        // showRewardVideoAD on the same load answers overdue. The show event here is onADExpose,
        // not onADExposure as for banners and splashes.
        Host.idle(RewardVideoAD.VIDEO_MILLIS);
        ads.jsmethod_showRewardVideoAD(host.call("{}"));
        assertEquals(List.of("ok {\"status\":\"onADLoad\"}", "ok {\"status\":\"onVideoCached\"}",
                "ok {\"status\":\"onADShow\"}", "ok {\"status\":\"onADExpose\"}", "ok {\"status\":\"onReward\"}",
                "ok {\"status\":\"onVideoComplete\"}", "ok {\"status\":\"overdue\"}"), host.replies);
    }

    @Test
    public void splashOverTheWindowShowsThenCloses() throws Exception {
        start("APPID", "app-1", "SplashPosID", "s-1");
        ads.jsmethod_showSplash(host.call("{}"));
        // The splash layout is over the window as soon as showSplash returns.
        assertEquals(1, host.overlays());
        Host.idle(0);
        // idle(0) delivers show and exposure; SPLASH_MILLIS more lets the splash run out, which
        // sends onADClose and takes the layout down.
        Host.idle(SplashAD.SPLASH_MILLIS);
        assertEquals(List.of("ok {\"status\":\"onADShow\"}", "ok {\"status\":\"onADExposure\"}",
                "ok {\"status\":\"onADClose\"}"), host.replies);
        assertEquals(0, host.overlays());
    }

    /**
     * showSplashActivity only starts an intent; the test builds and sets up the activity from that
     * started intent itself.
     */
    private ActivityController<SplashActivity> showSplashActivity() throws Exception {
        ads.jsmethod_showSplashActivity(host.call("{}"));
        return Robolectric.buildActivity(SplashActivity.class, shadowOf(host.window).getNextStartedActivity()).setup();
    }

    @Test
    public void splashActivityShowsUntilDismissed() throws Exception {
        start("APPID", "app-1", "SplashPosID", "s-1");
        SplashActivity splash = showSplashActivity().get();
        // One run of SPLASH_MILLIS covers show, exposure and dismissal, after which the activity
        // is finishing.
        Host.idle(SplashAD.SPLASH_MILLIS);
        assertEquals(List.of("ok {\"status\":\"onADShow\"}", "ok {\"status\":\"onADExposure\"}",
                "ok {\"status\":\"onADClose\"}"), host.replies);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashActivityHoldsItsDismissalWhilePaused() throws Exception {
        start("APPID", "app-1", "SplashPosID", "s-1");
        ActivityController<SplashActivity> splash = showSplashActivity();
        // Paused before the splash runs out, the dismissal is held: no onADClose until resume,
        // which sends it and finishes the activity with no further idling.
        splash.pause();
        Host.idle(SplashAD.SPLASH_MILLIS);
        assertFalse(host.replies.contains("ok {\"status\":\"onADClose\"}"));
        splash.resume();
        assertTrue(host.replies.contains("ok {\"status\":\"onADClose\"}"));
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void splashActivityWithoutAnAdWaitsTwoSeconds() throws Exception {
        // Without SplashPosID nothing is sent at first; onNoAD, with the activity finishing, comes
        // only once 2000 ms have run.
        start("APPID", "app-1");
        SplashActivity splash = showSplashActivity().get();
        Host.idle(0);
        assertEquals(List.of(), host.replies);
        Host.idle(2000);
        assertTrue(host.replies.get(0).startsWith("error {\"status\":\"onNoAD\"}"));
        assertTrue(splash.isFinishing());
    }
}

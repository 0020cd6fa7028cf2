/*
 * Checks the splash, reward-video, full-screen and feed ads through MainActivity's public ad
 * methods under Robolectric. Each test launches the activity, moves the fake main-looper clock
 * forward with idleFor, and then checks the views on the content root, the toasts, and the Unity
 * messages collected in the log. The overlay and feed containers are found by their child index,
 * as set out in AndroidHost. Going offline removes the active network so that the ad stubs report
 * that they have no ad.
 */
package com.fenledex.zuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ads.Placeholder;

public class AdsTest extends AndroidHost {
    /**
     * Builds the Unity log lines expected for each callback, all sent with an empty message; for
     * example, sent("onADShow") gives ["MyDonotDestoryObject.onADShow: "].
     */
    private static List<String> sent(String... methods) {
        List<String> messages = new ArrayList<>();
        for (String method : methods) {
            messages.add("MyDonotDestoryObject." + method + ": ");
        }
        return messages;
    }

    /** Taps the video ad that plays over the activity. */
    private void tapVideo() {
        // The video view is the last child added to the content root, so it sits above the game,
        // the overlay and the feed container.
        contentRoot().getChildAt(contentRoot().getChildCount() - 1).performClick();
    }

    /** No network: the ad SDKs have no ad. */
    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Presses and releases back; true when the activity went back (finished). */
    private boolean back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Returns false while something, such as a splash, consumes the back key; once nothing
        // consumes it, the activity finishes.
        return activity.isFinishing();
    }

    @Test
    public void pangleSplashShowsFromTheSecondLaunchUntilTimeOver() {
        // On the first launch nothing appears in the overlay; the relaunch below runs in the same
        // test, so whatever the first start stored is still there.
        launch();
        ShadowLooper.idleMainLooper();
        assertEquals(0, overlay().getChildCount());

        launch();
        ShadowLooper.idleMainLooper();
        assertEquals("Ad", ((TextView) overlay().getChildAt(0)).getText().toString());
        // Once the splash time passes, the ad view is removed and the overlay is hidden as well as
        // emptied.
        idleFor(TTSplashAd.SPLASH_MS);
        assertEquals(0, overlay().getChildCount());
        assertEquals(View.GONE, overlay().getVisibility());
    }

    @Test
    public void gdtSplashAfterGrantBlocksBackUntilDismissed() {
        launch();
        // The request lists the four permissions in this exact order; a change to the order in the
        // app breaks this assertion.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        answerPermissions(true);
        ShadowLooper.idleMainLooper();
        assertEquals(1, overlay().getChildCount());
        // While the splash is in the overlay, back is swallowed and the activity keeps running.
        assertFalse(back());

        idleFor(SplashAD.COUNTDOWN_MS);
        assertEquals(View.GONE, overlay().getVisibility());
        assertEquals(0, overlay().getChildCount());
        assertTrue(back());
    }

    @Test
    public void gdtSplashWithoutAdKeepsOverlayForTwoSeconds() {
        goOffline();
        launch();
        answerPermissions(true);
        // With no ad available the overlay stays visible for the full 2000 ms: it is still shown
        // at 1500 ms and hidden after 500 ms more.
        idleFor(1500);
        assertEquals(View.VISIBLE, overlay().getVisibility());
        idleFor(500);
        assertEquals(View.GONE, overlay().getVisibility());
    }

    @Test
    public void deniedPermissionsOpenThisAppsSettingsAndFinish() {
        launch();
        answerPermissions(false);
        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
        Intent started;
        // Skips any other activities that were started earlier until it reaches the settings
        // screen for this app.
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(started.getAction()));
        assertEquals("package:com.fenledex.zuma", started.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gdtRewardVideoReportsEachCallbackToUnity() {
        launch();
        activity.loadGDTRewardVideoAd("");
        ShadowLooper.idleMainLooper();
        activity.showGDTRewardVideoAd();
        tapVideo();
        idleFor(Placeholder.VIDEO_MS);
        // All eight callbacks arrive in order, with the click between expose and complete because
        // tapVideo ran before the video ended.
        assertEquals(sent("onADLoad", "onVideoCached", "onADShow", "onADExpose", "onADClick", "onVideoComplete",
                "onReward", "onADClose"), unity());
    }

    @Test
    public void gdtRewardVideoRefusesUnloadedShownOrExpiredAds() {
        launch();
        activity.showGDTRewardVideoAd();
        // Showing before any load only shows a toast.
        assertEquals("成功加载广告后再进行广告展示！", ShadowToast.getTextOfLatestToast());

        activity.loadGDTRewardVideoAd("2031215731502689");
        ShadowLooper.idleMainLooper();
        activity.showGDTRewardVideoAd();
        // The second show of the same load is refused.
        activity.showGDTRewardVideoAd();
        assertEquals("此条广告已经展示过，请再次请求广告后进行广告展示！", ShadowToast.getTextOfLatestToast());

        activity.loadGDTRewardVideoAd("2031215731502689");
        // Waiting the whole validity period makes the loaded ad count as expired.
        idleFor(RewardVideoAD.VALID_MS);
        activity.showGDTRewardVideoAd();
        assertEquals("激励视频广告已过期，请再次请求广告后进行广告展示！", ShadowToast.getTextOfLatestToast());
        // Exactly three toasts means the first show after the second load produced none.
        assertEquals(3, ShadowToast.shownToastCount());

        goOffline();
        activity.loadGDTRewardVideoAd("2031215731502689");
        ShadowLooper.idleMainLooper();
        List<String> sent = unity();
        // With no network, loading ends with onError as the latest message sent to Unity.
        assertEquals("MyDonotDestoryObject.onError: ", sent.get(sent.size() - 1));
    }

    @Test
    public void pangleRewardVideoShowsOncePerLoad() {
        launch();
        // Showing before a load only logs a line, and sends nothing to Unity.
        activity.showTTRewardAd();
        activity.loadTTRewardVideoAd("945001");
        ShadowLooper.idleMainLooper();
        activity.showTTRewardAd();
        ShadowLooper.idleMainLooper();
        tapVideo();
        idleFor(Placeholder.VIDEO_MS);
        // After the ad closes, another show is refused just as before the load, so the log line
        // below appears twice.
        activity.showTTRewardAd();
        ShadowLooper.idleMainLooper();
        assertEquals(sent("TT_RV_onRewardVideoAdLoad", "TT_RV_onRewardVideoCached", "TT_RV_onAdShow",
                "TT_RV_onAdVideoBarClick", "TT_RV_onVideoComplete", "TT_RV_onRewardVerify", "TT_RV_onAdClose"), unity());
        // The reward verification is logged with its amount and item name.
        assertTrue(logs("zuma").contains("Callback --> verify:true amount:3 name:金币"));
        assertEquals(2, logs("zuma").stream().filter("请先加载广告"::equals).count());
    }

    @Test
    public void pangleFullScreenVideoPlaysToClose() {
        launch();
        activity.loadTTFullScreenVideoAd("945002");
        ShadowLooper.idleMainLooper();
        activity.showTTFullScreenVideoAd();
        idleFor(Placeholder.VIDEO_MS);
        // With no tap, no bar-click callback appears between show and complete.
        assertEquals(sent("TT_FSV_onFullScreenVideoAdLoad", "TT_FSV_onFullScreenVideoCached", "TT_FSV_onAdShow",
                "TT_FSV_onVideoComplete", "TT_FSV_onAdClose"), unity());
    }

    @Test
    public void pangleFeedAdShowsAtBottomCentreUntilDestroyed() {
        launch();
        activity.loadTTFeedAd("945003");
        ShadowLooper.idleMainLooper();
        activity.showTTFeedAd();
        // A second show of the same loaded ad adds no second view.
        activity.showTTFeedAd();
        ShadowLooper.idleMainLooper();
        assertEquals(1, feedContainer().getChildCount());
        assertEquals(Gravity.CENTER | Gravity.BOTTOM,
                ((FrameLayout.LayoutParams) feedContainer().getChildAt(0).getLayoutParams()).gravity);

        // Once destroyed, the feed ad cannot be shown again without a new load.
        activity.destoryTTFeedAd();
        activity.showTTFeedAd();
        ShadowLooper.idleMainLooper();
        assertEquals(0, feedContainer().getChildCount());
    }
}

/*
 * Base for the Robolectric tests and the start example: it owns the MainActivity controller and
 * replays the user's side of each exchange. launch() replaces any running instance. The permission
 * and WeChat answers call back into the activity the way the system would. The looper helpers
 * either move the fake clock forward or pump it while real background threads finish. The log
 * readers turn ShadowLog entries into plain message lists for the assertions.
 */
package com.fenledex.zuma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.tencent.mm.WeChatApp;
import com.unity3d.player.UnityPlayer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Android's part, played by Robolectric, for the start example and the tests: it launches the
 * activity and plays the user's answers that a job waits for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AndroidHost {
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first launch(); launch() replaces both this and the activity each time.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /** Launches MainActivity as the launcher does; one already running is closed first. */
    protected MainActivity launch() {
        if (controller != null) {
            // Takes the old instance through its full teardown, so its lifecycle code runs before
            // the next instance starts.
            controller.pause().stop().destroy();
        }
        // setup() takes the new activity through create, start and resume, so it is fully visible
        // on return.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return activity = controller.get();
    }

    /** The user grants or denies what the activity last asked for. */
    protected void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A new int array is all zeros, which is PERMISSION_GRANTED, so on grant the array is left
        // as it is.
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            // Also records the grant with the application, so later permission checks agree with
            // the callback.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            // On deny every entry becomes PERMISSION_DENIED.
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The user answers WeChat's sign-in page; the game is paused meanwhile. Returns WXEntryActivity. */
    protected Activity answerWeChat(Intent request, boolean approve) throws Exception {
        // The game is paused before WeChat answers, so that resuming it afterwards sends it
        // through onResume just as a return from WeChat would.
        controller.pause();
        Activity entry = WeChatApp.answer(request, approve);
        await(entry::isFinishing);
        // Resumes only after the entry activity has finished, so whatever it stored can be read on
        // this resume.
        controller.resume();
        return entry;
    }

    /** The full-screen ad overlay, on the content root above the game. */
    protected ViewGroup overlay() {
        // Index 1 is the overlay, added after the game view at index 0; the tests rely on this
        // order.
        return (ViewGroup) contentRoot().getChildAt(1);
    }

    /** The feed ad container, on the content root above the overlay. */
    protected ViewGroup feedContainer() {
        return (ViewGroup) contentRoot().getChildAt(2);
    }

    protected ViewGroup contentRoot() {
        return activity.findViewById(android.R.id.content);
    }

    /** Runs the main looper, with background work, until done holds; fails after ten seconds. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of pumping the looper and sleeping 10 ms of real time, which gives
        // background threads about ten seconds to finish.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Lets the main looper's clock run on by millis. */
    protected static void idleFor(long millis) {
        // Moves the fake clock on and runs every task that falls due within that time, with no
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Every UnitySendMessage so far, as "gameObject.method: message". */
    protected static List<String> unity() {
        // Unity messages are kept as log entries under the player's tag, so reading them means
        // filtering the log.
        return logs(UnityPlayer.TAG);
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Returns the messages in the order they were logged, with the tags removed.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}

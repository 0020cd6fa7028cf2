/*
 * Checks what a single start of MainActivity leaves in place: three children on the content root,
 * a full-size overlay and feed container, an initialised analytics SDK, and a first Unity message
 * built from a stored WeChat reply.
 */
package com.fenledex.zuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;

public class StartTest extends AndroidHost {
    @Test
    public void startAddsOverlayAndFeedContainerAndGathersTheDevice() {
        // A stored WeChat answer is sent on the first resume, with what the start gathered.
        app.getSharedPreferences("userInfo", Activity.MODE_PRIVATE).edit().putString("responseInfo", "{\"openid\":\"o1\"}").commit();
        // Only the preference is written before this launch, so the resume that starts the
        // activity is what sends it.
        launch();

        assertEquals(3, contentRoot().getChildCount());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay().getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, feedContainer().getLayoutParams().width);
        assertTrue(UMConfigure.getInitStatus());
        String sent = unity().get(0);
        // Five fields separated by pipes: the stored JSON, "official", any text without a pipe,
        // the device model, and a final 0 or 1.
        assertTrue(sent, sent.matches("ScriptHolder\\.WxLoginSuccess: \\{\"openid\":\"o1\"\\}\\|official\\|[^|]*\\|"
                + Build.MODEL + "\\|[01]"));
    }
}

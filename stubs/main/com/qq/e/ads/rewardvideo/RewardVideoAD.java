// Stand-in for the GDT ad SDK (com.qq.e), an ad service not rebuilt here.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import stubs.ads.Placeholder;

/**
 * A reward video. loadAD answers on the main thread: loaded, then cached, valid for VALID_MS on the
 * elapsedRealtime clock; a blank position id or no network answers with onError. showAD plays a placeholder:
 * show and expose, a tap is a click, after the video complete, reward, close.
 */
public class RewardVideoAD {
    public static final long VALID_MS = 30 * 60 * 1000;
    static final int ERROR_NO_AD = 1;

    private final Context context;

    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    /**
     * volumeOn is dropped. In GDT it sets whether the video starts with sound.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (!Placeholder.hasAd(context, posId)) {
                    listener.onError(new AdError(ERROR_NO_AD, "no ad: blank position id or no network"));
                    return;
                }
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
                listener.onADLoad();
                // Cached follows load at once. GDT sends onVideoCached only once the video has
                // downloaded.
                listener.onVideoCached();
            }
        }, 0);
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    /** No price level is known for a placeholder. */
    public String getECPMLevel() {
        return null;
    }

    /** A placeholder has no click URL or other extras. */
    public Map<String, String> getExts() {
        return new HashMap<String, String>();
    }

    public void showAD(Activity activity) {
        shown = true;
        Placeholder.play(activity, Color.rgb(20, 90, 200), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onADClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
                listener.onReward();
                listener.onADClose();
            }
        });
        listener.onADShow();
        listener.onADExpose();
    }
}

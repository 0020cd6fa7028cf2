// Stand-in for the GDT ad SDK (com.qq.e), an ad service not rebuilt here.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import stubs.ads.Placeholder;

/**
 * A splash ad. fetchAndShowIn puts a placeholder into the container, reports loaded, present and
 * exposure, ticks each second of its COUNTDOWN_MS and then dismisses itself; a tap is a click. A
 * blank position id or no network answers with onNoAD.
 */
public class SplashAD {
    public static final long COUNTDOWN_MS = 5000;
    static final int ERROR_NO_AD = 1;

    private final Context context;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (!Placeholder.hasAd(context, posId)) {
                    listener.onNoAD(new AdError(ERROR_NO_AD, "no ad: blank position id or no network"));
                    return;
                }
                container.addView(Placeholder.view(context, Color.rgb(20, 140, 220), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onADClicked();
                    }
                }));
                listener.onADLoaded(SystemClock.elapsedRealtime() + COUNTDOWN_MS);
                listener.onADPresent();
                listener.onADExposure();
                // With no skip view, the ad always runs its full countdown. GDT's splash lets the
                // user skip, which dismisses it early.
                tick(COUNTDOWN_MS);
            }
        }, 0);
    }

    private void tick(final long millisUntilFinished) {
        if (millisUntilFinished <= 0) {
            listener.onADDismissed();
            return;
        }
        listener.onADTick(millisUntilFinished);
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                tick(millisUntilFinished - 1000);
            }
        }, 1000);
    }
}

// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), an ad service not rebuilt here.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import stubs.ads.Placeholder;

/** A placeholder splash view: once its listener is set it reports show, then time-over. */
public class TTSplashAd {
    /** How long the splash shows before it times over. */
    public static final long SPLASH_MS = 5000;
    static final int INTERACTION_TYPE_BROWSER = 2;

    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        view = Placeholder.view(context, Color.rgb(230, 120, 0), new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                listener.onAdClicked(clicked, INTERACTION_TYPE_BROWSER);
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_BROWSER;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        // Show fires whether or not the view is on screen, and onAdSkip never comes. Pangle's
        // splash reports show on display and has a skip button.
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                TTSplashAd.this.listener.onAdShow(view, INTERACTION_TYPE_BROWSER);
            }
        }, 0);
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                TTSplashAd.this.listener.onAdTimeOver();
            }
        }, SPLASH_MS);
    }
}

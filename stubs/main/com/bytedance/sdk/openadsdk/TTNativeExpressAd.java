// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), an ad service not rebuilt here.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import stubs.ads.Placeholder;

/** A feed ad whose express view is a placeholder; render() reports success on the main thread. */
public class TTNativeExpressAd {
    private final View view;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context) {
        view = Placeholder.view(context, Color.rgb(0, 120, 90), new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                listener.onAdClicked(clicked, TTSplashAd.INTERACTION_TYPE_BROWSER);
            }
        });
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                // Sends the view's current size, 0 by 0 before layout, and never sends onAdShow.
                // Pangle reports the rendered size and calls onAdShow on display.
                listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
            }
        }, 0);
    }

    public View getExpressAdView() {
        return view;
    }
}

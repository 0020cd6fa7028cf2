// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), an ad service not rebuilt here.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import stubs.ads.Placeholder;

/**
 * Loads ads. A slot with a code id answers with a loaded ad on the main thread; a blank code id
 * or no network answers with onError.
 */
public class TTAdNative {
    static final int ERROR_NO_AD = 1;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** What each load listener hears when there is no ad. */
    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /** On the main thread: loaded runs when the slot has an ad, else the listener hears onError. */
    private void answer(final AdSlot slot, final ErrorListener listener, final Runnable loaded) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.hasAd(context, slot.codeId)) {
                    loaded.run();
                } else {
                    listener.onError(ERROR_NO_AD, "no ad: blank code id or no network");
                }
            }
        }, 0);
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                // Cached follows load at once. Pangle sends the cached callback only after the
                // video has downloaded.
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                // The same holds here: Pangle reports cached after the download, not right after
                // load.
                listener.onFullScreenVideoCached();
            }
        });
    }

    /** The load answers at once, well inside timeoutMillis, so onTimeout is never called. */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeoutMillis) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }

    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                List<TTNativeExpressAd> ads = new ArrayList<TTNativeExpressAd>();
                for (int i = 0; i < slot.adCount; i++) {
                    ads.add(new TTNativeExpressAd(context));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }
}

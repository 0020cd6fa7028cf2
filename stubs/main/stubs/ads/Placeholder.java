// Shared by the Pangle and GDT ad SDK stand-ins (not rebuilt here): each ad view is a plain solid
// placeholder with the word "Ad" on it, and each answer reaches its listener on the main thread.
package stubs.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class Placeholder {
    /** How long a video ad plays before it completes and closes. */
    public static final long VIDEO_MS = 15000;

    private Placeholder() {
    }

    public static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    /** An ad is had for a position id that is not blank, while a network is connected. */
    public static boolean hasAd(Context context, String positionId) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return positionId != null && !positionId.trim().isEmpty() && network != null && network.isConnected();
    }

    public static TextView view(Context context, int color, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setOnClickListener(onClick);
        return view;
    }

    /** Plays a video ad over the whole activity for VIDEO_MS, then takes it away and runs end. */
    public static void play(Activity activity, int color, View.OnClickListener onClick, final Runnable end) {
        final View view = view(activity, color, onClick);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        post(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) view.getParent()).removeView(view);
                end.run();
            }
        }, VIDEO_MS);
    }
}

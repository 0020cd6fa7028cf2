// Stand-in for Unity's UnityPlayer (the engine's renderer, not rebuilt here): a plain solid view in
// place of the game, and UnitySendMessage logs each message under the tag "Unity" to be read back.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(16, 40, 72));
    }

    /** Logged as "gameObject.method: message". */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Unity instead calls the named method on that GameObject with the message.
        Log.i(TAG, gameObject + "." + method + ": " + message);
    }
}

// Stand-in for Unity's UnityPlayerActivity (the Unity engine's own Android host, not rebuilt here):
// it only shows the UnityPlayer placeholder as the activity's content.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        // Unity's activity also passes pause, resume and destroy to the player.
        setContentView(mUnityPlayer);
    }
}

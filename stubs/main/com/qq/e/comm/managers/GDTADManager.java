// Stand-in for the GDT ad SDK (com.qq.e), an ad service not rebuilt here.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /** The stand-in's ads need no app id. */
    public void initWith(Context context, String appId) {
    }
}

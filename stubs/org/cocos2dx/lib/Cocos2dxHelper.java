// Stand-in for the Cocos2d-x engine's helper. There is no GL thread here: runOnGLThread runs the job on
// the main looper, in order, as the engine runs queued jobs on its single GL thread.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {
    public static void runOnGLThread(final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

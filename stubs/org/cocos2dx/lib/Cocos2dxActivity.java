// Stand-in for the Cocos2d-x engine's activity (the engine is a host program and is not rebuilt here).
// It is a plain Activity: there is no GL surface and no native library.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}

/*
 * A singleton turns catalog entries into things the router can show: an explicit Intent for
 * activity entries and a new FrameView for view entries. Any other authority, or an empty target,
 * gives null. getView first tries the target's (Activity, Bundle) constructor. If that fails for
 * any reason, it logs the error and tries an (Activity, Intent) constructor with the bundle moved
 * into an Intent. Both paths attach the activity before returning the view.
 */
package com.kwai.common.internal.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.view.FrameView;

import java.lang.reflect.Constructor;
import java.util.Set;

public class KwaiRouterLibrarian {
    private KwaiRouterLibrarian() {

    }

    private static class KwaiRouterDictionaryHolder {
        private static KwaiRouterLibrarian INSTANCE = new KwaiRouterLibrarian();
    }

    public static KwaiRouterLibrarian getInstance() {
        return KwaiRouterLibrarian.KwaiRouterDictionaryHolder.INSTANCE;
    }


    private static final String TAG = "KwaiRouterDictionary";

    /**
     * The target class is not checked here; a name that does not resolve only fails once the
     * Intent is started.
     */
    public Intent getIntent(KwaiRouterCatalog path, Activity activity, Bundle bundle) {
        if (path.authority() == KwaiRouterCatalog.Authority.ACTIVITY) {
            String target = path.target();
            if (TextUtils.isEmpty(target)) {
                return null;
            } else {
                Intent intent = new Intent();
                // setClassName(Context, String) takes the package name from the activity, so the
                // target must be in the same package.
                intent.setClassName(activity, target);
                intent.putExtras(bundle);
                return intent;
            }
        }
        return null;
    }

    public FrameView getView(final KwaiRouterCatalog path, Activity activity, Bundle bundle) {
        if (path.authority() == KwaiRouterCatalog.Authority.VIEW) {
            String target = path.target();
            if (TextUtils.isEmpty(target)) {
                return null;
            } else {
                try {
                    // The catch below covers a missing class or constructor, an exception thrown
                    // by the constructor, and a failed cast to FrameView.
                    Constructor<?> constructor = Class.forName(target).getConstructor(Activity.class, Bundle.class);
                    FrameView frameView = (FrameView) constructor.newInstance(activity, bundle);
                    // Attaching happens after construction, so the view's constructor runs before
                    // any attachment.
                    frameView.attachActivity(activity);
                    return frameView;
                } catch (Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                    // If the fallback fails too, the error goes to Flog and null is returned, so
                    // the router adds no frame.
                    try {
                        Constructor<?> constructor = Class.forName(target).getConstructor(Activity.class, Intent.class);
                        Intent intent = new Intent();
                        // All bundle entries are copied with their original types in this fallback.
                        intent.putExtras(bundle);
                        FrameView frameView = (FrameView) constructor.newInstance(activity, intent);
                        frameView.attachActivity(activity);
                        return frameView;
                    } catch (Exception e1) {
                        Flog.e(TAG, Log.getStackTraceString(e1));
                        return null;
                    }
                }
            }
        }
        return null;
    }
}

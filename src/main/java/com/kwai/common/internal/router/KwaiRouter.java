/*
 * A singleton router keeps one RouterOperator per catalog entry in a map, and get returns the
 * stored operator or creates and stores a new one. Parameters added with with() therefore build up
 * on the same operator across calls until it is removed. A request looks up the activity now on
 * screen and acts on the entry's authority: it starts an Intent, or it adds a reflected FrameView
 * to the current frame container or a new one. Service entries do nothing. A callback stored by
 * request(response) is run later by callback, which also drops the operator from the map, or by
 * callbackUnRemove, which keeps it.
 */
package com.kwai.common.internal.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.internal.view.FrameViewContainer;

import java.util.HashMap;
import java.util.Map;

public class KwaiRouter {
    /**
     * An operator stays here until callback or removeCallBack removes it, so a later get hands
     * back the same object with its old params and callback.
     */
    private Map<KwaiRouterCatalog, RouterOperator> mRouterOperatorMap = new HashMap<>();

    private KwaiRouter() {

    }

    /**
     * Holder idiom: the instance is created on the first getInstance call.
     */
    private static class KwaiRouterHolder {
        private static KwaiRouter INSTANCE = new KwaiRouter();
    }

    public static KwaiRouter getInstance() {
        return KwaiRouterHolder.INSTANCE;
    }

    /**
     * Prefix of every KwaiRouterCatalog.uri() string.
     */
    public static final String SCHEME = "All_";

    public class RouterOperator {
        KwaiRouterCatalog mPath;
        RouterResponse mCallback;
        /**
         * One Bundle for the operator's whole life: a later with() overwrites an equal key and
         * keeps all other entries.
         */
        Bundle mParams = new Bundle();

        public RouterOperator(KwaiRouterCatalog path) {
            mPath = path;
        }

        /**
         * putAll copies every entry of the given bundle, replacing values under keys already
         * present.
         */
        public RouterOperator with(Bundle bundle) {
            mParams.putAll(bundle);
            return this;
        }

        public RouterOperator with(String key, String value) {
            mParams.putString(key, value);
            return this;
        }

        public RouterOperator with(String key, boolean value) {
            mParams.putBoolean(key, value);
            return this;
        }

        public RouterOperator with(String key, int value) {
            mParams.putInt(key, value);
            return this;
        }

        /**
         * Leaves any callback set by an earlier request(response) in place.
         */
        public void request() {
            navigate();
        }

        /**
         * The response runs, and the operator is removed, only when a callback was set; with none
         * set, the operator stays mapped.
         */
        public void callback(String json) {
            if (mCallback != null) {
                mCallback.handleResponse(json);
                mRouterOperatorMap.remove(mPath);
            }
        }

        public void callbackUnRemove(String json) {
            if (mCallback != null) {
                mCallback.handleResponse(json);
            }
        }

        /**
         * Removes the mapping whether or not a callback exists; the next get for this path then
         * builds a fresh operator with empty params.
         */
        public void removeCallBack() {
            mRouterOperatorMap.remove(mPath);
        }

        /**
         * Replaces any earlier callback before navigating.
         */
        public void request(RouterResponse response) {
            mCallback = response;
            navigate();
        }

        private void navigate() {
            // With no activity on screen, ACTIVITY and VIEW requests do nothing and raise no
            // error.
            Activity activity = ActivityLifeCycleManager.getInstance().getCurrentShowActivity();
            switch (mPath.authority()) {
                case ACTIVITY:
                    if (activity != null) {
                        Intent intent = KwaiRouterLibrarian.getInstance().getIntent(mPath, activity, mParams);
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                    }
                    break;
                case VIEW:
                    if (activity != null) {
                        FrameView frameView = KwaiRouterLibrarian.getInstance().getView(mPath, activity, mParams);
                        if (frameView != null) {
                            // The current container is reused if there is one; otherwise a new one
                            // is created for this activity.
                            FrameViewContainer container = FrameViewContainer.getCurrent();
                            if (container == null) {
                                container = FrameViewContainer.newInstance(activity);
                            }
                            container.addFrame(frameView);
                        }
                    }
                    break;
                // Nothing is navigated for service entries, so a stored callback runs only if
                // something calls callback later.
                case SERVICE:
                    break;
            }
        }
    }

    public interface RouterResponse {
        /**
         * 回调
         *
         * @param json
         */
        void handleResponse(String json);
    }

    /**
     * For example, two get(VIEW_LOGIN) calls with no removal in between return the same operator,
     * sharing params and callback.
     */
    public RouterOperator get(KwaiRouterCatalog path) {
        RouterOperator routerOperator = mRouterOperatorMap.get(path);
        if (routerOperator == null) {
            routerOperator = new RouterOperator(path);
            mRouterOperatorMap.put(path, routerOperator);
        }
        return routerOperator;

    }

}

/*
 * Resolves resource names to ids at run time through Resources.getIdentifier, always in the
 * calling context's own package, and uses those ids to find views in a view tree, an activity or a
 * window. getIdentifier returns 0 when no resource of that name and type exists.
 */
package com.kwai.allin.ad.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

public final class ResourceManager {
    public static int findDrawableByName(Context context, String paramString) {
        return context.getResources().getIdentifier(paramString, "drawable", context.getPackageName());
    }

    public static int findLayoutByName(Context context, String paramString) {
        return context.getResources().getIdentifier(paramString, "layout", context.getPackageName());
    }

    public static int findIdByName(Context context, String paramString) {
        return context.getResources().getIdentifier(paramString, "id", context.getPackageName());
    }

    public static int findStyleId(Context context, String paramString) {
        return context.getResources().getIdentifier(paramString, "style", context.getPackageName());
    }

    public static int findAnimByName(Context context, String paramString) {
        return context.getResources().getIdentifier(paramString, "anim", context.getPackageName());
    }

    /**
     * Searches only within the given view's subtree, while the overloads below search the
     * activity's or window's whole hierarchy.
     */
    public static View findViewByName(Context context, View view, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return view.findViewById(id);
    }

    public static View findViewByName(Activity context, String name) {
        return context.findViewById(context.getResources().getIdentifier(
                name, "id", context.getPackageName()));
    }

    public static View findViewByName(Context context, Window window, String name) {
        return window.findViewById(context.getResources().getIdentifier
                (name, "id", context.getPackageName()));
    }
    /**
     * An unknown name yields id 0, for which getString throws Resources.NotFoundException instead
     * of returning null.
     */
    public static String getString(Context context, String name) {
        return context.getResources().getString(context.getResources().getIdentifier(name, "string",
                context.getPackageName()));
    }
}

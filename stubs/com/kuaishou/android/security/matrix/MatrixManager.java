// Stand-in for the security SDK's MatrixManager (com.kuaishou.android.security, outside code not available here).
// Nobody initialises that SDK in this program, so its init parameters carry the running Application, and the device
// id it knows is "ANDROID_" + the Android id the device reports.
package com.kuaishou.android.security.matrix;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.kuaishou.android.security.adapter.common.InitCommonParams;

public class MatrixManager {
    private static final MatrixManager INSTANCE = new MatrixManager();

    private MatrixManager() {
    }

    public static MatrixManager getInstance() {
        return INSTANCE;
    }

    /** The init parameters, with the running Application as context; null before an Application exists. */
    public InitCommonParams getInitParams() {
        Context app = currentApplication();
        return app == null ? null : new InitCommonParams(app);
    }

    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo(currentApplication());
    }

    private static Context currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    public static class DeviceInfo {
        private final Context context;

        DeviceInfo(Context context) {
            this.context = context;
        }

        /** "ANDROID_" + the Android id; "" without an Application or an id. */
        public String getDid() {
            String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null || id.isEmpty() ? "" : "ANDROID_" + id;
        }
    }
}

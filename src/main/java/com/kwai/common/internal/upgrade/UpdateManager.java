package com.kwai.common.internal.upgrade;

import android.text.TextUtils;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.upgrade.model.VersionInfo;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.common.utils.ThreadUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's version check. checkUpdate asks the server (channel/version) for the newest version of
 * this package; a version above the installed one is kept and offered through the upgrade listener
 * (at once when the game's activity is up, else at the next login). While a forced upgrade is
 * pending, checkNeedUpdate holds back what it guards (the login) and offers the upgrade again
 * instead. The upgrade plug-in reads the version to download from here and reports its download to
 * the same listener.
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";

    private AllInApkUpgradeListener mListener;
    private AllInApkUpgradeListener mDefaultListener;
    private volatile VersionInfo mVersionInfo;
    private volatile boolean mOffered;

    private UpdateManager() {
    }

    private static class Holder {
        private static final UpdateManager INSTANCE = new UpdateManager();
    }

    public static UpdateManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * null brings back the SDK's dialogs (DefaultApkUpgradeListener).
     */
    public void setAllinApkUpgradeListener(AllInApkUpgradeListener listener) {
        mListener = listener;
    }

    public synchronized AllInApkUpgradeListener getAllInApkUpgradeListener() {
        if (mListener != null) {
            return mListener;
        }
        if (mDefaultListener == null) {
            mDefaultListener = new DefaultApkUpgradeListener();
        }
        return mDefaultListener;
    }

    /**
     * The newer version the last check found, or null.
     */
    public VersionInfo getVersionInfo() {
        return mVersionInfo;
    }

    /**
     * Asks the server for the newest version, on the calling thread (not the main thread); the
     * listener hears the answer on the main thread.
     */
    public VersionInfo checkUpdate() {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", DataUtil.getAppId());
        params.put("package_name", DataUtil.getPackageName());
        params.put("version_code", String.valueOf(DataUtil.getAppVersionCode()));
        params.put("version_name", DataUtil.getAppVersionName());
        params.put("channel", DataUtil.getChannel());
        String body = NetworkUtil.get(KwaiGameConstant.getAppVersionUrl(), params, null);
        VersionInfo found = null;
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject object = new JSONObject(body);
                if (object.optInt("result") == 1 && object.optJSONObject("data") != null) {
                    VersionInfo info = new VersionInfo(object.optJSONObject("data"));
                    if (info.getVersion() > DataUtil.getAppVersionCode() && !TextUtils.isEmpty(info.getUrl())) {
                        found = info;
                    }
                } else {
                    Flog.e(TAG, "version check failed: " + body);
                }
            } catch (Exception e) {
                Flog.e(TAG, "version check: " + e.getMessage());
            }
        }
        mVersionInfo = found;
        mOffered = false;
        final VersionInfo info = found;
        Flog.d(TAG, "version check: " + (info == null ? "no upgrade" : info.toJSONObject().toString()));
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (info == null) {
                    getAllInApkUpgradeListener().onWithoutForceUpgrade();
                } else if (KwaiGameSDK.getMainActivity() != null) {
                    offer(info);
                }
            }
        });
        return found;
    }

    /**
     * Runs next unless a forced upgrade is pending; then the upgrade is offered again instead. An
     * optional upgrade not offered yet (the check ended before the game's activity was there) is
     * offered once, and next runs.
     */
    public void checkNeedUpdate(Runnable next) {
        final VersionInfo info = mVersionInfo;
        if (info != null && (info.isForce() || !mOffered)) {
            mOffered = true;
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    offer(info);
                }
            });
            if (info.isForce()) {
                Flog.w(TAG, "forced upgrade to " + info.getVersion() + " pending");
                return;
            }
        }
        if (next != null) {
            next.run();
        }
    }

    private void offer(VersionInfo info) {
        mOffered = true;
        getAllInApkUpgradeListener().onApkNeedDownload(info);
    }
}

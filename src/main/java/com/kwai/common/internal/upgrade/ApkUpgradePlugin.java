/*
 * Works between UpdateManager, which holds the version to fetch, and the upgrade listener, which
 * hears every step. gotoDownloadApk either completes at once with a file that is already whole or
 * starts one download. The downloader's callbacks pass through isCurrent and finish, which compare
 * the generation the callbacks were started with. The state fields are read and written under the
 * instance lock. complete records the result in mDownloaded, which gotoInstallApk later opens, so
 * an install needs a completed download first.
 */
package com.kwai.common.internal.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.LocalServer;
import com.kwai.common.internal.upgrade.model.VersionInfo;
import com.kwai.common.plugins.interfaces.IUpgrade;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The upgrade plug-in (listed in allin_plugin_config.xml): downloads the APK of the version that
 * UpdateManager found, with the file downloader, into the app's "upgrade" folder, and reports waiting,
 * progress, failure and completion to the upgrade listener; installs it through the system installer.
 * An APK already downloaded whole (its md5 matches) is not downloaded again.
 */
public class ApkUpgradePlugin implements IUpgrade {
    private static final String TAG = "ApkUpgradePlugin";
    private static final String APK_MIME = "application/vnd.android.package-archive";

    /**
     * Raised by each start and each stop; callbacks of an older download are dropped.
     */
    private int mGeneration;
    /**
     * True from the start of a download until its completion, failure or stop; while it is set,
     * another gotoDownloadApk starts nothing.
     */
    private boolean mDownloading;
    private int mTaskId;
    private VersionInfo mDownloaded;

    public ApkUpgradePlugin() {
    }

    private static AllInApkUpgradeListener listener() {
        return UpdateManager.getInstance().getAllInApkUpgradeListener();
    }

    /**
     * Uses the app's external files folder and falls back to the internal one when that is null;
     * the result of mkdirs is not checked.
     */
    private static File getDownloadDir() {
        Context context = GlobalData.getContext();
        File dir = context.getExternalFilesDir("upgrade");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "upgrade");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * For package name com.example.game and version 12 the file is com.example.game-12.apk; an
     * empty package name in the info falls back to the app's own.
     */
    private static File getApkFile(VersionInfo info) {
        String name = TextUtils.isEmpty(info.getPackageName()) ? GlobalData.getContext().getPackageName() : info.getPackageName();
        return new File(getDownloadDir(), name + "-" + info.getVersion() + ".apk");
    }

    /**
     * Missing or empty files never count. Without an md5, a positive size must equal the file
     * length exactly (size 1000 with 999 bytes on disk gives false), and a size of 0 or less
     * accepts any non-empty file. With an md5, the file's hash must match it, ignoring case.
     */
    private static boolean isWhole(File file, VersionInfo info) {
        if (!file.isFile() || file.length() == 0) {
            return false;
        }
        if (TextUtils.isEmpty(info.getMd5())) {
            return info.getSize() <= 0 || file.length() == info.getSize();
        }
        return info.getMd5().equalsIgnoreCase(md5(file));
    }

    /**
     * Streams the file in 8 KB blocks into the digest. On any error it logs and returns an empty
     * string, which cannot equal the non-empty md5 that isWhole compares it with.
     */
    private static String md5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, so a byte of -1 gives ff and the
                // whole digest is 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            Flog.e(TAG, "md5 " + file + ": " + e.getMessage());
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public synchronized void gotoDownloadApk(Activity context) {
        final VersionInfo info = UpdateManager.getInstance().getVersionInfo();
        if (info == null || TextUtils.isEmpty(info.getUrl())) {
            Flog.w(TAG, "no version to download");
            return;
        }
        final File apk = getApkFile(info);
        // Checked before mDownloading, so an APK that is already whole is reported complete even
        // while another download runs.
        if (isWhole(apk, info)) {
            complete(info, apk);
            return;
        }
        if (mDownloading) {
            return;
        }
        mDownloading = true;
        // The callbacks below carry this number; once a stop raises mGeneration, they find it
        // stale and do nothing.
        final int generation = ++mGeneration;
        // Removes a partial or damaged file from before, so the task writes a fresh one.
        apk.delete();
        listener().onDownloadWaiting();
        Flog.d(TAG, "download " + info.getUrl() + " -> " + apk);
        mTaskId = FileDownloader.getImpl().create(LocalServer.rewrite(info.getUrl())).setPath(apk.getAbsolutePath())
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // Falls back to the size in the version info when the server gives no
                        // length; with neither, no progress is reported. For example, 512 of 2048
                        // bytes gives 25.
                        long total = totalBytes > 0 ? totalBytes : info.getSize();
                        if (isCurrent(generation) && total > 0) {
                            listener().onDownloadProgress((int) (soFarBytes * 100 / total));
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Clears mDownloading only for the current generation, so a late callback
                        // from a stopped task can't end the newer task's state.
                        if (!finish(generation)) {
                            return;
                        }
                        // The fresh file is checked the same way as an old one; on a mismatch it
                        // is deleted so the next attempt starts clean.
                        if (isWhole(apk, info)) {
                            listener().onDownloadProgress(100);
                            complete(info, apk);
                        } else {
                            Flog.e(TAG, "downloaded apk does not match " + info.getMd5());
                            apk.delete();
                            listener().onDownloadFaild();
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (finish(generation)) {
                            Flog.e(TAG, "download failed: " + e);
                            listener().onDownloadFaild();
                        }
                    }
                }).start();
    }

    private synchronized boolean isCurrent(int generation) {
        return generation == mGeneration;
    }

    private synchronized boolean finish(int generation) {
        if (generation != mGeneration) {
            return false;
        }
        mDownloading = false;
        return true;
    }

    private void complete(VersionInfo info, File apk) {
        // The path is written onto the VersionInfo object UpdateManager holds, so readers of
        // getVersionInfo see it too; the listener is called outside the lock.
        info.setDownloadFilePath(apk.getAbsolutePath());
        synchronized (this) {
            mDownloaded = info;
        }
        listener().onApkDownloadComplete(info);
    }

    @Override
    public void cancelGotoDownloadApk() {
        Flog.d(TAG, "user declined the download");
    }

    @Override
    public synchronized void stopDownloadWhenDownloading() {
        // Does nothing when no download runs. The paused file stays on disk, and the next start
        // deletes it unless it is already whole.
        if (mDownloading) {
            mGeneration++;
            mDownloading = false;
            FileDownloader.getImpl().pause(mTaskId);
            Flog.d(TAG, "download stopped");
        }
    }

    /**
     * Opens the system installer on the downloaded APK; does nothing while none is downloaded.
     */
    @Override
    public void gotoInstallApk(Activity context) {
        VersionInfo info;
        synchronized (this) {
            info = mDownloaded;
        }
        if (info == null || TextUtils.isEmpty(info.getDownloadFilePath()) || !new File(info.getDownloadFilePath()).isFile()) {
            Flog.w(TAG, "no downloaded apk to install");
            return;
        }
        // Without an activity the app context starts the installer; FLAG_ACTIVITY_NEW_TASK lets a
        // non-activity context start it.
        Context from = context != null ? context : GlobalData.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(info.getDownloadFilePath())), APK_MIME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Flog.d(TAG, "install " + info.getDownloadFilePath());
        from.startActivity(intent);
    }

    @Override
    public void cancelGotoInstallApk(Activity context) {
        Flog.d(TAG, "user declined the install");
    }

    @Override
    public long getSdcardFreeSpace() {
        return getDownloadDir().getUsableSpace();
    }
}

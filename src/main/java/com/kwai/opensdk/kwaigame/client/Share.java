package com.kwai.opensdk.kwaigame.client;

import com.kwai.common.GlobalData;
import com.kwai.common.utils.DataUtil;

import java.io.File;

/**
 * The share module: init, at app start, prepares the folder that shared media (such as the video
 * appended to shared clips) is kept in.
 */
public class Share {
    private static final Share INSTANCE = new Share();
    private File mShareDir;

    private Share() {
    }

    public static Share getInstance() {
        return INSTANCE;
    }

    public void init() {
        if (GlobalData.getContext() == null) {
            return;
        }
        File dir = new File(DataUtil.getResFileDir(GlobalData.getContext()), "share");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mShareDir = dir;
    }

    /**
     * null before init.
     */
    public File getShareDir() {
        return mShareDir;
    }
}

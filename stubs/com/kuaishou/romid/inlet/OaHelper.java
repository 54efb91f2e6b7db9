// Stand-in for the device-id helper (com.kuaishou.romid, outside code not available here), which reads the device's
// advertising id (OAID) from the vendor's id service. There is no vendor service here: the OAID this stand-in answers
// is a UUID derived from the Android id the device reports; without an Android id the device gives no OAID.
package com.kuaishou.romid.inlet;

import android.content.Context;
import android.provider.Settings;

import com.kuaishou.romid.providers.KIdSupplier;

import java.nio.charset.Charset;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class OaHelper {
    private static final OaHelper INSTANCE = new OaHelper();
    private volatile CountDownLatch latch;

    private OaHelper() {
    }

    public static OaHelper getSingletonInstance() {
        return INSTANCE;
    }

    /**
     * Reads the ids on a worker thread and hands them to the callback; waits up to a second for the callback to call
     * {@link #releaseCountDownLatch()}.
     */
    public void initSdk(final Context context, boolean debug, final IdCallBack callBack) {
        final CountDownLatch wait = new CountDownLatch(1);
        latch = wait;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                String androidId = context == null ? null
                        : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidId == null || androidId.isEmpty()) {
                    callBack.OnSupport(false, null);
                    return;
                }
                final String oaid = UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(Charset.forName("UTF-8"))).toString();
                callBack.OnSupport(true, new KIdSupplier() {
                    @Override
                    public String getOAID() {
                        return oaid;
                    }

                    @Override
                    public void releaseService() {
                    }
                });
            }
        }, "oaid-helper");
        worker.setDaemon(true);
        worker.start();
        try {
            wait.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void releaseCountDownLatch() {
        CountDownLatch current = latch;
        if (current != null) {
            current.countDown();
        }
    }
}

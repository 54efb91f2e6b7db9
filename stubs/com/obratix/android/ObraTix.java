// Stand-in for the channel SDK's (com.obratix) entry point: init, sign-in, sign-out, user info, real-name
// query, role and zone reports, billing and exit. Sign-in runs the SDK's own sign-in tasks (PasswordLoginTask
// for the account the player gives, AutoLoginTask with the remembered access key) against the stand-in
// sign-in service (AuthClient) and answers a user Bundle built from the account. With no account given and
// none remembered, the install's tourist account signs in. Billing answers unpaid; only test code may set
// it to answer paid. Every answer comes on the main thread.
package com.obratix.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.AccountStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserinfoReader;
import com.obratix.android.task.AutoLoginTask;
import com.obratix.android.task.PasswordLoginTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class ObraTix {
    private static final String TAG = "ObraTix";
    public static final String VERSION = "3.4.0";

    public static final int CODE_NOT_INIT = -1;
    public static final int CODE_NOT_LOGIN = -2;
    /** The order was not paid. */
    public static final int CODE_UNPAID = 800;

    private static final ObraTix sInstance = new ObraTix();
    private static volatile String sAccount;
    private static volatile boolean sPaid;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final AtomicLong mTradeSeq = new AtomicLong();
    private final List<String> mReports = new ArrayList<>();
    private Context mContext;
    private ExitCallbackListener mExitListener;
    private AccountCallBackListener mAccountListener;
    private volatile ObraTixAuth mAuth;
    private boolean mStarted;
    private boolean mOnline;

    public static ObraTix getInstance() {
        return sInstance;
    }

    /** The account the player types into the SDK's sign-in screen (there is no screen here); null: none. */
    public static void setAccount(String username) {
        sAccount = TextUtils.isEmpty(username) ? null : username;
    }

    /** Test code only: makes billing answer paid. */
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    public static void initialize(boolean debug, Activity activity, String merchantId, String appId, String serverId,
                                  String appKey, final InitCallbackListener initListener, ExitCallbackListener exitListener) {
        final boolean ok = activity != null && !TextUtils.isEmpty(merchantId) && !TextUtils.isEmpty(appId)
                && !TextUtils.isEmpty(appKey);
        if (ok) {
            sInstance.mContext = activity.getApplicationContext();
            sInstance.mExitListener = exitListener;
        }
        Log.d(TAG, "initialize app " + appId + " merchant " + merchantId + " server " + serverId + ": " + ok);
        sInstance.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    initListener.onSuccess();
                } else {
                    initListener.onFailed();
                }
            }
        });
    }

    /** The game came to the front: a signed-in account whose access key is no longer valid is signed out. */
    public static void appOnline(Activity activity) {
        sInstance.mOnline = true;
        sInstance.checkAccount();
    }

    public static void appOffline(Activity activity) {
        sInstance.mOnline = false;
    }

    public static void appDestroy(Activity activity) {
        sInstance.mOnline = false;
        sInstance.mStarted = false;
    }

    public String sdkVersion() {
        return VERSION;
    }

    public boolean isOnline() {
        return mOnline;
    }

    /** Starts the signed-in player's session. */
    public void start(Activity activity) {
        mStarted = true;
    }

    public void stop(Activity activity) {
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void setAccountListener(AccountCallBackListener listener) {
        mAccountListener = listener;
    }

    public void login(final CallbackListener listener) {
        if (mContext == null) {
            failLater(listener, CODE_NOT_INIT, "not initialized");
            return;
        }
        TaskCallBackListener answer = new TaskCallBackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                mAuth = bundle.getParcelable("auth");
                listener.onSuccess(userBundle(mAuth));
            }

            @Override
            public void onError(int code, String message, Bundle bundle) {
                listener.onFailed(new ObraTixError(code, message));
            }
        };
        Bundle args = new Bundle();
        UserParcelable current = new UserinfoReader(mContext).read();
        String account = sAccount;
        // the tasks' doInBackground takes String[] params
        String[] params = new String[0];
        if (account == null && current != null) {
            args.putString("accessKey", current.access_key);
            args.putBoolean("isTourist", current.username.equals(AccountStore.touristName(mContext)));
            new AutoLoginTask(mContext, answer, args).execute((Object[]) params);
        } else {
            args.putString("username", account != null ? account : AccountStore.touristName(mContext));
            new PasswordLoginTask(mContext, answer, args).execute((Object[]) params);
        }
    }

    public void logout(final CallbackListener listener) {
        if (mAuth == null) {
            failLater(listener, CODE_NOT_LOGIN, "not logged in");
            return;
        }
        final String name = mAuth.username;
        mAuth = null;
        AccountStore.clearCurrent(mContext);
        post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("tips", name + " logged out");
                listener.onSuccess(bundle);
            }
        });
    }

    public void getUserInfo(final CallbackListener listener) {
        final ObraTixAuth auth = mAuth;
        if (auth == null) {
            failLater(listener, CODE_NOT_LOGIN, "not logged in");
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(userBundle(auth));
            }
        });
    }

    public void isRealNameAuth(final CallbackListener listener) {
        final ObraTixAuth auth = mAuth;
        if (auth == null) {
            failLater(listener, CODE_NOT_LOGIN, "not logged in");
            return;
        }
        final UserParcelable user = AccountStore.get(mContext, auth.username);
        post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isRealNameAuth", user != null && user.real_name);
                listener.onSuccess(bundle);
            }
        });
    }

    public void notifyZone(String serverId, String serverName, String roleId, String roleName) {
        report("zone " + serverId + "/" + serverName + " role " + roleId + "/" + roleName);
    }

    public void createRole(String roleId, String roleName) {
        report("createRole " + roleId + "/" + roleName);
    }

    /** What the game reported (zones, roles), oldest first. */
    public synchronized List<String> getReports() {
        return new ArrayList<>(mReports);
    }

    public void pay(long uid, String userName, String roleId, String serverId, int totalFee, int gameMoney,
                    final String outTradeNo, String subject, String body, String extensionInfo, String notifyUrl,
                    String orderSign, final OrderCallbackListener listener) {
        final ObraTixAuth auth = mAuth;
        final boolean paid = sPaid;
        Log.d(TAG, "pay " + outTradeNo + " uid " + uid + " fee " + totalFee + " money " + gameMoney + " " + subject);
        post(new Runnable() {
            @Override
            public void run() {
                if (auth == null || auth.mid != uid) {
                    listener.onError(outTradeNo, new ObraTixError(CODE_NOT_LOGIN, "user " + uid + " is not logged in"));
                } else if (paid) {
                    listener.onSuccess(outTradeNo, "BS" + System.currentTimeMillis() + mTradeSeq.incrementAndGet());
                } else {
                    listener.onFailed(outTradeNo, new ObraTixError(CODE_UNPAID, "order " + outTradeNo + " was not paid"));
                }
            }
        });
    }

    public void exit(final ExitCallbackListener listener) {
        final ExitCallbackListener target = listener != null ? listener : mExitListener;
        post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onExit();
                }
            }
        });
    }

    private void checkAccount() {
        final ObraTixAuth auth = mAuth;
        if (auth == null || mContext == null) {
            return;
        }
        UserParcelable user = AccountStore.findByAccessKey(mContext, auth.access_token);
        if (user == null || user.expires < System.currentTimeMillis()) {
            mAuth = null;
            post(new Runnable() {
                @Override
                public void run() {
                    if (mAccountListener != null) {
                        mAccountListener.onAccountInvalid();
                    }
                }
            });
        }
    }

    private synchronized void report(String line) {
        Log.d(TAG, line);
        mReports.add(line);
    }

    private static Bundle userBundle(ObraTixAuth auth) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", String.valueOf(auth.mid));
        bundle.putString("username", auth.username);
        bundle.putString("nickname", auth.nickname);
        bundle.putString("access_token", auth.access_token);
        bundle.putString("expire_times", String.valueOf(auth.expires));
        bundle.putString("refresh_token", auth.refresh_token);
        return bundle;
    }

    private void failLater(final CallbackListener listener, final int code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(new ObraTixError(code, message));
            }
        });
    }

    private void post(Runnable job) {
        mMain.post(job);
    }
}

/*
 * Routes the game's account calls (login, logoff, account switching, binding, floating window,
 * real-name and anti-addiction checks, role reports) to the IUser plugin from getPlugin(), and
 * keeps the session state those calls produce. Most entry points first ask isSupport, which defers
 * to isMethodSupport, and then post the plugin call through ThreadUtil.executeUI. When a call is
 * unsupported, they report error 1004 to the stored listener, or to GlobalData's SDK listener if
 * none is stored. Other code fills the session through handleGameToken, handleUserInfo and
 * setPassportInfo, and the getters fall back to empty strings or false when no token exists. login
 * may pause for a storage permission request and resumes only when the host forwards
 * onRequestPermissionsResult.
 */
package com.kwai.common.plugins.router;

import android.Manifest;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.GlobalData;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.internal.event.KwaiEventCenter;
import com.kwai.common.internal.event.event.GamePurchaseEvent;
import com.kwai.common.internal.event.event.LogoutEvent;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.internal.upgrade.UpdateManager;
import com.kwai.common.login.GameToken;
import com.kwai.common.plugins.IUserImpl;
import com.kwai.common.plugins.interfaces.IPlugins;
import com.kwai.common.plugins.interfaces.IUser;
import com.kwai.common.plugins.interfaces.IUserV2;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.PassportInfo;
import com.kwai.common.user.User;
import com.kwai.common.user.UserInfoManager;
import com.kwai.common.user.UserType;
import com.kwai.common.user.login.model.BlackTagLoginToken;
import com.kwai.common.user.login.model.LoginStatusType;
import com.kwai.common.utils.NoneUtil;
import com.kwai.common.utils.PermissionUtil;
import com.kwai.common.utils.PreferenceUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.opensdk.MultiGame;

import java.security.InvalidParameterException;
import java.util.Arrays;

public class KwaiUserDispatcher extends KwaiBaseDispatcher<IUser> implements IPlugins, IUserV2 {
  private static final String TAG = "User";

  /**
   * Eagerly created shared instance returned by getInstance; the constructor is public, so a
   * separately constructed dispatcher would hold its own unrelated session state.
   */
  private static KwaiUserDispatcher sInstance = new KwaiUserDispatcher();

  public static KwaiUserDispatcher getInstance() {
    return sInstance;
  }

  private GameToken mGameToken;
  private PassportInfo mPassportInfo;
  private User mUser;
  private String mGameUserId;
  private BlackTagLoginToken mBlackTokenToken;
  private String mGameRoleLevel;
  private AllInRealNameListener realNameListener;

  /**
   * Starts at NONE_LOGIN; login sets it to LOGINING only inside the update-check callback, just
   * before the plugin's login runs.
   */
  private LoginStatusType loginStatusType = LoginStatusType.NONE_LOGIN;

  /**
   * Last listener given to login, refreshToken or a non-null logoff; most unsupported-method
   * branches send their error here first, falling back to the global SDK listener.
   */
  private AllInUserListener userListener;

  /**
   * Login retry saved while the permission dialog is open; onRequestPermissionsResult runs it, and
   * it clears itself before logging in again.
   */
  private Runnable mPendingRunnable = null;
  /**
   * Static count of permission requests made by login across all calls; login stops asking once it
   * reaches 3, and nothing here resets it.
   */
  private static int mLoginTime = 0;

  /**
   * Seeds an empty User, an empty PassportInfo and an empty game user id so these getters return
   * non-null values before any login.
   */
  public KwaiUserDispatcher() {
    super();
    mUser = new User();
    mPassportInfo = new PassportInfo();
    mGameUserId = "";
  }

  @Override
  public boolean bind() {
    final IUser iUser = getPlugin();
    // Needs both the "bind" capability and an IUserV2 plugin; unlike bind(loginType), the false
    // path reports no error to any listener.
    if (isSupport("bind") && (iUser instanceof IUserV2)) {
      ThreadUtil.executeUI(new Runnable() {
        @Override
        public void run() {
          ((IUserV2) iUser).bind();
        }
      });
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean bind(final UserType.Login loginType) {
    final IUser iUser = getPlugin();
    if (isSupport("bind_v2") && iUser instanceof IUserV2) {
      ThreadUtil.executeUI(new Runnable() {
        @Override
        public void run() {
          ((IUserV2) iUser).bind(loginType);
        }
      });
      return true;
    } else {
      // Errors prefer the caller's stored listener and fall back to the global SDK listener when
      // login was never called.
      if (userListener != null) {
        userListener.onError(1004, "This method does not support");
      } else {
        GlobalData.getAllInSdkListener().onError(1004, "This method does not support");
      }

      return false;
    }
  }

  public void cacheBlackTagToken(BlackTagLoginToken tagLoginToken) {
    mBlackTokenToken = tagLoginToken;
    // Keeps the token in memory and also persists it through PreferenceUtil, so getBlackTagToken
    // can restore it after the process restarts.
    PreferenceUtil.saveBlackTagToken(GlobalData.getMainActivity(), mBlackTokenToken);
  }

  /**
   * 登出账号时清除游戏token
   */
  public void cleanUserInfoWhenLogoff() {
    // Drops only the game token and notifies TaskDespatchManager; the User and PassportInfo
    // survive, unlike in logoff().
    mGameToken = null;
    TaskDespatchManager.onLogoff();
  }

  @Override
  public void closeFloat() {
    final IUser iUser = getPlugin();
    if (isSupport("close_float") && iUser instanceof IUserV2) {
      ThreadUtil.executeUI(new Runnable() {
        @Override
        public void run() {
          ((IUserV2) iUser).closeFloat();
        }
      });
    }
  }

  public BlackTagLoginToken getBlackTagToken() {
    // Lazily reloads from preferences on first access; if nothing was saved, the lookup repeats on
    // every call.
    if (mBlackTokenToken == null) {
      mBlackTokenToken = PreferenceUtil.getBlackTagToken(GlobalData.getMainActivity());
    }

    return mBlackTokenToken;
  }

  /**
   * 获取用户登陆的游戏id
   *
   * @return gameId
   */
  public String getGameId() {
    // Without a token the id is "", which is what switchLogin checks to decide whether a login has
    // happened.
    if (mGameToken == null) {
      return "";
    }
    return mGameToken.getGameId();
  }

  /**
   * 获取游戏当前角色等级
   *
   * @return 当前角色等级
   */
  public String getGameRoleLevel() {
    // Example: null or "" gives "0", and "12" stays "12"; the value is only set by reportExtraData
    // when the plugin supports it.
    return TextUtils.isEmpty(mGameRoleLevel) ? "0" : mGameRoleLevel;
  }

  /**
   * 获取用户登陆的游戏Token
   *
   * @return token
   */
  public String getGameToken() {
    if (mGameToken == null) {
      return "";
    }
    return mGameToken.getGameToken();
  }

  /**
   * GameUserId 业务方游戏id
   *
   * @return gameUserId
   */
  public String getGameUserId() {
    return mGameUserId;
  }

  public AllInUserListener getListener() {
    return userListener;
  }

  public GameToken getLoginGameToken() {
    return this.mGameToken;
  }

  public LoginStatusType getLoginStatusType() {
    return loginStatusType;
  }

  public PassportInfo getPassportInfo() {
    return mPassportInfo;
  }

  public AllInRealNameListener getRealNameListener() {
    return realNameListener;
  }

  /**
   * 获取用户登陆的当前User
   *
   * @return user
   */
  public User getUserInfo() {
    return mUser;
  }

  public void handleGameToken(GameToken gameToken) {
    mGameToken = gameToken;
  }

  public void handleUserInfo(User user) {
    mUser = user;
  }

  public void hideFloat(final Activity activity) {
    if (isSupport("hideFloat")) {
      ThreadUtil.executeUI(new Runnable() {
        @Override
        public void run() {
          getPlugin().hideFloat(activity);
        }
      });
    } else {
      if (userListener != null) {
        userListener.onError(1004, "This method does not support");
      } else {
        GlobalData.getAllInSdkListener()
            .onError(1004, "This method does not support");
      }
    }
  }

  public boolean isMethodSupport(String method) {
    IUser iUser = getPlugin();
    // A missing plugin makes every capability unsupported, so all dispatch methods take their
    // error path.
    if (iUser == null) {
      return false;
    }
    // An empty method name counts as supported whenever a plugin exists.
    if (TextUtils.isEmpty(method)) {
      return true;
    }

    // Only IUserImpl plugins can decline a method by name; any other IUser type is treated as
    // supporting everything.
    if (iUser instanceof IUserImpl) {
      return ((IUserImpl) iUser).isMethodSupport(method);
    } else {
      return true;
    }
  }

  /**
   * 是否是新用户
   *
   * @return 是否新用户
   */
  public boolean isNewUser() {
    // Defaults to false when no token has been handed in through handleGameToken.
    if (mGameToken == null){
      return false;
    }
    return mGameToken.isNewUser();
  }

  @Override
  public boolean isSupport(String method) {
    return isMethodSupport(method);
  }

  @Override
  public boolean isSupportLoginWithoutUi(UserType.Login loginType) {
    IUser iUser = getPlugin();
    // Answers false when the plugin lacks "login-v2" or is not IUserV2, without asking the plugin.
    if (isSupport("login-v2") && iUser instanceof IUserV2) {
      return ((IUserV2) iUser).isSupportLoginWithoutUi(loginType);
    }

    return false;
  }

  public void login(final AllInUserListener listener, final boolean needCheckPermission) {
    login(listener, null, needCheckPermission);
  }

  @Override
  public boolean login(final AllInUserListener listener,
                       final UserType.Login loginType,
                       final boolean needCheckPermission) {
    Flog.d(TAG, "开始登录流程");

    // The listener is stored before validation, so a null listener overwrites the previous one and
    // then throws InvalidParameterException.
    userListener = listener;
    if (userListener == null) {
      Flog.d(TAG, "userListener is null");
      throw new InvalidParameterException("userListener is null");
    }

    //是否存在读写本地文件的权限
    boolean hasPermission = PermissionUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Flog.d("login", "hasPermission:" + hasPermission + " need check:" + needCheckPermission);

    // Example: with permission missing and checking enabled, calls with mLoginTime 0, 1 and 2 each
    // request permission and return false; the third request also logs an exception; a fourth call
    // skips this block and logs in directly.
    if (!hasPermission && needCheckPermission &&
            mLoginTime < 3) {      //无读写本地文件权限时申请授权
      Flog.d("login", "wait Permission callBack");

      Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
      // With no tracked activity or an SDK below M, no request is made and login continues without
      // the permission.
      if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // The retry passes needCheckPermission false, so the permission result cannot trigger a
        // second request loop.
        mPendingRunnable = new Runnable() {
          @Override
          public void run() {
            mPendingRunnable = null;
            login(listener, loginType, false);
          }
        };

        mLoginTime++;
        if (mLoginTime > 2){
          Flog.logException(new IllegalStateException(" This method \"onRequestPermissionsResult\" is not implemented on the activity"));
        }

        PermissionUtil.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE);
        // False here means login is deferred until the permission callback, not that it failed.
        return false;
      }
    }

    final IUser iUser = getPlugin();

    // The v2 path is taken only when a login type is given; a null type always falls through to
    // the plugin's plain login().
    if (loginType != null && isSupport("login-v2") && iUser instanceof IUserV2) {
      Flog.d("login", "v2 login");
      boolean supportLoginWithoutUi = ((IUserV2) iUser).isSupportLoginWithoutUi(loginType);
      if (supportLoginWithoutUi) {
        // The plugin's login runs only inside the UpdateManager callback, so an update check
        // always comes first.
        UpdateManager.getInstance().checkNeedUpdate(new Runnable() {
          @Override
          public void run() {
            loginStatusType = LoginStatusType.LOGINING;
            ((IUserV2) iUser).login(listener, loginType, needCheckPermission);
          }
        });
      }

      // When the plugin cannot log in without UI for this type, nothing is started and false is
      // returned without an error callback.
      return supportLoginWithoutUi;
    } else {
      if (isSupport("login")) {
        Flog.d(TAG, "call sdk login support");
        UpdateManager.getInstance().checkNeedUpdate(new Runnable() {
          @Override
          public void run() {
            loginStatusType = LoginStatusType.LOGINING;
            iUser.login();
          }
        });
      } else {
        Flog.d(TAG, "sdk not support");
        // The unsupported case still returns true below; callers learn of the failure only through
        // the listener's onError.
        userListener.onError(1004, "This method does not support");
      }
    }

    return true;
  }

  /**
   * 登出账号，清除游戏token、用户信息和PassportInfo
   */
  public void logoff() {
    // Full local reset: later getters return "" for token and game id, and false for isNewUser.
    mGameToken = null;
    mUser = new User();
    mPassportInfo = new PassportInfo();
  }

  public void logoff(final AllInUserListener listener) {
    // A null argument keeps the previously stored listener for error reporting.
    if (listener!= null){
      userListener= listener;
    }

    if (isSupport("logoff")) {
      final IUser iUser = getPlugin();
      ThreadUtil.executeUI(new Runnable() {
        @Override
        public void run() {
          iUser.logoff();
        }
      });
    } else {
      if (userListener!= null){
        userListener.onError(1004, "This method does not support");
      }else{
        GlobalData.getAllInSdkListener().onError(1004, "This method does not support");
      }

    }
    // The LogoutEvent is posted whether or not the plugin supports logoff, and the plugin call is
    // queued before it; only mUser is reset, while the token and passport stay until logoff() or
    // cleanUserInfoWhenLogoff.
    KwaiEventCenter.getInstance().post(LogoutEvent.class).logout();
    mUser = new User();
  }

  public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                         int[] grantResults) {
    Flog.d(TAG, "onRequestPermissionsResult:"+ requestCode+ "/" + Arrays.deepToString(permissions));
    // Only the storage request code replays the pending login; other request codes are ignored.
    if (requestCode == PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE.getRequestCode()) {
      if (mPendingRunnable != null) {
        mPendingRunnable.run();
      }
    }
  }

  public void queryAntiAddiction(final AllInRealNameListener listener) {
    // Replaces the stored real-name listener even with null, in which case errors go to the global
    // SDK listener.
    realNameListener= listener;
    if (isSupport("queryAntiAddiction")) {
      ThreadUtil.executeUI(new Runnable() {
        @Override
        public void run() {
          getPlugin().queryAntiAddiction();
        }
      });
    } else {
      if (realNameListener != null) {
        realNameListener.onError(1004, "This method does not support");
      } else {
        GlobalData.getAllInSdkListener()
            .onError(1004, "This method does not support");
      }
    }
  }

  @Override
  public void queryUserInfo(final AllInUserInfoListener infoUserListener) {
    Flog.d("KwaiUserDispatcher", "call queryUserInfo:");

    // A null listener or missing token ends the call silently, with no callback at all.
    if (infoUserListener==null){
      return;
    }

    // The token is copied to a local before the worker runs, so a logoff that clears mGameToken
    // meanwhile does not affect this query.
    final GameToken gameToken = mGameToken;
    if (gameToken==null){
      return;
    }

    AsyncTask.execute(new Runnable() {
      @Override
      public void run() {
        String loginGameId;
        String loginGameToken;
        // Inside a parasitic game the query uses MultiGame's token instead; a null parasitic token
        // yields empty strings and hence an empty User.
        if (MultiGame.getInstance().isInParasiticGame()) {
          loginGameId =
              MultiGame.getInstance().getParasiticGameToken() == null ? "" : MultiGame.getInstance()
                  .getParasiticGameToken().getGameId();
          loginGameToken = MultiGame.getInstance().getParasiticGameToken() == null ? ""
              : MultiGame.getInstance().getParasiticGameToken().getGameToken();
        } else {
          loginGameId = gameToken.getGameId();
          loginGameToken = gameToken.getGameToken();
        }

        // An empty id or token skips the lookup and answers with a fresh User directly from the
        // worker thread.
        if (TextUtils.isEmpty(loginGameId) ||
                TextUtils.isEmpty(loginGameToken)){
          Flog.e(TAG, "current gameId or gameToken is empty!");
          infoUserListener.onResult(new User());
          return;
        }

        // The lookup runs on the AsyncTask worker; only its result is handed back through
        // executeUI.
        final User user =
                UserInfoManager.queryUserInfo(loginGameId, loginGameToken);
        ThreadUtil.executeUI(new Runnable() {
          @Override
          public void run() {
            infoUserListener.onResult(user);
          }
        });
      }
    });
  }

  public void realNameRegister(final AllInRealNameListener listener) {
    realNameListener= listener;
    if (isSupport("realNameRegister")) {
      ThreadUtil.executeUI(new Runnable() {
        @Override
        public void run() {
          getPlugin().realNameRegister();
        }
      });
    } else {
      if (realNameListener != null) {
        realNameListener.onError(1004, "This method does not support");
      } else {
        GlobalData.getAllInSdkListener()
            .onError(1004, "This method does not support");
      }
    }
  }

  @Override
  public boolean refreshToken(final AllInUserListener listener) {
    // The listener is stored even when unsupported, and the false return carries no error
    // callback.
    userListener= listener;

    final IUser iUser = getPlugin();
    if (isSupport("REFRESH_TOKEN") && iUser instanceof IUserV2) {
      ThreadUtil.executeUI(new Runnable() {
        @Override
        public void run() {
          ((IUserV2) iUser).refreshToken(listener);
        }
      });

      return true;
    }

    return false;
  }

  public void registerRealNameListener(AllInRealNameListener realNameListener) {
    this.realNameListener = realNameListener;
  }

  /**
   * 上报角色信息
   *
   * @param reportModel 角色信息
   */
  public void reportExtraData(final ReportModel reportModel) {
    if (isSupport("reportExtraData")) {
      // The role level is recorded only when the plugin supports reporting, so getGameRoleLevel
      // stays "0" otherwise.
      mGameRoleLevel = reportModel.getRoleLevel();
      ThreadUtil.executeUI(new Runnable() {
        @Override
        public void run() {
          getPlugin().reportExtraData(reportModel);
        }
      });
    } else {
      // This error always goes to the global SDK listener, never to userListener.
      GlobalData.getAllInSdkListener()
          .onError(1004, "This method 'reportExtraData' does not support");
    }
  }

  @Override
  public void reportGameConsumption(final double amount) {
    Flog.d("KwaiUserDispatcher", "call reportGameConsumption:");

    // No plugin check: the amount is only posted as a GamePurchaseEvent for other subscribers.
    KwaiEventCenter.getInstance().post(GamePurchaseEvent.class).gameConsumption(amount);
  }

  public void setGameUserId(String gameUserId) {
    mGameUserId = gameUserId;
  }

  public void setLoginStatusType(LoginStatusType loginStatusType) {
    this.loginStatusType = loginStatusType;
  }

  /**
   * 设置PassportInfo
   *
   * @param info PassportInfo
   */
  public void setPassportInfo(PassportInfo info) {
    this.mPassportInfo = info;
  }


  public void showAccountCenter(final Activity activity) {
    final IUser iUser = getPlugin();
    if (isSupport("showAccountCenter")) {
      ThreadUtil.executeUI(new Runnable() {
        @Override
        public void run() {
          iUser.showAccountCenter(activity);
        }
      });
    } else {
      if (userListener != null) {
        userListener.onError(1004, "This method does not support");
      } else {
        GlobalData.getAllInSdkListener()
            .onError(1004, "This method does not support");
      }
    }
  }

  public void showFloat(final Activity activity) {
    if (isSupport("showFloat")) {
      ThreadUtil.executeUI(new Runnable() {
        @Override
        public void run() {
          getPlugin().showFloat(activity);
        }
      });
    } else {
      if (userListener != null) {
        userListener.onError(1004, "This method does not support");
      } else {
        GlobalData.getAllInSdkListener()
            .onError(1004, "This method does not support");
      }
    }
  }

  public void switchLogin() {
    if (isSupport("switchLogin")) {
      // Switching requires a current login: getGameId() is "" when no token is held, and that case
      // gets error 2011.
      if (NoneUtil.isValidString(getGameId())) {
        ThreadUtil.executeUI(new Runnable() {
          @Override
          public void run() {
            getPlugin().switchLogin();
          }
        });
      } else {
        if (userListener != null) {
          userListener.onError(2011, "need login first");
        } else {
          GlobalData.getAllInSdkListener()
              .onError(2011, "need login first");
        }
      }
    } else {
      if (userListener != null) {
        userListener.onError(1004, "This method does not support");
      } else {
        GlobalData.getAllInSdkListener()
            .onError(1004, "This method does not support");
      }
    }
  }

  @Override
  public void switchLogin(final UserType.Login loginType) {
    final IUser iUser = getPlugin();
    // The typed variant checks "SWITCH_ACCOUNT" and requires an IUserV2 plugin, but does not check
    // for an existing login as switchLogin() does.
    if (isSupport("SWITCH_ACCOUNT") && iUser instanceof IUserV2) {
      ThreadUtil.executeUI(new Runnable() {
        @Override
        public void run() {
          ((IUserV2) iUser).switchLogin(loginType);
        }
      });
    } else {
      if (userListener != null) {
        userListener.onError(1004, "This method does not support");
      } else {
        GlobalData.getAllInSdkListener()
            .onError(1004, "This method does not support");
      }
    }
  }
}

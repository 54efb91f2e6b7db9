package com.kwai.middleware.azeroth;

import com.kwai.middleware.azeroth.configs.InitCommonParams;
import com.kwai.middleware.azeroth.configs.InitParams;
import com.kwai.middleware.azeroth.logger.IKwaiLogger;

/**
 * The middleware's entry point: holds the host's init params (who the app, device and user are) and
 * the logger events go to.
 */
public final class Azeroth {
  private static final Azeroth INSTANCE = new Azeroth();

  private volatile InitParams mInitParams;
  private volatile IKwaiLogger mLogger;

  private Azeroth() {
  }

  public static Azeroth get() {
    return INSTANCE;
  }

  public Azeroth init(InitParams params) {
    mInitParams = params;
    return this;
  }

  /**
   * Null until init.
   */
  public InitCommonParams getCommonParams() {
    return mInitParams == null ? null : mInitParams.getCommonParams();
  }

  /**
   * What the host says; false before init.
   */
  public boolean isDebugMode() {
    InitCommonParams params = getCommonParams();
    return params != null && params.isDebugMode();
  }

  public Azeroth setLogger(IKwaiLogger logger) {
    mLogger = logger;
    return this;
  }

  /**
   * The logger set by setLogger; null before.
   */
  public IKwaiLogger getLogger() {
    return mLogger;
  }
}

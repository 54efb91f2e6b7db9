package com.kuaishou.android.vader;

/**
 * Where the log store reports its own failures.
 */
public interface Logger {
  void exception(Throwable e);
}

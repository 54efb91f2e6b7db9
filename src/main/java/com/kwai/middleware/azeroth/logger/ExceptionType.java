/*
 * Int constants naming kinds of exception event; with SOURCE retention the annotation marks int
 * parameters for tools and leaves no trace in class files.
 */
package com.kwai.middleware.azeroth.logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The int codes of {@link ExceptionEvent#convertFrom(int)}.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ExceptionType {
  int UNKNOWN_TYPE = 0;
  int CRASH = 1;
  int EXCEPTION = 2;
  int ANR = 3;
  int NATIVE_CRASH = 4;
  int OOM = 5;
  int FLUTTER_EXCEPTION = 6;
  int OOM_STACKS = 7;
}

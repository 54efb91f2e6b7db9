package com.kuaishou.android.vader;

/**
 * The three log channels. Each has its own sequence ids and its own upload cycle: REAL_TIME uploads as
 * soon as a log comes, HIGH_FREQ and NORMAL after their request interval.
 */
public enum Channel {
  REAL_TIME,
  HIGH_FREQ,
  NORMAL
}

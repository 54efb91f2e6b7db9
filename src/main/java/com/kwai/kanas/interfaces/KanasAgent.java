package com.kwai.kanas.interfaces;

import android.support.annotation.Nullable;

import com.kwai.kanas.location.Location;

import java.util.Map;

/**
 * What the host tells Kanas at each upload: its A/B test settings and where the device is.
 */
public interface KanasAgent {
  Map<String, String> abTestConfig();

  @Nullable
  Location location();
}

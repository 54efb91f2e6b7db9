/*
 * Immutable value holding an element action and a params string. The builder defaults params to
 * "", so only action has to be set, and build checks action through Utils.checkNotNull after
 * AutoValue constructs the object.
 */
package com.kwai.middleware.azeroth.logger;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.azeroth.utils.Utils;

@AutoValue
public abstract class ElementPackage {

  public static ElementPackage.Builder builder() {
    return new AutoValue_ElementPackage.Builder()
        .params("");
  }

  public abstract String action();

  public abstract String params();

  public abstract Builder toBuilder();

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder action(String action);

    public abstract Builder params(String params);

    abstract ElementPackage autoBuild();

    public ElementPackage build() {
      ElementPackage event = autoBuild();
      Utils.checkNotNull(event.action());
      return event;
    }
  }
}

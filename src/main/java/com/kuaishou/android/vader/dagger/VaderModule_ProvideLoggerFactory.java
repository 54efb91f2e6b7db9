/*
 * Exposes the Logger from a VaderModule to the component. In DaggerVaderComponent it feeds both
 * the persistor and the sequence id generator.
 */
package com.kuaishou.android.vader.dagger;

import com.kuaishou.android.vader.Logger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VaderModule_ProvideLoggerFactory implements Factory<Logger> {
    private final VaderModule module;

    public VaderModule_ProvideLoggerFactory(VaderModule module) {
        this.module = module;
    }

    @Override
    public Logger get() {
        return provideLogger(module);
    }

    public static VaderModule_ProvideLoggerFactory create(VaderModule module) {
        return new VaderModule_ProvideLoggerFactory(module);
    }

    /**
     * get() uses this static form. A null logger from the module raises NullPointerException with
     * the message below.
     */
    public static Logger provideLogger(VaderModule instance) {
        return Preconditions
                .checkNotNull(instance.provideLogger(),
                        "Cannot return null from a non-@Nullable @Provides method");
    }
}

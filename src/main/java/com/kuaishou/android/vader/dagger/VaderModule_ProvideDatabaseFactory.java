/*
 * Produces the log record database by asking a VaderModule for it, passing a Context pulled from
 * the given provider.
 */
package com.kuaishou.android.vader.dagger;

import android.content.Context;

import com.kuaishou.android.vader.persistent.LogRecordDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VaderModule_ProvideDatabaseFactory implements Factory<LogRecordDatabase> {
    private final VaderModule module;

    private final Provider<Context> contextProvider;

    public VaderModule_ProvideDatabaseFactory(VaderModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public LogRecordDatabase get() {
        // The context is fetched on every call. In DaggerVaderComponent both this factory and the
        // context provider are wrapped in DoubleCheck, so in practice this runs once.
        return provideDatabase(module, contextProvider.get());
    }

    public static VaderModule_ProvideDatabaseFactory create(VaderModule module,
            Provider<Context> contextProvider) {
        return new VaderModule_ProvideDatabaseFactory(module, contextProvider);
    }

    /**
     * A null database from the module becomes a NullPointerException that carries the message
     * below.
     */
    public static LogRecordDatabase provideDatabase(VaderModule instance,
            Context context) {
        return Preconditions.checkNotNull(instance.provideDatabase(context),
                        "Cannot return null from a non-@Nullable @Provides method");
    }
}

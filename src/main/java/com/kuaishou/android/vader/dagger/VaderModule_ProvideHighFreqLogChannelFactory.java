/*
 * Builds the high-frequency log channel by handing a VaderModule the context, the record persistor
 * and the sequence id generator, each taken from a provider. The providers are stored at
 * construction and read only inside get(), so creating the factory builds nothing.
 */
package com.kuaishou.android.vader.dagger;

import android.content.Context;

import com.kuaishou.android.vader.channel.LogChannel;
import com.kuaishou.android.vader.ids.SequenceIdGenerator;
import com.kuaishou.android.vader.persistent.LogRecordPersistor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VaderModule_ProvideHighFreqLogChannelFactory implements Factory<LogChannel> {
    private final VaderModule module;

    private final Provider<Context> contextProvider;

    private final Provider<LogRecordPersistor> persistorProvider;

    private final Provider<SequenceIdGenerator> generatorProvider;

    public VaderModule_ProvideHighFreqLogChannelFactory(VaderModule module,
            Provider<Context> contextProvider,
            Provider<LogRecordPersistor> persistorProvider,
            Provider<SequenceIdGenerator> generatorProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.persistorProvider = persistorProvider;
        this.generatorProvider = generatorProvider;
    }

    @Override
    public LogChannel get() {
        // Calls the three providers in argument order on every invocation. DaggerVaderComponent
        // passes the same cached persistor and generator providers to all three channel factories,
        // so every channel receives identical instances.
        return provideHighFreqLogChannel(module,
                contextProvider.get(),
                persistorProvider.get(),
                generatorProvider.get());
    }

    public static VaderModule_ProvideHighFreqLogChannelFactory create(VaderModule module,
            Provider<Context> contextProvider,
            Provider<LogRecordPersistor> persistorProvider,
            Provider<SequenceIdGenerator> generatorProvider) {
        return new VaderModule_ProvideHighFreqLogChannelFactory(module,
                contextProvider,
                persistorProvider,
                generatorProvider);
    }

    /**
     * get() uses this static form. A null channel from the module is turned into a
     * NullPointerException with the message below rather than being returned.
     */
    public static LogChannel provideHighFreqLogChannel(VaderModule instance,
            Context context,
            LogRecordPersistor persistor,
            SequenceIdGenerator generator) {
        return Preconditions.checkNotNull(instance.provideHighFreqLogChannel(context, persistor, generator),
                        "Cannot return null from a non-@Nullable @Provides method");
    }
}

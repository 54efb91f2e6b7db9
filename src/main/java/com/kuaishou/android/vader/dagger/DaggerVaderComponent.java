package com.kuaishou.android.vader.dagger;

import android.content.Context;

import com.kuaishou.android.vader.Logger;
import com.kuaishou.android.vader.assembler.Assembler;
import com.kuaishou.android.vader.assembler.Assembler_Factory;
import com.kuaishou.android.vader.channel.LogChannel;
import com.kuaishou.android.vader.ids.SequenceIdGenerator;
import com.kuaishou.android.vader.ids.SequenceIdGenerator_Factory;
import com.kuaishou.android.vader.persistent.LogRecordDatabase;
import com.kuaishou.android.vader.persistent.LogRecordPersistor;
import com.kuaishou.android.vader.persistent.LogRecordPersistor_Factory;
import com.kuaishou.android.vader.uploader.VaderConfig;

import dagger.internal.c;

import javax.inject.a;

/**
 * Wires the Vader graph from a ContextModule and a VaderModule. Instances come only from
 * builder().
 */
public final class DaggerVaderComponent implements VaderComponent {
    private a<VaderConfig> provideVaderConfigProvider;

    private a<Logger> provideLoggerProvider;

    private a<Context> provideContextProvider;

    private a<LogRecordDatabase> provideDatabaseProvider;

    private a<LogRecordPersistor> logRecordPersistorProvider;

    private a<SequenceIdGenerator> sequenceIdGeneratorProvider;

    private a<LogChannel> provideRealtimeLogChannelProvider;

    private a<LogChannel> provideHighFreqLogChannelProvider;

    private a<LogChannel> provideNormalLogChannelProvider;

    private a<String> provideLogControlConfigProvider;

    private a<Assembler> assemblerProvider;

    private DaggerVaderComponent(ContextModule contextModuleParam,
            VaderModule vaderModuleParam) {

        initialize(contextModuleParam, vaderModuleParam);

    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ContextModule contextModuleParam,
            final VaderModule vaderModuleParam) {
        // Order matters here. Each factory is created from provider fields assigned above it.
        // Moving a line below one of its users would hand that user a still-null field. Every
        // factory is passed through dagger.internal.a.a before being stored.
        this.provideVaderConfigProvider = dagger.internal.a
                .a(VaderModule_ProvideVaderConfigFactory.create(vaderModuleParam));
        this.provideLoggerProvider = dagger.internal.a
                .a(VaderModule_ProvideLoggerFactory.create(vaderModuleParam));
        this.provideContextProvider = dagger.internal.a
                .a(ContextModule_ProvideContextFactory.create(contextModuleParam));
        this.provideDatabaseProvider = dagger.internal.a
                .a(VaderModule_ProvideDatabaseFactory.create(vaderModuleParam, provideContextProvider));
        // The persistor and the sequence id generator both need the database provider, so the
        // database provider must be assigned before them.
        this.logRecordPersistorProvider = dagger.internal.a.a(LogRecordPersistor_Factory
                .create(provideLoggerProvider, provideDatabaseProvider));
        this.sequenceIdGeneratorProvider = dagger.internal.a.a(SequenceIdGenerator_Factory
                .create(provideContextProvider, provideDatabaseProvider, provideLoggerProvider));
        // The realtime, high-frequency and normal channels take the same context, persistor and
        // sequence id generator providers.
        this.provideRealtimeLogChannelProvider = dagger.internal.a
                .a(VaderModule_ProvideRealtimeLogChannelFactory.create(vaderModuleParam,
                        provideContextProvider, logRecordPersistorProvider, sequenceIdGeneratorProvider));
        this.provideHighFreqLogChannelProvider = dagger.internal.a
                .a(VaderModule_ProvideHighFreqLogChannelFactory.create(vaderModuleParam,
                        provideContextProvider, logRecordPersistorProvider, sequenceIdGeneratorProvider));
        this.provideNormalLogChannelProvider =
                dagger.internal.a.a(VaderModule_ProvideNormalLogChannelFactory.create(vaderModuleParam,
                        provideContextProvider, logRecordPersistorProvider, sequenceIdGeneratorProvider));
        this.provideLogControlConfigProvider =
                dagger.internal.a.a(VaderModule_ProvideLogControlConfigFactory.create(vaderModuleParam));
        // Assembled last because it needs the config, persistor, id generator, all three channels
        // and the log-control string.
        this.assemblerProvider = dagger.internal.a.a(Assembler_Factory.create(provideVaderConfigProvider,
                logRecordPersistorProvider, sequenceIdGeneratorProvider, provideRealtimeLogChannelProvider,
                provideHighFreqLogChannelProvider, provideNormalLogChannelProvider,
                provideLogControlConfigProvider));
    }

    @Override
    public Assembler getAssembler() {
        // Each call asks the stored provider. Whether repeated calls share one Assembler is up to
        // that provider.
        return assemblerProvider.get();
    }

    public static final class Builder {
        private ContextModule contextModule;

        private VaderModule vaderModule;

        private Builder() {}

        /**
         * Both modules go through c.a with their classes before construction. The constructor runs
         * initialize, so all wiring happens here.
         */
        public VaderComponent build() {
            c.a(contextModule, ContextModule.class);
            c.a(vaderModule, VaderModule.class);
            return new DaggerVaderComponent(contextModule, vaderModule);
        }

        public Builder contextModule(ContextModule contextModule) {
            this.contextModule = c.a(contextModule);
            return this;
        }

        public Builder vaderModule(VaderModule vaderModule) {
            this.vaderModule = c.a(vaderModule);
            return this;
        }
    }
}

/*
 * Wires the logging objects together and exposes their Assembler. The Builder collects a
 * ContextModule and a VaderModule, and build() checks both before calling the constructor, which
 * stores one provider per dependency. The first getAssembler() call walks the chain: config,
 * persistor, sequence id generator, the three log channels and the control config string. The
 * persistor in turn draws on the logger and the database, and the database needs the context. Each
 * provider caches its first result, so the channels and the assembler share one persistor and one
 * generator.
 */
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

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerVaderComponent implements VaderComponent {
    /**
     * Each provider field is assigned once in initialize and is read only by later factories or by
     * getAssembler. The three LogChannel fields share a type and differ only in which module
     * method their factory calls.
     */
    private Provider<VaderConfig> provideVaderConfigProvider;

    private Provider<Logger> provideLoggerProvider;

    private Provider<Context> provideContextProvider;

    private Provider<LogRecordDatabase> provideDatabaseProvider;

    private Provider<LogRecordPersistor> logRecordPersistorProvider;

    private Provider<SequenceIdGenerator> sequenceIdGeneratorProvider;

    private Provider<LogChannel> provideRealtimeLogChannelProvider;

    private Provider<LogChannel> provideHighFreqLogChannelProvider;

    private Provider<LogChannel> provideNormalLogChannelProvider;

    private Provider<String> provideLogControlConfigProvider;

    private Provider<Assembler> assemblerProvider;

    /**
     * Private, so instances come only from Builder.build(), which has already made sure both
     * modules are non-null.
     */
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
        // factory is passed through DoubleCheck.provider before being stored.
        this.provideVaderConfigProvider = DoubleCheck
                .provider(VaderModule_ProvideVaderConfigFactory.create(vaderModuleParam));
        // Logger and context take no other providers. The database is the first provider built
        // from another one, taking provideContextProvider.
        this.provideLoggerProvider = DoubleCheck
                .provider(VaderModule_ProvideLoggerFactory.create(vaderModuleParam));
        this.provideContextProvider = DoubleCheck
                .provider(ContextModule_ProvideContextFactory.create(contextModuleParam));
        this.provideDatabaseProvider = DoubleCheck
                .provider(VaderModule_ProvideDatabaseFactory.create(vaderModuleParam, provideContextProvider));
        this.logRecordPersistorProvider = DoubleCheck.provider(LogRecordPersistor_Factory
                .create(provideLoggerProvider, provideDatabaseProvider));
        this.sequenceIdGeneratorProvider = DoubleCheck.provider(SequenceIdGenerator_Factory
                .create(provideContextProvider, provideDatabaseProvider, provideLoggerProvider));
        this.provideRealtimeLogChannelProvider = DoubleCheck
                .provider(VaderModule_ProvideRealtimeLogChannelFactory.create(vaderModuleParam,
                        provideContextProvider, logRecordPersistorProvider, sequenceIdGeneratorProvider));
        this.provideHighFreqLogChannelProvider = DoubleCheck
                .provider(VaderModule_ProvideHighFreqLogChannelFactory.create(vaderModuleParam,
                        provideContextProvider, logRecordPersistorProvider, sequenceIdGeneratorProvider));
        this.provideNormalLogChannelProvider =
                DoubleCheck.provider(VaderModule_ProvideNormalLogChannelFactory.create(vaderModuleParam,
                        provideContextProvider, logRecordPersistorProvider, sequenceIdGeneratorProvider));
        this.provideLogControlConfigProvider =
                DoubleCheck.provider(VaderModule_ProvideLogControlConfigFactory.create(vaderModuleParam));
        // The assembler's seven inputs are passed as providers rather than instances, and
        // initialize never calls get() on any of them.
        this.assemblerProvider = DoubleCheck.provider(Assembler_Factory.create(provideVaderConfigProvider,
                logRecordPersistorProvider, sequenceIdGeneratorProvider, provideRealtimeLogChannelProvider,
                provideHighFreqLogChannelProvider, provideNormalLogChannelProvider,
                provideLogControlConfigProvider));
    }

    /**
     * Repeated calls return the same Assembler instance, because assemblerProvider caches its
     * first result.
     */
    @Override
    public Assembler getAssembler() {
        return assemblerProvider.get();
    }

    /**
     * The setters may be called in any order, and called again to replace a module. build() throws
     * if either module was never set.
     */
    public static final class Builder {
        private ContextModule contextModule;

        private VaderModule vaderModule;

        private Builder() {}

        /**
         * Both modules go through Preconditions.checkBuilderRequirement with their classes before construction. The constructor runs
         * initialize, so all wiring happens here.
         */
        public VaderComponent build() {
            Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);
            Preconditions.checkBuilderRequirement(vaderModule, VaderModule.class);
            return new DaggerVaderComponent(contextModule, vaderModule);
        }

        public Builder contextModule(ContextModule contextModule) {
            // Null is rejected at set time with a NullPointerException, so build() only has to
            // catch the never-set case.
            this.contextModule = Preconditions.checkNotNull(contextModule);
            return this;
        }

        public Builder vaderModule(VaderModule vaderModule) {
            this.vaderModule = Preconditions.checkNotNull(vaderModule);
            return this;
        }
    }
}

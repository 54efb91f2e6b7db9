/*
 * Hands the VaderConfig from a VaderModule to the component, where only the assembler's factory
 * consumes it.
 */
package com.kuaishou.android.vader.dagger;

import com.kuaishou.android.vader.uploader.VaderConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VaderModule_ProvideVaderConfigFactory implements Factory<VaderConfig> {
    private final VaderModule module;

    public VaderModule_ProvideVaderConfigFactory(VaderModule module) {
        this.module = module;
    }

    @Override
    public VaderConfig get() {
        return provideVaderConfig(module);
    }

    public static VaderModule_ProvideVaderConfigFactory create(VaderModule module) {
        return new VaderModule_ProvideVaderConfigFactory(module);
    }

    /**
     * Each call invokes provideVaderConfig() again. Reuse of one config comes from the DoubleCheck
     * wrapper in the component, and a null result throws NullPointerException.
     */
    public static VaderConfig provideVaderConfig(VaderModule instance) {
        return Preconditions
                .checkNotNull(instance.provideVaderConfig(),
                        "Cannot return null from a non-@Nullable @Provides method");
    }
}

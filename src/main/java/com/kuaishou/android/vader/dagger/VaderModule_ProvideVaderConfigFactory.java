package com.kuaishou.android.vader.dagger;

import com.kuaishou.android.vader.uploader.VaderConfig;

import dagger.internal.b;
import dagger.internal.c;

/**
 * Supplies the VaderConfig from VaderModule.provideVaderConfig each time get is called.
 */
public final class VaderModule_ProvideVaderConfigFactory implements b<VaderConfig> {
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

    public static VaderConfig provideVaderConfig(VaderModule instance) {
        return c
                .a(instance.provideVaderConfig(),
                        "Cannot return null from a non-@Nullable @Provides method");
    }
}

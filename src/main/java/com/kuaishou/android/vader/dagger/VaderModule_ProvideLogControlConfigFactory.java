/*
 * Pulls the log control configuration string from a VaderModule for injection; it needs no other
 * inputs.
 */
package com.kuaishou.android.vader.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VaderModule_ProvideLogControlConfigFactory implements Factory<String> {
    private final VaderModule module;

    public VaderModule_ProvideLogControlConfigFactory(VaderModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return provideLogControlConfig(module);
    }

    public static VaderModule_ProvideLogControlConfigFactory create(VaderModule module) {
        return new VaderModule_ProvideLogControlConfigFactory(module);
    }

    /**
     * Only a null return is rejected: checkNotNull throws NullPointerException with this message.
     * Any non-null string is passed through unchanged.
     */
    public static String provideLogControlConfig(VaderModule instance) {
        return Preconditions.checkNotNull(instance.provideLogControlConfig(),
                        "Cannot return null from a non-@Nullable @Provides method");
    }
}

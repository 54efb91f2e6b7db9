package com.kuaishou.android.vader.dagger;

import com.kuaishou.android.vader.assembler.Assembler;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The log store's object graph; DaggerVaderComponent builds it.
 */
@Singleton
@Component(modules = {ContextModule.class, VaderModule.class})
public interface VaderComponent {
  Assembler getAssembler();
}

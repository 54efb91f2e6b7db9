package com.kwai.kanas.interfaces;

/**
 * Gives a value each time Kanas needs it.
 */
public interface Supplier<T> {
  T get();
}

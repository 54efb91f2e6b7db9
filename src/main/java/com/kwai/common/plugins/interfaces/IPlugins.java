package com.kwai.common.plugins.interfaces;

/**
 * Answers whether a named method is supported by the plug-in behind it.
 */
public interface IPlugins {
    boolean isSupport(String method);
}

package com.kwai.common.plugins.interfaces;

/**
 * Marks the interfaces a plug-in may implement beyond its base one (for example IUserV2 beside
 * IUser); the dispatchers check for them with instanceof.
 */
public interface IPluginInterface {
}

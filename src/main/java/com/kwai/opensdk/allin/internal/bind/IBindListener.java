package com.kwai.opensdk.allin.internal.bind;

import com.kwai.opensdk.platform.IBindResponse;

/**
 * A bind listener the game registers with KwaiAPIFactory.
 */
public interface IBindListener extends IBindResponse {
}

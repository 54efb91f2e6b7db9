package com.kwai.opensdk.allin.internal.bind;

/**
 * Handles bind responses; KwaiAPIFactory holds it weakly.
 */
public interface IBindHandler {
}

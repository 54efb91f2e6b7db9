/*
 * Declares GameToken, an empty class with no fields or methods.
 */
package com.kwai.opensdk.common.data;

public class GameToken {
}

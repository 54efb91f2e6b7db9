/*
 * Minimal assertion helpers for the compatibility checks. Each throws a RuntimeException with a
 * short message when its condition fails, so a check stops at its first mismatch.
 */
package com.kwai.common.internal.compatibility;

import android.util.Log;

/**
 * Base class for tests.
 */
class CompatibilityTestBase {

    static void assertEquals(long expected, long actual) {
        if (expected != actual) {
            throw new RuntimeException("assertEquals failed");
        }
    }

    static void assertEquals(String message, long expected, long actual) {
        if (expected != actual) {
            throw new RuntimeException("assertEquals failed: " + message);
        }
    }

    static void assertFalse(boolean result) {
        if (result) {
            throw new RuntimeException("assertFalse failed");
        }
    }

    static void assertTrue(boolean result) {
        if (!result) {
            throw new RuntimeException("assertTrue failed");
        }
    }

    /**
     * Logs the message under the "EncodeDecodeTest" tag before throwing, so the reason shows in
     * logcat even if a caller catches the exception.
     */
    static void fail(String message) {
        Log.e("EncodeDecodeTest", message);
        throw new RuntimeException(message);
    }

}

package com.kwai.common.internal.model;

/**
 * The carriers of password-free (one-tap phone number) login that the game offers through its
 * GlobalConfigListener.
 */
public enum PWFreeType {
    /** China Mobile */
    CMCC,
    /** China Unicom */
    CUCC,
    /** China Telecom */
    CTCC
}

package com.kwai.opensdk.allin.client.certificaiton;

/**
 * Hears the end of IKwaiAPI.startUserCertification.
 */
public interface CertificationCallback {
}

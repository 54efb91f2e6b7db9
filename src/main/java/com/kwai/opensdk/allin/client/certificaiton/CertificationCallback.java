package com.kwai.opensdk.allin.client.certificaiton;

import com.kwai.common.antiaddict.AllInRealNameListener;

/**
 * Hears the end of IKwaiAPI.startUserCertification.
 */
public interface CertificationCallback extends AllInRealNameListener {
}

package com.a.a.client;

import com.android.installreferrer.api.InstallReferrerStateListener;

/**
 * Hears when the connection to the referrer service is set up or lost.
 */
public interface ServiceListener extends InstallReferrerStateListener {
}

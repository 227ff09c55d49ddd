package com.a.a.client;

import com.android.installreferrer.api.ReferrerDetails;

/**
 * The referrer details that the connected service reported.
 */
public final class ServiceSession {

    private final ReferrerDetails details;

    ServiceSession(ReferrerDetails details) {
        this.details = details;
    }

    public String getInstallReferrer() {
        // Reads the details fetched once by getSession(), without a new service call.
        return details.getInstallReferrer();
    }
}

package com.a.a.client;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.android.installreferrer.api.InstallReferrerClient;

/**
 * Hands every call on to the install referrer library's client, keeping the listener so that
 * connect() can set the connection up again after it was lost.
 */
final class ServiceClientImpl extends ServiceClient {

    private final InstallReferrerClient client;
    private ServiceListener listener;

    ServiceClientImpl(Context context) {
        client = InstallReferrerClient.newBuilder(context).build();
    }

    @Override
    public void launch(@NonNull ServiceListener listener) {
        // Kept before connecting, so connect() can reuse it after a lost connection.
        this.listener = listener;
        client.startConnection(listener);
    }

    @Override
    public boolean isReady() {
        return client.isReady();
    }

    @Override
    public void connect() {
        // Uses the listener from the latest launch(); it is null until launch() has run, so
        // launch() must come first.
        client.startConnection(listener);
    }

    @Override
    public ServiceSession getSession() throws RemoteException {
        return new ServiceSession(client.getInstallReferrer());
    }
}

/*
 * Entry point for a service client whose calls are all marked for the UI thread. create wraps a
 * Context in a Builder, build rejects a null Context and returns a ServiceClientImpl, and the
 * client then offers launch with a ServiceListener, connect, an isReady check and getSession,
 * which can throw RemoteException.
 */
package com.a.a.client;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

public abstract class ServiceClient {

    @UiThread
    public static Builder create(@NonNull Context context) {
        return new Builder(context);
    }

    @UiThread
    public abstract void launch(@NonNull ServiceListener listener);

    @UiThread
    public abstract boolean isReady();

    @UiThread
    public abstract void connect();

    @UiThread
    public abstract ServiceSession getSession() throws RemoteException;


    public final static class Builder {

        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        @UiThread
        public ServiceClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }

            return new ServiceClientImpl(context);
        }

    }

}

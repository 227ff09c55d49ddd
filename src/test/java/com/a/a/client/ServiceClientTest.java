/*
 * Drives ServiceClient against the install referrer library under Robolectric. A test may first
 * install StoreReferrerService so the library finds a store to bind. It then launches the client
 * with a listener that records each setup response code and counts disconnects. The library
 * reports back on the main looper, so each test idles the looper before asserting.
 */
package com.a.a.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ServiceConnection;
import android.os.Looper;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import store.StoreReferrerService;

@RunWith(RobolectricTestRunner.class)
public class ServiceClientTest {

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Response codes in the order onInstallReferrerSetupFinished received them; the whole list is
     * compared, so an extra or missing callback fails the test.
     */
    private final List<Integer> heard = new ArrayList<>();
    private int disconnects;
    private final ServiceListener listener = new ServiceListener() {
        @Override
        public void onInstallReferrerSetupFinished(int responseCode) {
            heard.add(responseCode);
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {
            disconnects++;
        }
    };

    @Test
    public void readsTheReferrerFromTheStore() throws RemoteException {
        // Registers the store package, its service and its intent filter, so the library's bind
        // reaches this object, which answers with the given referrer and the two timestamps in
        // seconds.
        new StoreReferrerService("utm_source=booking-site", 1765500000L, 1765500060L).install(application);
        ServiceClient client = ServiceClient.create(application).build();
        client.launch(listener);
        // Runs the queued bind and the setup callback; without this, heard would still be empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(InstallReferrerResponse.OK), heard);
        assertTrue(client.isReady());
        assertEquals("utm_source=booking-site", client.getSession().getInstallReferrer());
    }

    @Test
    public void withoutTheStoreTheFeatureIsNotSupported() {
        ServiceClient client = ServiceClient.create(application).build();
        client.launch(listener);
        shadowOf(Looper.getMainLooper()).idle();

        // The library answers FEATURE_NOT_SUPPORTED when no store serves the referrer.
        assertEquals(Arrays.asList(InstallReferrerResponse.FEATURE_NOT_SUPPORTED), heard);
        assertFalse(client.isReady());
    }

    @Test
    public void connectSetsTheConnectionUpAgainAfterItWasLost() {
        new StoreReferrerService("utm_source=booking-site", 1765500000L, 1765500060L).install(application);
        ServiceClient client = ServiceClient.create(application).build();
        client.launch(listener);
        shadowOf(Looper.getMainLooper()).idle();
        // Only one bind has happened, so the first recorded connection is the library's, and
        // calling onServiceDisconnected on it acts as the store dropping the service.
        ServiceConnection connection = shadowOf(application).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(StoreReferrerService.COMPONENT);
        assertEquals(1, disconnects);
        assertFalse(client.isReady());

        // connect() starts the connection again with the listener kept from launch, so the same
        // list receives a second OK.
        client.connect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(InstallReferrerResponse.OK, InstallReferrerResponse.OK), heard);
        assertTrue(client.isReady());
    }
}

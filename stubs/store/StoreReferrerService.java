/*
 * Stand-in for the store app's install-referrer service, which is not on this machine. The
 * installreferrer library that ServiceClient hands on to binds to that service to read how the
 * app was installed; this one answers with the referrer and times that its caller gave it.
 * Tests only: install() registers it through Robolectric's shadows.
 */
package store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

public final class StoreReferrerService extends IGetInstallReferrerService.Stub {

    /** The store's service that the library binds, and the action that its intent names. */
    public static final ComponentName COMPONENT = new ComponentName("com.android.vending",
            "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
    /** The oldest store version that the library binds to. */
    private static final int STORE_VERSION = 80837300;

    private final String referrer;
    private final long clickSeconds;
    private final long installBeginSeconds;

    public StoreReferrerService(String referrer, long clickSeconds, long installBeginSeconds) {
        this.referrer = referrer;
        this.clickSeconds = clickSeconds;
        this.installBeginSeconds = installBeginSeconds;
    }

    /**
     * Ignores the request and gives every caller the same referrer and times, whereas the store
     * answers for the package the request names.
     */
    @Override
    public Bundle c(Bundle request) {
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        details.putLong("referrer_click_timestamp_seconds", clickSeconds);
        details.putLong("install_begin_timestamp_seconds", installBeginSeconds);
        return details;
    }

    /** Puts the store and this service on the device, so that the library finds and binds it. */
    public void install(Application application) {
        PackageInfo store = new PackageInfo();
        store.packageName = COMPONENT.getPackageName();
        store.versionCode = STORE_VERSION;
        shadowOf(application.getPackageManager()).installPackage(store);
        shadowOf(application.getPackageManager()).addServiceIfNotPresent(COMPONENT);
        shadowOf(application.getPackageManager()).addIntentFilterForService(COMPONENT,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        shadowOf(application).setComponentNameAndServiceForBindService(COMPONENT, this);
    }
}

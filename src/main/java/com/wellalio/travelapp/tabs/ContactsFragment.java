/*
 * Shows the contacts screen: an email button that opens a mail app with a prefilled recipient,
 * subject and device report, a phone button that opens the dialer, and a hidden production switch.
 * The three views are found through lazies that read getView() on first use. onViewCreated wires
 * them, and onDestroyView swaps in fresh lazies, so lookups only give views while a view exists.
 * Flipping the switch inside MainActivity stores the production flag in the app settings. It then
 * asks every WebPageFragment in the activity's adapter to load its initial URL again.
 */
package com.wellalio.travelapp.tabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.wellalio.travelapp.App;
import com.wellalio.travelapp.MainActivity;
import com.wellalio.travelapp.R;
import com.wellalio.travelapp.web.AppSettings;
import com.wellalio.travelapp.web.BaseFragment;
import com.wellalio.travelapp.web.WebPageFragment;
import com.wellalio.travelapp.device.DeviceInfo;
import com.google.android.material.button.MaterialButton;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

import java.util.HashMap;

public final class ContactsFragment extends BaseFragment {

    /**
     * Shared instance; create() gives a new fragment on every call.
     */
    public static final Factory factory = new Factory(null);
    private HashMap viewCache;
    /**
     * Each lazy looks its view up once, on first access, and keeps that result until the view is
     * destroyed.
     */
    private Lazy emailLinkLazy = LazyKt.lazy(new EmailLinkInit());
    private Lazy phoneLinkLazy = LazyKt.lazy(new PhoneLinkInit());
    private Lazy prodSwitchLazy = LazyKt.lazy(new ProdSwitchInit());

    public ContactsFragment() {
        // The layout id goes to BaseFragment. The three ids looked up below must be in it, and if
        // one is missing its lookup yields null and its setup step is skipped.
        super(R.layout.fragment_contacts);
    }

    /**
     * Returns null if first read while no view exists, and that null stays cached until the next
     * onDestroyView.
     */
    private final MaterialButton getEmailLink() {
        return (MaterialButton) this.emailLinkLazy.getValue();
    }

    private final MaterialButton getPhoneLink() {
        return (MaterialButton) this.phoneLinkLazy.getValue();
    }

    private final SwitchCompat getProdSwitch() {
        return (SwitchCompat) this.prodSwitchLazy.getValue();
    }

    @Override
    public void clearCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        // Base teardown runs before the cache and lazies are reset, so nothing here touches the
        // old view after it is gone.
        super.onDestroyView();
        clearCache();
        // A view created again is looked up afresh.
        this.emailLinkLazy = LazyKt.lazy(new EmailLinkInit());
        this.phoneLinkLazy = LazyKt.lazy(new PhoneLinkInit());
        this.prodSwitchLazy = LazyKt.lazy(new ProdSwitchInit());
    }

    /**
     * Function0 for the lazy; find() reads the fragment's view when the lazy is first read, not
     * when this object is built.
     */
    private final class EmailLinkInit extends Lambda implements Function0 {
        EmailLinkInit() {
            super(0);
        }

        @Override
        public Object invoke() {
            return find();
        }

        /**
         * Yields null when there is no view or the view has no tv_email_address; a null result
         * casts without error.
         */
        public final MaterialButton find() {
            View view = ContactsFragment.this.getView();
            return (MaterialButton) (view != null ? view.findViewById(R.id.tv_email_address) : null);
        }
    }

    private final class PhoneLinkInit extends Lambda implements Function0 {
        PhoneLinkInit() {
            super(0);
        }

        @Override
        public Object invoke() {
            return find();
        }

        public final MaterialButton find() {
            View view = ContactsFragment.this.getView();
            return (MaterialButton) (view != null ? view.findViewById(R.id.tv_phone_number) : null);
        }
    }

    private final class ProdSwitchInit extends Lambda implements Function0 {
        ProdSwitchInit() {
            super(0);
        }

        @Override
        public Object invoke() {
            return find();
        }

        public final SwitchCompat find() {
            View view = ContactsFragment.this.getView();
            return (SwitchCompat) (view != null ? view.findViewById(R.id.sw_prod) : null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        // The first read here fills the lazy, and the lookup sees this view because getView()
        // already returns it once onViewCreated runs.
        MaterialButton emailLink = getEmailLink();
        if (emailLink != null) {
            emailLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Context context = ContactsFragment.this.getContext();
                    if (context == null) {
                        // Throws NullPointerException when the fragment is no longer attached at
                        // tap time, instead of building an intent without a context.
                        Intrinsics.throwNpe();
                    }
                    Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
                    // The device report built from this context is sent as the mail body through
                    // its toString().
                    DeviceInfo deviceInfo = new DeviceInfo(context);
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // ACTION_SENDTO with a bare mailto: URI limits the handlers to mail apps. The
                    // recipient is passed in EXTRA_EMAIL as a one-element array, as that extra
                    // expects.
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ContactsFragment.this.getString(R.string.contacts_email_address)});
                    intent.putExtra(Intent.EXTRA_SUBJECT, ContactsFragment.this.getString(R.string.contacts_email_theme));
                    intent.putExtra(Intent.EXTRA_TEXT, deviceInfo.toString());
                    // createChooser shows the picker on every tap instead of reusing a remembered
                    // default app; the title is a fixed literal, not a resource.
                    ContactsFragment.this.startActivity(Intent.createChooser(intent, "Что использовать?"));
                }
            });
        }
        MaterialButton phoneLink = getPhoneLink();
        if (phoneLink != null) {
            phoneLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    String phoneNumber = ContactsFragment.this.getString(R.string.contacts_phone_number);
                    Intrinsics.checkExpressionValueIsNotNull(phoneNumber, "getString(R.string.contacts_phone_number)");
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call; the resource string is appended to "tel:" unchanged.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                    ContactsFragment.this.startActivity(Intent.createChooser(intent, "Что использовать?"));
                }
            });
        }
        // All three reads return the same cached switch, because the lazy keeps its first result.
        SwitchCompat prodSwitch = getProdSwitch();
        if (prodSwitch != null) {
            // The switch is hidden, though its state and listener are still set below.
            prodSwitch.setVisibility(View.GONE);
        }
        SwitchCompat prodSwitch2 = getProdSwitch();
        if (prodSwitch2 != null) {
            App app = getApp();
            AppSettings settings;
            // Checked only when App, its settings and isProduction() all say so; a missing App or
            // settings leaves the switch off.
            prodSwitch2.setChecked(app != null && (settings = app.getSettings()) != null && settings.isProduction());
        }
        // The listener is attached after setChecked, so showing the stored state does not fire it
        // and reload every tab.
        SwitchCompat prodSwitch3 = getProdSwitch();
        if (prodSwitch3 != null) {
            prodSwitch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    FragmentActivity activity = ContactsFragment.this.getActivity();
                    // Outside MainActivity the toggle does nothing, not even storing the new
                    // setting.
                    if (!(activity instanceof MainActivity)) {
                        activity = null;
                    }
                    MainActivity mainActivity = (MainActivity) activity;
                    if (mainActivity != null) {
                        // The setting is written before the reload loop, so the new value is
                        // already stored when the tabs load again.
                        App app = ContactsFragment.this.getApp();
                        if (app != null) {
                            AppSettings settings = app.getSettings();
                            if (settings != null) {
                                settings.setProduction(isChecked);
                            }
                        }
                        // Reload every web tab for the newly selected environment
                        IntIterator iterator = RangesKt.until(0, mainActivity.getAdapter().getCount()).iterator();
                        while (iterator.hasNext()) {
                            int position = iterator.nextInt();
                            Fragment item = mainActivity.getAdapter().getItem(position);
                            // Items that are not WebPageFragment are skipped and keep their
                            // current content.
                            if (!(item instanceof WebPageFragment)) {
                                item = null;
                            }
                            WebPageFragment webPageFragment = (WebPageFragment) item;
                            if (webPageFragment != null) {
                                webPageFragment.loadInitialUrl();
                            }
                        }
                    }
                }
            });
        }
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final ContactsFragment create() {
            return new ContactsFragment();
        }
    }
}

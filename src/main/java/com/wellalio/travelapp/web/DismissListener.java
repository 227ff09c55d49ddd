/*
 * Shared, stateless button listener that only dismisses its dialog; PageClient uses it for the OK
 * button of the SSL error dialog.
 */
package com.wellalio.travelapp.web;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

    public static final DismissListener instance = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}

/*
 * Runs when the base needs an update. It redoes loader setup, starts the load activity, cancels
 * the pending dialog show, and dismisses the dialog if it exists and the activity is not
 * finishing.
 */
package com.torvibex.phrasebook;

final class FinishLoadRunnable
        implements Runnable
{

    FinishLoadRunnable(LicenseCheckTask licensecheck)
    {
        this.owner = licensecheck;
    }

    public final void run()
    {
        this.owner.activity.loader.setup();
        this.owner.activity.startLoadActivity();
        this.owner.activity.getHandler().removeCallbacks(this.owner.dialogRunnable);

        if(this.owner.dialog != null && !this.owner.activity.activity.isFinishing()) 
            this.owner.dialog.dismiss();
    }

    final LicenseCheckTask owner;
}

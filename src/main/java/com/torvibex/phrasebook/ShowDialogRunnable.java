/*
 * Shows the task's progress dialog when the delay set in onPreExecute has passed, unless the
 * activity is already finishing.
 */
package com.torvibex.phrasebook;

final class ShowDialogRunnable
        implements Runnable
{

    ShowDialogRunnable(LicenseCheckTask licensecheck)
    {
        owner = licensecheck;
    }

    public final void run()
    {
        if(!owner.activity.activity.isFinishing()) 
            owner.dialog.show();
    }

    final LicenseCheckTask owner;
}

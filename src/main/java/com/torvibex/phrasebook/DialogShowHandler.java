/*
 * Handler that calls performCheck(true) on its LicenseCheckTask for any message it receives,
 * ignoring what the message carries.
 */
package com.torvibex.phrasebook;

import android.os.Handler;
import android.os.Message;

final class DialogShowHandler extends Handler
{
    final LicenseCheckTask owner;

    DialogShowHandler(LicenseCheckTask task)
    {
        this.owner = task;
    }

    public final void handleMessage(Message msg)
    {
        this.owner.performCheck(true);
    }
}

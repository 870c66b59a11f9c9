/*
 * Handles the positive button of an answer dialog by finishing with result 151, the same result
 * the cancel path gives, and carries its stored flag on.
 */
package com.torvibex.phrasebook.guard.ui;

import android.content.DialogInterface;

final class RetryCancelListener implements android.content.DialogInterface.OnClickListener
{
    final SerialCheckActivity activity;
    final boolean showUi;

    RetryCancelListener(SerialCheckActivity serialcheckactivity, boolean flag)
    {
        super();
        activity = serialcheckactivity;
        showUi = flag;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finishWithResult(151, showUi);
    }
}

/*
 * Finishes the activity with result 151 when an answer dialog is cancelled, for example by Back,
 * and passes the stored flag on as the "ui" extra.
 */
package com.torvibex.phrasebook.guard.ui;

import android.content.DialogInterface;

final class CancelResultListener
        implements android.content.DialogInterface.OnCancelListener
{
    final SerialCheckActivity activity;
    final boolean showUi;

    CancelResultListener(SerialCheckActivity serialcheckactivity, boolean flag)
    {
        super();
        activity = serialcheckactivity;
        showUi = flag;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        activity.finishWithResult(151, showUi);
    }
}

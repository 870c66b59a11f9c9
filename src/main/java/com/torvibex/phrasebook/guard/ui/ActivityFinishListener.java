/*
 * Starts the serial check when the user confirms the first dialog. It shows an indeterminate
 * progress dialog with no title, builds a request from the activity's serial and hands it to
 * GuardChecker together with a SerialCheckHandler.
 */
package com.torvibex.phrasebook.guard.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.torvibex.phrasebook.guard.DeviceIdentity;
import com.torvibex.phrasebook.guard.GuardChecker;
import com.torvibex.phrasebook.guard.GuardRequest;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;

final class ActivityFinishListener implements android.content.DialogInterface.OnClickListener
{
    final SerialCheckActivity activity;

    ActivityFinishListener(SerialCheckActivity serialcheckactivity)
    {
        super();
        activity = serialcheckactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        ProgressDialog progressdialog = ProgressDialog.show(activity, null, activity.getString(R.string.shdd_direction_weit_title), true);
        GuardRequest guardrequest = DeviceIdentity.createRequest(activity, activity.serial);
        // The handler receives the progress dialog so it can dismiss the dialog once an answer
        // arrives; until then it stays on screen.
        new GuardChecker().execute2(guardrequest, new SerialCheckHandler(activity, progressdialog));
    }
}

/*
 * Turns the outcome of a guard check into an activity result or an answer dialog, on the looper of
 * the thread that created the handler. It always dismisses the progress dialog first. A what of 1
 * carries the answer as a string that is parsed to an integer status. A what of 2, and any
 * exception such as a non-numeric answer or a failing dismiss, finishes with 351.
 */
package com.torvibex.phrasebook.guard.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class SerialCheckHandler
    extends Handler
{
    final SerialCheckActivity activity;
    final ProgressDialog progressDialog;

    SerialCheckHandler(SerialCheckActivity serialcheckactivity, ProgressDialog progressdialog)
    {
        super();
        activity = serialcheckactivity;
        progressDialog = progressdialog;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);

        try
        {
            progressDialog.dismiss();
            if (message.what == 1)
            {
                String result = (String)message.obj;
                int status = Integer.parseInt(result.trim());
                Log.i("SlovoEd", (new StringBuilder()).append("Guard answer:").append(status).toString());
                // Status 1, 2 and 4 finish with 251, and -1 finishes with 351. Status 0 shows
                // dialog 3 and status 3 shows dialog 2. Any other value, such as 5, leaves the
                // activity open with nothing shown.
                switch (status)
                {
                    case -1:
                        activity.finishWithResult(351, true);
                        break;

                    case 0:
                        activity.showDialog(3);
                        break;

                    case 1:
                    case 2:
                        activity.finishWithResult(251, true);
                        break;

                    case 3:
                        activity.showDialog(2);
                        break;

                    case 4:
                        activity.finishWithResult(251, true);
                        break;

                    default:
                        break;
                }
            }
            else
            if (message.what == 2)
            {
                activity.finishWithResult(351, true);
            }
        } catch (Exception e){
            activity.finishWithResult(351, true);
        }
    }
}

/*
 * Final license step run on the task's handler. It destroys the license checker if one exists and
 * calls start with forceLoad always false. It sends message 200 when start returns true, then
 * cancels the pending dialog show and dismisses the dialog.
 */
package com.torvibex.phrasebook;

import android.os.Message;

final class ResultRunnable
        implements Runnable
{

    ResultRunnable(LicenseCheckTask task, boolean flag)
    {
        owner = task;
		forceLoad = false;
        this.flag = flag;
    }

    public final void run()
    {
        if(owner.callback != null)
            owner.callback.destroy();

        if(owner.activity.start(forceLoad, flag))
        {
            Message msg = Message.obtain(owner.handler, 200);
            msg.sendToTarget();
        }

        owner.activity.getHandler().removeCallbacks(owner.dialogRunnable);

        // The dialog is dismissed only while the activity is still alive.
        if(owner.dialog != null && !owner.activity.activity.isFinishing()) 
            owner.dialog.dismiss();
    }

    final boolean forceLoad;
	final boolean flag;
	final LicenseCheckTask owner;
}

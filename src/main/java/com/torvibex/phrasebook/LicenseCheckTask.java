/*
 * Background start-up check run before the dictionary opens. doInBackground notes the start time
 * and takes its result handler from the first argument. If the saved version was updated and the
 * base needs an update, it schedules FinishLoadRunnable. Otherwise it either requests
 * re-activation of a stored serial, whose reply reaches DialogShowHandler and then
 * performCheck(true), or calls performCheck(online) directly. Every result runnable is posted
 * through postWithDelay. onPreExecute may prepare a progress dialog that the result runnables
 * cancel and dismiss.
 */
package com.torvibex.phrasebook;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;

import com.torvibex.phrasebook.licensing.LicenseChecker;
import com.torvibex.phrasebook.guard.GuardSettings;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;

final class LicenseCheckTask extends AsyncTask
{
    final DictionaryController activity;
    LicenseChecker callback;
    ProgressDialog dialog;
    /**
     * Receives the activation reply and turns it into performCheck(true).
     */
    private Handler dialogHandler = new DialogShowHandler(this);
    /**
     * Never changed in this class, so the dialog always appears after 500 ms.
     */
    private boolean showDelayed = true;
    Runnable dialogRunnable;
    Handler handler;
    private boolean online = false;
    private long startTime;

	public LicenseCheckTask(DictionaryController activity, boolean online)
    {
        this.activity = activity;
        this.online = online;
    }

    private void checkLicense()
    {
        performCheck(online);
    }

    // keeps the start screen visible for at least one second
    private void postWithDelay(Runnable runnable)
    {
        // Example: 300 ms after start the delay is 700 ms; after 1500 ms it is 0.
        long ts = System.currentTimeMillis() - startTime;
        handler.postDelayed(runnable, (ts > 1000) ? 0 : (1000 - ts));
    }

    void performCheck(boolean flag)
    {
         postWithDelay(new ResultRunnable(this, flag));
    }

    @Override
    protected final Object doInBackground(Object[] args)
    {
        // The caller must pass a Handler array; its first element receives all results.
        Handler[] elems = (Handler[])args;

        startTime = System.currentTimeMillis();

        handler = elems[0];

        BaseUpdateChecker uc = new BaseUpdateChecker(activity.context);

        // needsUpdate is only asked when updateSavedVersion returns true.
        if (uc.updateSavedVersion() && uc.needsUpdate())
        {
            postWithDelay(new FinishLoadRunnable(this));
        }
        else 
        {
            if (AppHelper.isActivationRequired(activity.context))
            {
                // a stored serial number is activated again once its last activation is older than 90 days
                boolean flag = (activity.context.getSharedPreferences("Settings", 0).getString("sn",
                        null) != null) && ((System.currentTimeMillis() -
                        activity.context.getSharedPreferences("Settings", 0).getLong("lastActivation",
                        0L)) > 7776000000L);

                // 7,776,000,000 ms is 90 × 86,400,000 ms. A missing lastActivation reads as 0, so
                // a stored serial with no recorded activation is always re-activated.
                if (flag) 
                {
                	SharedPreferences settings = activity.context.getSharedPreferences("Settings", 0);
                    GuardSettings.requestActivation(activity.context,
                            settings.getString("sn", null), dialogHandler);

                } 
                else checkLicense();
            } 
            else checkLicense();
        }
        return null;
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();

        // The dialog is created only when the brand resource equals one fixed value. Otherwise
        // dialog and dialogRunnable stay null, and the runnables check dialog for null before
        // dismissing.
        if (activity.context.getString(R.string.shdd_brand_dictonary).equals("PONS") ) 
        {
        	dialog = new ProgressDialog(activity.activity);
        	dialog.setTitle(null);
        	dialog.setMessage(activity.context.getString(R.string.shdd_initialisation_message));
        	dialog.setIndeterminate(true);
        	dialog.setCancelable(false);
        
        	dialogRunnable = new ShowDialogRunnable(this);
            activity.getHandler().postDelayed(dialogRunnable, showDelayed ? 500L : 0L);
        	
        }
    }
}

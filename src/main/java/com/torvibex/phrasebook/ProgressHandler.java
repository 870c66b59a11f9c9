/*
 * Shows a non-cancelable wait dialog for slow work, driven by messages. Message 0 schedules
 * message 13 after 500 ms, 13 shows the dialog and 14 dismisses it.
 */
package com.torvibex.phrasebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;

public final class ProgressHandler extends Handler {
	ProgressDialog dialog;
	Activity activity;
	
	public ProgressHandler(Activity appActivity){
		activity = appActivity;
		dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getString(R.string.shdd_direction_weit_title));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
	}
	
	public final boolean isDialogShowing(){
		return dialog.isShowing();
	}
	
    @Override
    public final void handleMessage(Message msg) {
    	switch (msg.what) {
    	case 0:
    		// Show the dialog only if the work takes longer than 500 ms
			Message delayedMessage = obtainMessage(13);
			sendMessageDelayed(delayedMessage, 500L);
    		break;
    	case 13:
        	if (dialog!=null){
        		// The dialog is never shown twice or over a finishing activity.
        		if(dialog.isShowing()||activity.isFinishing()){
        			break;
        		}	
        	}
        	dialog.show();
            break;
    	case 14:
    		if (dialog!=null){
    			if (dialog.isShowing()){
    				// Dismissal also skips a finishing activity. Because the user cannot cancel
    				// the dialog, only message 14 hides it.
    				if (!activity.isFinishing()){
    					dialog.dismiss();	
    				}
    			}
    		}
    		break;
    	default:
    		super.handleMessage(msg);
    	}
    }
}

/*
 * Receives GuardRequestTask's message, parses the answer as an integer and updates the stored
 * activation state. On every path it then sends the caller's prepared message. Codes 0 and 3 clear
 * the serial, reset the last activation to 0, delete the key file, turn history off and save the
 * settings. Codes 1, 2 and 4 record the current time as the last activation. Other values change
 * nothing.
 */
package com.torvibex.phrasebook.guard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.torvibex.phrasebook.AppSettings;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;

import java.io.File;

final class GuardResponseHandler extends Handler {
    final Context context;
    final Message message;

    GuardResponseHandler(Looper looper, Context context, Message message) {
        super(looper);
        this.context = context;
        this.message = message;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        try {
            if (msg.what == 1) {
                final String xml = (String) msg.obj;
                // A non-numeric answer throws and is caught below. "-1" parses to -1 and matches
                // no case.
                final int result = Integer.parseInt(xml.trim());
                Log.i("SlovoEd", "Guard answer:" + result);

                switch (result) {
                    case 0:
                    case 3:
                        GuardSettings.saveSerial(this.context, null);
                        GuardSettings.saveLastActivation(this.context, 0L);

                        // The key file path is the app's "files" directory, then a "/" if one is
                        // missing, then the dictionary id resource with ".key" appended.
                        String filesDir = this.context.getDir("files", 0)
                                .getAbsolutePath();
                        StringBuffer sbFile = new StringBuffer(filesDir);

                        if (!filesDir.endsWith("/"))
                            sbFile.append("/");

                        sbFile.append(
                                this.context.getString(R.string.shdd_id_dictonary_part1))
                                .append(".key");

                        boolean isDeleted = new File(sbFile.toString()).delete();
                        Log.d("Phrasebook", "file keys is deleted:" + isDeleted);

                        AppSettings.setHistory(false);
                        AppSettings.saveSettings(context.getSharedPreferences("Settings", 0));
                        break;

                    case 1:
                    case 2:
                    case 4:
                        GuardSettings.saveLastActivation(this.context, System.currentTimeMillis());
                        break;
                }

                this.message.sendToTarget();
            } else {
                this.message.sendToTarget();
            }
        } catch (Exception e) {
            this.message.sendToTarget();
            return;
        }

    }

}

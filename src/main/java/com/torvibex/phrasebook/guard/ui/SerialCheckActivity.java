/*
 * Runs a serial check as a screen made only of dialogs. onCreate reads the "sn" extra and shows
 * dialog 1, and that dialog's button starts the check. The handler then either finishes with a
 * result code or shows one of dialogs 2, 3, 4, 6 or 7, and their button or cancel finishes with
 * 151. Each exit through finishWithResult returns the launch intent with a boolean "ui" extra.
 * resultSent makes onStop finish with 351 if the screen stops before any result or answer dialog.
 */
package com.torvibex.phrasebook.guard.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;

public class SerialCheckActivity extends Activity
{
    /**
     * Package-visible so ActivityFinishListener can read it when it builds the request. It is null
     * if the launch intent had no "sn" extra.
     */
    String serial;

    private boolean resultSent;

    private Dialog createDialog(int msgId, boolean continueMode)
    {
        // Set as soon as an answer dialog is built, so a stop while that dialog is showing no
        // longer reports 351.
        resultSent = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.shdd_info);
        builder.setMessage(msgId);
        builder.setPositiveButton(R.string.shdd_not_base_ok, new RetryCancelListener(this, continueMode));
        builder.setOnCancelListener(new CancelResultListener(this, continueMode));
        return builder.create();
    }

    /**
     * Reuses the launch intent as the result data, so its extras, including "sn", go back to the
     * caller along with "ui".
     */
    final void finishWithResult(int resultValue, boolean continueMode)
    {
        Intent intent = getIntent();
        intent.putExtra("ui", continueMode);
        setResult(resultValue, intent);
        resultSent = true;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        serial = intent.getStringExtra("sn");

        resultSent = false;

        showDialog(1);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case 1:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.shdd_info);
                builder.setMessage(R.string.serial_ckeck_msg);
                builder.setPositiveButton(R.string.shdd_not_base_ok, new ActivityFinishListener(this));
                // Not cancelable, so the only way out of this dialog is the button that starts the
                // check, or the activity stopping.
                builder.setCancelable(false);
                return builder.create();
            }
            case 2:
            {
                return createDialog(R.string.serial_answer_refund, false);
            }
            case 3:
            {
                return createDialog(R.string.serial_answer_stolen, false);
            }
            case 4:
            {
                return createDialog(R.string.serial_answer_no_info, true);
            }
            case 6:
            {
                return createDialog(R.string.serial_answer_illegal_request, true);
            }
            case 7:
            {
                return createDialog(R.string.serial_answer_error_inet, true);
            }
        }

        return super.onCreateDialog(id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consumes a long press of the Menu key. A short Menu press and every other key go to the
        // default handling.
        boolean b1 = false;
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            b1 = event.isLongPress();
        }
        if (!b1)
        {
            b1 = super.onKeyDown(keyCode, event);
        }
        return b1;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (!resultSent)
        {
            finishWithResult(351, true);
        }
    }
}

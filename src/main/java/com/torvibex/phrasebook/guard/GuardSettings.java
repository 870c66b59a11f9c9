/*
 * Entry point for the activation check and for the preference writes it triggers.
 * requestActivation builds the request from the device id and the serial. It runs the request with
 * a GuardResponseHandler on the main looper, which sends the caller's message once the answer is
 * handled. Both save methods write to the "Settings" preferences with commit and return whether it
 * succeeded.
 */
package com.torvibex.phrasebook.guard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class GuardSettings {
    public static void requestActivation(Context context,
            String serialNumber, Handler callback) {
        // An empty Message aimed at the callback. It carries no result and only signals
        // completion.
        Message response = Message.obtain(callback);
        GuardRequest request = DeviceIdentity.createRequest(context, serialNumber);
        GuardChecker checker = new GuardChecker();
        checker.execute2(request, new GuardResponseHandler(
                Looper.getMainLooper(), context,
                response));
    }

    public static boolean saveLastActivation(Context context, long millis) {
        final SharedPreferences settings = context.getSharedPreferences("Settings", 0);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putLong("lastActivation", millis);
        return editor.commit();
    }

    public static boolean saveSerial(Context context, String serialNumber) {
        final SharedPreferences settings = context.getSharedPreferences("Settings", 0);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString("sn", serialNumber);
        return editor.commit();
    }
}

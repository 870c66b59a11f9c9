/*
 * Starts a GuardRequestTask for one request. The task runs the HTTP call off the calling thread
 * and reports to the given handler.
 */
package com.torvibex.phrasebook.guard;

import android.os.Handler;

public final class GuardChecker {
    public final void execute2(GuardRequest request,
            Handler callback) {
        GuardRequestTask task = new GuardRequestTask(this, callback);
        task.execute(new GuardRequest[]{request});
    }
}

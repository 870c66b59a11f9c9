/*
 * Runs one search and shows its progress. search resets the manager's search state, wraps the
 * query in a SearchRequest whose progress object is this controller, and sends it as message 3 to
 * the handler given by setHandler. setHandler must therefore be called first. The handler later
 * calls stop, which dismisses the dialog opened by start, and report, which passes the result to
 * the listener if one is set.
 */
package com.torvibex.phrasebook;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.SearchMode;


public final class LoadingDialogController
        implements SearchProgress
{

    public LoadingDialogController(Context context, WordBookManager manager)
    {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void start()
    {
        // The dialog is indeterminate and cannot be cancelled, so it stays until stop runs.
        dialog = ProgressDialog.show(context, null, context.getString(R.string.shdd_direction_weit_title), true, false);
    }

    @Override
    public final void report(int result)
    {
        if(listener != null)
            listener.onSearchDone(result);
    }

    @Override
    public final void stop()
    {
        if(dialog != null)
            dialog.dismiss();
    }

    public final void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    public final void setListener(SearchResultListener listener)
    {
        this.listener = listener;
    }

    public final void search(String query, SearchMode mode, int dictionaryId)
    {
        manager.resetSearch();
        // This controller is passed both as the owner and as the progress object.
        request = new SearchRequest(this, mode, query, this, dictionaryId);
        Message message = Message.obtain(handler, 3, request);
        message.sendToTarget();
    }

    private SearchRequest request;
    private WordBookManager manager;
    private SearchResultListener listener;
    private Handler handler;
    private Context context;
    private ProgressDialog dialog;
}

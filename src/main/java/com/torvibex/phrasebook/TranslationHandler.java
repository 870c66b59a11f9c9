/*
 * Handler for messages from the dictionary engine and the search controller, switched on msg.what.
 * The messages cover sound playback, adding or storing words, and finding a word to return to
 * TranslateActivity. They also drive page building: message 2 phases, style segments (1) and the
 * demo renderer (10). Message 3 starts a search, 4 counts progress, 5 finishes the search, and 6
 * clears the busy flag.
 */
package com.torvibex.phrasebook;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.TranslateActivity;

public final class TranslationHandler extends Handler
{
    final DictionaryController owner;

    private SearchRequest request;

    private boolean busy;

    private int pendingCount;

    private synchronized void setBusy(boolean busy)
    {
        this.busy = busy;
    }


    public final synchronized void playAudio(byte[] data, int rate)
    {
        Log.d("dataSize = ", data.length + " - " + rate);

        // Playback is handed to the controller's loader task instead of running on this handler's
        // thread. data must not be null because the log line reads its length.
        this.owner.postLoaderTask(new PlaySoundRunnable(this.owner, owner.getDataEngine(), data, rate));
    }

    public final synchronized boolean isBusy()
    {
        return this.busy;
    }

    public TranslationHandler(DictionaryController controller)
    {
        owner = controller;
    }

    public final void handleMessage(Message msg)
    {
        // Both values are read for every message; absent keys give null and 0.
        String word = msg.getData().getString("word");
        int position = msg.getData().getInt("position");

        switch (msg.what)
        {
            case 11:
            {
                this.playAudio(msg.getData().getByteArray("data"), msg.getData().getInt("freq"));
                break;
            }
            case 12:
            {
                WordItem item = (WordItem) msg.obj;
                owner.addWord(item);
                break;
            }
            case 13:
            {
                Dictionary dictionary = owner.getEngine();
                dictionary.selectList(msg.getData().getInt("dictId"));
                Log.d("PhraseBook", "prepare item");

                // A missing wordId reads as -1.
                WordItem newItem = dictionary.findWord(word, msg.getData().getInt("wordId", -1));
                newItem.setAnchor(msg.getData().getString("label"));

                // A word with an id is stored. A word without one becomes the search word and, if
                // the activity is ready, is returned with result code 2 together with its list id.
                if(newItem.getWordId() != -1)
                {
                	owner.storeWord(newItem);
                }
                else
                {
                                    
                    AppSettings.setSearchWord(newItem.getWord());
                    TranslateActivity activity = owner.getTranslateActivity();
                    if(activity.isReady())
                    {
                        AppSettings.setSearchItem(newItem);
                        Intent intent = new Intent();
                        intent.putExtra("word", newItem.getWord());
                        intent.putExtra("listId", newItem.getListId());
                        activity.setResult(2, intent);
						activity.finish();
                    }
                }
                break;
            }
            case 2:
            {
                switch (msg.arg1)
                {
                    // arg1 0 resets the page with the article renderer, 65535 builds it on a
                    // TranslationTask, and 65534 is only logged.
                    case 0:
                        Log.d("Phrasebook", "startTranslation");
                        owner.pageBuilder.setRenderer(owner.articleRenderer);
                        owner.pageBuilder.reset();
                        break;

                    case 65535: 
                        Log.d("Phrasebook", "endTranslation");
                        TranslationTask task = new TranslationTask(owner);
                        task.execute(new HtmlPageBuilder[] {owner.pageBuilder});
                        break;

                    case 65534: 
                        Log.d("Phrasebook", "continueTranslation");
                        break;

                }                
                break;
            }
            // Builds an info-entry item whose word id is the message's position and whose sound id
            // is -1.
            case 14: 
				int dictId = msg.getData().getInt("dictId");
				WordItem wordItem = new WordItem();
				wordItem.setListId(dictId);
				wordItem.setWordId(position);
				wordItem.setSoundId(-1);
				wordItem.setInfoEntry(true);
                owner.postWord(wordItem); 
                break;
                        
                                
            // Marks the handler busy and resets the progress count before searching. A non-zero
            // result immediately queues message 5 with the result in arg2; a zero result sends
            // nothing here.
            case 3: 
               	this.request = (SearchRequest) msg.obj;
				this.setBusy(true);
				this.pendingCount = 0;
                Dictionary dictionary = owner.dataSource.getDictionaryData();
                dictionary.selectList(request.dictionaryId);
				int result = DictionaryController.runSearch(dictionary, this.request);
				if(result != 0)
					sendMessage(Message.obtain(this, 5, 0, result));
                						
                break;
            case 4: 
                pendingCount++;
                break;

            case 5: 
				// Queued 5 and 4 messages are dropped so that stale progress does not run after
				// completion. For example, arg2 7 stops the dialog and reports 7.
				this.removeMessages(5);
				this.removeMessages(4);
				int searchResult = msg.arg2;
                this.request.progress.stop();
                this.request.progress.report(searchResult);
				break;
				
            // The busy flag is cleared only by this message, not by message 5.
            case 6: 
				setBusy(false);
				break;
				
            case 7: 
               
                break;
                
            case 10:
                owner.pageBuilder.setRenderer(owner.demoRenderer);
                break;
            
            case 1:
			int style = msg.arg1;
			String translation = (String) msg.obj;
			owner.pageBuilder.addSegment(translation, style);
                    
			break;
            
            default:
                super.handleMessage(msg);
                break;
        }
    }
}

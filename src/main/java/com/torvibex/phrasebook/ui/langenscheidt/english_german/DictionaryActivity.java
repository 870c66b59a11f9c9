/*
 * Runs the main translation search screen. A SectionCursor steps through the available translation
 * directions. Typed text reaches DictionarySearchListener through SearchController, and the list
 * is rebuilt by refreshList plus a delayed DictionaryLoadTask. Tapping a word starts a detail
 * screen with request 201; result codes 2 or 3 come back through handleIntent, which reselects the
 * dictionary and the word. Speech results arrive as request 2 and either open a picker dialog or
 * are submitted directly. The resumed flag is set by handleIntent and stops the following onResume
 * from resetting the list to the first direction.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.AppHelper;
import com.torvibex.phrasebook.CodePair;
import com.torvibex.phrasebook.Dictionary;
import com.torvibex.phrasebook.DictionaryController;
import com.torvibex.phrasebook.SearchController;
import com.torvibex.phrasebook.SectionCursor;
import com.torvibex.phrasebook.SpeechInputController;
import com.torvibex.phrasebook.TextListener;
import com.torvibex.phrasebook.WordItemAdapter;
import com.torvibex.phrasebook.search.SearchButtonBinder;

import java.util.ArrayList;

/*
 * Main translation tool activity
 */
public class DictionaryActivity extends Activity implements View.OnClickListener,
    AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IntentCallback {
  private DictionaryController appComponent;

  private ImageButton dirButton;
  private ImageButton speakButton;
  private ImageButton searchButton;
  ListView list;
  private View inputPadder;

  ArrayList results;

  SearchController searchInput;
  private SpeechInputController voiceInput;

  /**
   * Cursor over the available translation directions.
   */
  private SectionCursor state;

  private boolean resumed;

  /**
   * Always resets the cursor to its first section. A requested listId other than -1 that differs
   * from that section's id causes one silent step to the next direction; otherwise the first
   * section is simply redisplayed.
   */
  private void selectList(int listId) {
    boolean change = false;

    // Select appropriate list at startup

    SectionCursor d = getState();
    d.reset();

    Dictionary current = d.getCurrentSection();
    if (listId != -1 && current.getId() != listId) {
      // We're requested to select specific dictionary. It's not the first one
      change = true;
    }

    if (change) {
      changeDirection(false);
    } else {
      // First dictionary is okay, but we need to display entries
      refreshList();
    }
  }

  /**
   * Puts the text into the field and then calls wordListener itself with the same text.
   */
  void submitWord(String s) {
    searchInput.setText(s);
    wordListener.onText(s);
  }

  private void changeDirection(boolean fade) {
    // Toggle to next available translation direction
    SectionCursor d = state;
    // Nothing happens unless the cursor is ready and can move on. A move refreshes the list,
    // scrolls to the top, resets the input and updates the speech button. Only the
    // direction-button path passes fade=true, which shows a message naming the new direction.
    if (d.isReady() && d.moveNext()) {
      refreshList();
      list.setSelection(0);
      searchInput.reset();
      voiceInput.updateVisibility(true);

      if (fade) {
        AppHelper.showMessage(this, getString(
            R.string.dict_change_dir, d.getLabel(AppHelper.currentLanguage(), false)));
      }
    }
  }

  /**
   * Checks whether the direction label is wider than the input field.
   */
  static boolean isLabelTooWide(DictionaryActivity activity, SectionCursor cursor) {
    // The usable width is the field width minus its left and right padding, and the label is
    // measured with the field's own paint and rounded up. Example: width 300 with padding 10 on
    // each side leaves 280, so a label measuring 280.4 rounds to 281 and is too wide.
    String label = cursor.getLabel(AppHelper.currentLanguage(), false);
    EditText edit = activity.searchInput.getEditText();
    int width = edit.getWidth() - edit.getPaddingLeft() - edit.getPaddingRight();
    return Math.ceil(edit.getPaint().measureText(label)) > width;
  }

  private void handleIntent(Intent intent) {
    // Set before selectList so the onResume that follows an activity result skips its own reset to
    // the first direction.
    this.resumed = true;

    // Try to select requested dictionary
    selectList(intent.getIntExtra("listId", -1));

    // Select typed word
    String word = intent.getStringExtra("word");
    if (word != null) {
      searchInput.setText(word);

      // The matching entry is selected by SearchSelectTask 200 ms after the text is set.
      Handler handler = new Handler();
      handler.postDelayed(new SearchSelectTask(this, word), 200);
    }
  }

  final void updatePadder() {
    // The padder is shown only when both the speech and direction buttons are gone.
    this.inputPadder.setVisibility(speakButton.getVisibility() == View.GONE
        && dirButton.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
  }

  @Override
  protected void onCreate(Bundle savedState) {
    super.onCreate(savedState);

    setContentView(R.layout.dictionary_activity);
    // The title bar and home button are visible only for one brand value.
    findViewById(R.id.title_bar).setVisibility(getString(R.string.shdd_brand_dictonary).equals("Langenscheidt") ? View.VISIBLE : View.GONE);

    findViewById(R.id.btn_home).setOnClickListener(new DictionaryHomeListener(this));
    findViewById(R.id.btn_home).setVisibility(this.getString(R.string.shdd_brand_dictonary).equals("Langenscheidt") ? View.VISIBLE : View.GONE);

    this.appComponent = ((LaunchApplication) this.getApplication()).bindSession(this);
    this.state = new SectionCursor(appComponent.getData());
    this.list = (ListView) this.findViewById(R.id.listGrid);

    // Setup text input field & handler
    dirButton = (ImageButton) this.findViewById(R.id.ButtonDir);
    speakButton = (ImageButton) this.findViewById(R.id.ButtonSpeak);
    searchButton = (ImageButton) this.findViewById(R.id.searchBtn);

    EditText edit = (EditText) this.findViewById(R.id.windowInput);
    searchInput = new SearchController(wordListener, edit);
    inputPadder = findViewById(R.id.windowInputRightPadder);

    dirButton.setOnClickListener(this);
    // The direction toggle is shown only when the engine reports a bidirectional dictionary.
    dirButton.setVisibility(appComponent.getEngine().isBidirectional() ? View.VISIBLE : View.GONE);

    // Selection hook
    list.setOnItemClickListener(this);
    list.setOnItemLongClickListener(this);

    // Setup speech buttons
    this.voiceInput = new SpeechInputController(this, speakButton);
    voiceInput.setKeyListener(new DictionaryKeyListener(this));
    voiceInput.setUpdateListener(new DictionaryUpdateListener(this));
    //Setup search
    new SearchButtonBinder(this, searchButton);

    // Runs after the speech controller is attached, since it reads the speech and direction
    // buttons' visibility.
    updatePadder();
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog;

    switch (id) {
      // Dialog 1 lists the strings in results, so results must be set before showDialog(1);
      // choosing or cancelling is handled by the dedicated listeners.
      case 1:
        dialog = new AlertDialog.Builder(this)
            .setItems((CharSequence[]) results.toArray(new CharSequence[results.size()]),
                new DictionaryPickListener(this))
            .setOnCancelListener(new DictionaryCancelListener(this))
            .create();
        break;
      default:
        dialog = super.onCreateDialog(id);
    }

    return dialog;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ButtonDir:
        changeDirection(true);
        break;
    }
  }

  TextListener wordListener = new DictionarySearchListener(this);

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // A layout change only schedules a delayed refresh; the selected direction stays as it is.
    this.scheduleRefresh();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Do not search if there is return intent pending
    if (!resumed) {
      selectList(-1);
    }
    resumed = false;
  }

  @Override
  public void onItemClick(AdapterView parent, View v, int position, long id) {
    // Launch word details window if not blank
    SectionCursor d = this.state;
    Dictionary current = d.getCurrentSection();

    WordItem item = (WordItem) getListAdapter().getItem(position);

    // Section rows are ignored; word rows open the detail screen with the "dict" extra and
    // CLEAR_TOP, and its result returns as request 201.
    if (!current.isSection(position)) {
      Intent intent = AppHelper.createIntent(this, item.getWord(), item.getListId(), item.getWordId(), 100);
      intent.putExtra("dict", true);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivityForResult(intent, 201);
    }
  }

  @Override
  public boolean onItemLongClick(AdapterView view, View v, int pos, long id) {
    WordItem item = (WordItem) view.getAdapter().getItem(pos);
    AppHelper.showWordMenu(this, appComponent, item);
    return true;
  }

  /**
   * Refresh the list after a short delay.
   */
  final void scheduleRefresh() {
    // The Handler is created on the calling thread, so DictionaryLoadTask runs there 200 ms later.
    Handler handler = new Handler();
    handler.postDelayed(new DictionaryLoadTask(this), 200);
  }

  private WordItemAdapter getListAdapter() {
    return (WordItemAdapter) this.list.getAdapter();
  }

  /**
   * Translation list loader.
   */
  private void refreshList() {
    // Besides the delayed load, the list is also updated at once: the adapter is created on first
    // use and refreshed and notified afterwards.
    scheduleRefresh();

    WordItemAdapter adapter = getListAdapter();
    if (adapter == null) {
      adapter = new WordItemAdapter(this.appComponent, this);
      this.list.setAdapter(adapter);
    } else {
      adapter.refresh();
      adapter.notifyDataSetChanged();
    }
  }

  public final SectionCursor getState() {
    return state;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    if (intent != null && intent.hasExtra("goHome")) {
      ((TabActivity) getParent()).showHome();
    } else if (intent != null && intent.hasExtra("finishUp")) {
      ((TabActivity) getParent()).finishUp(intent);
    } else switch (requestCode) {
      case 2:
        if (resultCode == RESULT_OK) {
          // Results are read from the "results" extra first, then from the standard speech extra;
          // several results open dialog 1 to pick from, and a single one is submitted directly.
          results = intent.getStringArrayListExtra("results");

          if (results == null) {
            results = intent.getStringArrayListExtra("android.speech.extra.RESULTS");
          }

          if (results != null) {
            if (results.size() > 1) {
              showDialog(1);
            } else {
              submitWord((String) results.get(0));
            }
          }
        }
        break;
      case 201:
        // Result codes 2 and 3 from the word screen reselect the dictionary and word carried in
        // the returned intent.
        if ((resultCode == 2 || resultCode == 3) && intent != null) {
          handleIntent(intent);
        }
        break;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_MENU && AppHelper.isMenuKey(event)) {
      return true;
    }

    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        // Inside the tab host, back switches to the catalog tab instead of closing; outside it,
        // back falls through to default handling.
        if (this.getParent() instanceof TabActivity) {
          // Redirect "back" to catalog tab
          TabActivity tabs = (TabActivity) this.getParent();
          tabs.selectTab(ScreenTab.catalog.name());

          return true;
        }
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * Returns the language codes of the direction the cursor currently points at.
   */
  public final synchronized CodePair getLanguagePair() {
    return state.getCurrentSection().getLanguageCodes();
  }

  @Override
  public void handleResult(Intent intent) {
    handleIntent(intent);
  }

}

/*
 * Browses a word book as a hierarchy, using NavigationHistory stacks kept per navigator position
 * in pageStacks. In onCreate a single shared stack fills every position. Moves up or home go
 * through navigate, which changes the stack, replays it and calls reload. reload optionally
 * delays, then calls updateView, which rebinds or refreshes the WordItemAdapter and redraws the
 * path title and buttons. A separate NavHistory record lets the back key return to earlier opened
 * paths, either by re-opening them through AppHelper.openPath or by running an entry callback.
 * pendingSelection carries a list position from these steps into the next updateView, where it is
 * applied once and reset.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.AppHelper;
import com.torvibex.phrasebook.AppSettings;
import com.torvibex.phrasebook.BaseWordAdapter;
import com.torvibex.phrasebook.Dictionary;
import com.torvibex.phrasebook.DictionaryController;
import com.torvibex.phrasebook.Language;
import com.torvibex.phrasebook.NavigationHistory;
import com.torvibex.phrasebook.WordBookManager;
import com.torvibex.phrasebook.WordItemAdapter;
import com.torvibex.phrasebook.WordNavigator;

import java.util.ArrayList;

/**
 * Word book browser and stack-based navigation controller.
 */
public class BookActivity extends Activity implements AdapterView.OnItemLongClickListener,
    IntentCallback {
  private DictionaryController appComponent;
  private ImageView panel;
  private TextView title;
  private View separator;
  private ListView list;
  ImageButton homeButton, upButton;
  private ImageButton searchButton;
  WordNavigator navigator;
  AlertDialog searchDialog;
  EditText searchInput;
  private boolean restoringPath = false;

  private View.OnClickListener navListener = new BookNavClickListener(this);

  /**
   * List of navigation stacks for every dictionary (for every list position).
   */
  ArrayList pageStacks = new ArrayList();

  /**
   * Joins the items, each cast to String, with an arrow between neighbours: ["A", "B", "C"] gives
   * "A → B → C", one item gives just that item, and an empty list gives an empty builder, which
   * updateView uses to hide the title.
   */
  public static StringBuilder joinPath(ArrayList items) {
    int count = items.size();
    StringBuilder path = new StringBuilder();
    for (int i = 0; i < count; i ++) {
      path.append((String) items.get(i));
      if (i < count - 1) {
        // Separate path parts with an arrow
        path.append(" \u2192 ");
      }
    }
    return path;
  }

  /**
   * UP reads the stack's current value before back() changes it and later passes it to
   * setSelection; both directions clear NavHistory so the back key no longer returns to earlier
   * opened paths.
   */
  final void navigate(NavigationHistory stack, NavDirection direction) {
    switch (direction) {
      case UP:
        pendingSelection = stack.current();
        NavHistory.clearHistory();
        stack.back();
        break;
      case HOME:
        NavHistory.clearHistory();
        stack.reset();
        break;
    }

    // Reload list & title
    stack.replay();
    reload(true);
  }

  private boolean pendingPop;

  /**
   * A missing stack for the current position is tolerated here, for example after onDestroy has
   * emptied pageStacks.
   */
  void reload(boolean allowChangeTitle) {
    try {
      ((NavigationHistory) pageStacks.get(navigator.getPosition())).replay();
    } catch (IndexOutOfBoundsException e) {
      // No stack for the current position
    }

    // When the back key has just run a history callback, the view update is posted on the list's
    // handler after a delay instead of running at once; the flag is consumed so only that one
    // reload is delayed.
    if (pendingPop) {
      pendingPop = false;
      Handler handler = this.list.getHandler();
      handler.postDelayed(new BookReloadTask(this, allowChangeTitle), 888);
    } else {
      updateView(allowChangeTitle);
    }
  }

  /**
   * Check if the intent contains stored path to <i>open</i> immediately.
   */
  private void handlePathIntent(Intent intent) {
    // The path extra must be an Integer list; restoringPath makes the next updateView reattach the
    // adapter even when allowChangeTitle is false.
    Bundle extras;
    if (intent != null && (extras = intent.getExtras()) != null) {
      if (extras.containsKey("path")) {
        restorePath(extras.getIntegerArrayList("path"));
        restoringPath = true;
      }
    }
  }

  /** Compose current navigation stack corresponding to the saved path. */
  private void restorePath(ArrayList items) {
    // Rebuilds the current position's stack from scratch: it is reset, then each id is pushed in
    // list order, so the last id becomes the deepest level.
    NavigationHistory stack = (NavigationHistory) pageStacks.get(navigator.getPosition());
    stack.reset();

    for (Object item : items) {
      Integer id = (Integer) item;
      stack.push(id);
    }
  }

  private void updateView(boolean allowChangeTitle) {
    // The adapter is re-set, not just refreshed, when the title may change or a path is being
    // restored.
    boolean replace = allowChangeTitle || restoringPath;

    BaseWordAdapter adapter = (BaseWordAdapter) this.list.getAdapter();
    // The first call creates the WordItemAdapter; later calls refresh the existing one and notify
    // the list.
    if (adapter == null) {
      WordItemAdapter newAdapter = new WordItemAdapter(appComponent, this);
      this.list.setAdapter(newAdapter);
    } else {
      if (replace) {
        this.list.setAdapter(adapter);
      }

      ((WordItemAdapter)adapter).refresh();
      adapter.notifyDataSetChanged();
    }

    // Draw title
    NavigationHistory stack = (NavigationHistory) pageStacks.get(navigator.getPosition());
    StringBuilder path = joinPath(stack.takeItems());
    // An empty path, i.e. the stack's top level, hides both the title and its separator line.
    if (path.length() == 0) {
      title.setVisibility(View.GONE);
      separator.setVisibility(View.GONE);
    } else {
      title.setVisibility(View.VISIBLE);
      separator.setVisibility(View.VISIBLE);
    }
    title.setText(path.toString());

    // Hide navigation buttons when we are at home
    NavigationHistory currentStack = (NavigationHistory) pageStacks.get(navigator.getPosition());
    homeButton.setVisibility(currentStack.atStart() ? View.GONE : View.VISIBLE);

    String brandName = getString(R.string.shdd_brand_dictonary);
    // Only one brand toggles the up button with the home button; for other brands its visibility
    // is left as the layout sets it.
    if (brandName.equals("Langenscheidt")) {
        upButton.setVisibility(currentStack.atStart() ? View.GONE : View.VISIBLE);
    }
    searchButton.setVisibility(View.VISIBLE);


    // If something was selected, place it on screen
    if (pendingSelection != -1) {
      list.setSelection(pendingSelection);
    }
    pendingSelection = -1;
    restoringPath = false;
  }

  int pendingSelection = -1;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);

    list = (ListView)this.findViewById(R.id.listGrid);
    title = (TextView) this.findViewById(R.id.text_title);
    separator = this.findViewById(R.id.text_title_sep);
    panel = (ImageView) this.findViewById(R.id.panel);
    homeButton = (ImageButton) findViewById(R.id.btn_home);
    homeButton.setOnClickListener(this.navListener);

    upButton = (ImageButton) this.findViewById(R.id.btn_up);
    upButton.setOnClickListener(this.navListener);

    this.searchButton = (ImageButton) this.findViewById(R.id.serachTop);
    this.searchButton.setOnClickListener(new BookClickListener(this));

    appComponent = ((LaunchApplication) this.getApplication()).bindSession(this);
    WordBookManager manager = appComponent.getData();
    navigator = new WordNavigator(manager);

    // One NavigationHistory is created and then added for every position, so all positions share
    // the same stack object.
    NavigationHistory currentStack = new NavigationHistory();
    currentStack.setEngine(navigator.getDataSource());

    AppSettings.setLanguage(Language.fromIsoCode(getResources().getConfiguration().locale.getLanguage()));

    // Setup large list area (same stack for all positions)
    for (int i = 0; i < navigator.getCount(); i ++) {
      pageStacks.add(currentStack);
    }

    // The stacks must exist before handlePathIntent runs, because restorePath indexes pageStacks
    // by the navigator's position.
    navigator.loadCurrent();

    // Register basic listeners
    list.setOnItemLongClickListener(this);
    list.setOnItemClickListener(new BookItemClickListener(this));

    // Load the first page at app start
    navigator.getDataSource().resetPath();

    handlePathIntent(getIntent());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Clear resources
    this.pageStacks.clear();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    handlePathIntent(intent);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Reloads without forcing a title change unless a path restore is pending.
    navigator.loadCurrent();
    reload(false);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        NavigationHistory currentStack = (NavigationHistory) pageStacks.get(this.navigator.getPosition());
        // At the top level, back closes the activity.
        if (currentStack.atStart()) {
          finish();
        } else {
          // If special history is presented, go back to history
          if (NavHistory.hasHistory()) {
            NavEntry entry = NavHistory.peek();

            // If the stack is unloaded, open it first
            if (entry.callback != null) {
              pendingPop = true;

              AppHelper.openPath(this.getParent(), entry.items);
              entry.callback.run();
            } else {
              pendingSelection = entry.position;

              AppHelper.openPath(this.getParent(), entry.items);
              NavHistory.pop();
            }
          } else {
            // With no NavHistory left, back moves one level up the current stack.
            navigate(currentStack, NavDirection.UP);
          }
        }
        return true;
      case KeyEvent.KEYCODE_SEARCH:
        showSearchDialog();
        return true;
    }

    if (keyCode == KeyEvent.KEYCODE_MENU && AppHelper.isMenuKey(event)) {
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  final void showSearchDialog() {
    // Construct a simple search-box dialog
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.search_title);
    View layout = getLayoutInflater().inflate(R.layout.search_input, null);
    searchInput = (EditText) layout.findViewById(R.id.input_text);
    searchInput.addTextChangedListener(new SearchTextWatcher(this));
    builder.setView(layout);

    // Setup search-dialog buttons
    builder.setPositiveButton(R.string.search_title, new DialogConfirmListener(this));

    builder.setNegativeButton(R.string.shdd_register_dialog_cancel, new DialogDismissListener(this));

    searchDialog = builder.create();
    searchDialog.show();

    // Disable search button until we enter something
    Button searchButton = searchDialog.getButton(AlertDialog.BUTTON_POSITIVE);
    searchButton.setEnabled(false);
  }

  public final Dictionary getDictionary() {
    return navigator.getDataSource();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    // Restore the selection saved in the navigation history
    if (resultCode != 4 && NavHistory.hasHistory()) {
      pendingSelection = NavHistory.pop().position;
    }

    if (intent != null && intent.hasExtra("goHome")) {
      ((TabActivity) getParent()).showHome();
    } else if (intent != null && intent.hasExtra("finishUp")) {
      ((TabActivity) getParent()).finishUp(intent);
    } else switch (requestCode) {
      // Request 200 with RESULT_OK re-opens the Integer path returned in the "path" extra.
      case 200:
        if (resultCode == Activity.RESULT_OK && intent != null) {
          // Open selected history
          AppHelper.openPath(this.getParent(), intent.getIntegerArrayListExtra("path"));
        }
        break;
    }
  }

  @Override
  public void handleResult(Intent intent) {
    NavHistory.clearHistory();
    WordItem item = (WordItem) intent.getSerializableExtra("finishUpWordItem");
    // The last path element is dropped before restoring, so the stack is rebuilt one level above
    // it, e.g. [3, 7, 12] pushes 3 then 7. The word id is then used as the list selection. An
    // empty path changes nothing beyond clearing NavHistory.
    if (!item.getPath().isEmpty()) {
      item.getPath().remove(item.getPath().size() - 1);
      restorePath(item.getPath());
      navigator.loadCurrent();
      reload(true);
      list.setSelection(item.getWordId());
    }
  }

  protected final void goHome() {
    // Resets the current position's stack to its start and reloads with the title allowed to
    // change.
    navigate((NavigationHistory) pageStacks.get(navigator.getPosition()), NavDirection.HOME);
  }

  @Override
  public boolean onItemLongClick(AdapterView view, View v, int pos, long id) {
    // A long press opens the shared word menu for the pressed item and consumes the event.
    WordItem item = (WordItem) view.getAdapter().getItem(pos);
    AppHelper.showWordMenu(this, appComponent, item);
    return true;
  }

}

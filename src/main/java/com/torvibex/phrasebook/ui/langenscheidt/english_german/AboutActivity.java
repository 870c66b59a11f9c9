/*
 * Builds and shows an HTML "about" page. The page is assembled from string resources, the bound
 * dictionary's version, article count and info texts, and the app's trial or registration state.
 * onCreate binds the shared DictionaryController and starts it if it is not yet ready. It then
 * sets up the WebView with JavaScript and an AboutWebClient, and starts AboutLoadTask.
 * setProgressVisible drives the title-bar spinner, which exists only because onCreate requests
 * that window feature before setting the content view.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;

import com.torvibex.phrasebook.AppHelper;
import com.torvibex.phrasebook.AppSettings;
import com.torvibex.phrasebook.Dictionary;
import com.torvibex.phrasebook.DictionaryController;

public class AboutActivity extends Activity {
  WebView webView;
  String aboutHtml;
  DictionaryController appComponent;

  /**
   * Looks up the versionName of this app's own package; if the package manager throws
   * NameNotFoundException, the trace is printed and null is returned.
   */
  final String getVersionName() {
    String versionText = null;
    try {
      versionText = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionText;
  }

  /**
   * Builds the HTML page shown in the about screen.
   */
  static String buildAboutHtml(AboutActivity activity) {
    // Reads dictionary metadata through the activity's controller, so appComponent must already be
    // bound, which onCreate does, before the page is built.
    Dictionary dictionary = activity.appComponent.getData().getDictionaryData();
    StringBuffer s = new StringBuffer();
    // For one brand value the body text is forced to white; every other brand keeps the WebView's
    // default text colour.
    if (activity.getString(R.string.shdd_brand_dictonary).equals("WatHoe")) {
      s.append("<HTML><BODY text=\"#ffffff\">");
    } else {
      s.append("<HTML><BODY>");
    }
    s.append("<center>").append("<b>");
    s.append("<font size=4>").append(activity.getString(R.string.shdd_about_name)).append("</font>");
    s.append("</b>").append("</center>").append("<BR>");
    s.append(activity.getString(R.string.shdd_about_version, activity.getVersionName())).append("<BR>");
    StringBuilder databaseVersion = new StringBuilder();
    // The database version is shown as major.minor, e.g. major 3 and minor 14 give "3.14".
    databaseVersion.append(dictionary.getMajorVersion()).append(".").append(dictionary.getMinorVersion());
    s.append(activity.getString(R.string.shdd_database_version, databaseVersion.toString())).append("<BR><BR>");
    // The status line is chosen in order: a trial build wins; the unregistered text appears only
    // when AppSettings.isHistory() is false and the app is not registered; every remaining case
    // shows the registered text.
    if (AppHelper.isTrial(activity)) {
      s.append("<font color=\"#FF0000\">").append(activity.getString(R.string.IDS_UNREGISTERED_TRIAL))
          .append("<BR><BR></font>");
    } else if (!AppSettings.isHistory() && !AppHelper.isRegistered(activity)) {
      s.append("<font color=\"#FF0000\">").append(activity.getString(R.string.IDS_UNREGISTERED2))
          .append("<BR><BR></font>");
    } else {
      s.append(activity.getString(R.string.IDS_REGISTERED)).append("<BR><BR>");
    }
    s.append(activity.getString(R.string.shdd_about_web_text_brand)).append("<BR><BR>");
    if (activity.getString(R.string.shdd_brand_dictonary).equals("VOX")) {
      s.append(activity.getString(R.string.shdd_about_copyRight_by)).append("<BR>");
    } else {
      s.append(activity.getString(R.string.shdd_about_copyRight, "2012")).append("<BR>");
    }
    // One brand skips both the web-site link and the three dictionary info lines at the end, while
    // the support link and article count are written for every brand.
    boolean isLangenscheidt = activity.getString(R.string.shdd_brand_dictonary).equals("Langenscheidt");
    if (!isLangenscheidt) {
      s.append(activity.getString(R.string.shdd_about_web)).append(" ");
      appendLink(s, activity.getString(R.string.shdd_about_web_text1));
      s.append("<BR>");
    }
    s.append(activity.getString(R.string.shdd_about_support)).append(" ");
    appendLink(s, activity.getString(R.string.shdd_about_support_text1));
    s.append("<BR><BR>");
    s.append(activity.getString(R.string.shdd_about_articles, dictionary.getArticleCount())).append("<BR><BR>");
    if (!isLangenscheidt) {
      int language = AppHelper.currentLanguage();
      s.append(dictionary.getInfo().getText(language, 2)).append("<BR>");
      s.append(activity.getString(R.string.shdd_about_provider, dictionary.getInfo().getText(language, 12)))
          .append("<BR>");
      appendLink(s, dictionary.getInfo().getText(language, 13));
    }
    return s.toString();
  }

  /**
   * Shows or hides the indeterminate spinner in the title bar, which works only because onCreate
   * requested FEATURE_INDETERMINATE_PROGRESS.
   */
  static void setProgressVisible(AboutActivity activity, boolean visible) {
    activity.getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS,
        visible ? Window.PROGRESS_VISIBILITY_ON : Window.PROGRESS_VISIBILITY_OFF);
  }

  static void appendLink(StringBuffer s, String link) {
    s.append("<a href=\"");
    if (link.startsWith("http")) {
      s.append(link);
    } else {
      s.append("http://").append(link);
    }
    s.append("\">");
    s.append(link);
    s.append("</a>");
  }

  /**
   * Initialise the tab and fill with about info.
   */
  @Override
  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);

    // Window features must be requested before setContentView, otherwise the progress indicator
    // used by setProgressVisible is unavailable.
    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

    // The controller is started here only when it is not ready, passing the current registration
    // state, so opening this screen first still starts it.
    appComponent = ((LaunchApplication) getApplication()).bindSession(this);
    if (! appComponent.isReady()) {
      appComponent.start(AppHelper.isRegistered(getApplicationContext()), false);
    }

    setContentView(R.layout.about);
    setTitle(TabActivity.buildTitle(this));

    this.webView = (WebView) findViewById(R.id.web);
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.setBackgroundColor(getResources().getColor(R.color.colorBg));
    this.webView.setWebViewClient(new AboutWebClient(this));

    // Content loading is handed to AboutLoadTask only after the WebView and its client are fully
    // configured.
    new AboutLoadTask(this).execute();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The hardware menu key is consumed when AppHelper.isMenuKey accepts the event, so no options
    // menu opens; every other key gets default handling.
    if (keyCode == KeyEvent.KEYCODE_MENU && AppHelper.isMenuKey(event)) {
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }
}

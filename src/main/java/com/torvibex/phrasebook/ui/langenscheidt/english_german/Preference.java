/*
 * Builds the settings screen in code. It always has an entry that launches PreferenceFontActivity.
 * It adds a checkbox stored under "taboo_pref" only when the session is ready and the engine
 * reports taboo support. When the screen stops, styles are reloaded on a ready session so changed
 * settings take effect.
 */
package com.torvibex.phrasebook.ui.langenscheidt.english_german;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;

import com.torvibex.phrasebook.AppHelper;
import com.torvibex.phrasebook.DictionaryController;

public class Preference extends PreferenceActivity
{

	private DictionaryController session;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.shdd_menu_settings);
		session = ((LaunchApplication)getApplication()).bindSession(this);
		
		this.getListView().setBackgroundColor(getResources().getColor(R.color.backgroundColor));
		
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		
		android.preference.Preference p = new android.preference.Preference(this);
		p.setTitle(R.string.fontsize);
		p.setSummary(R.string.fontsize_name_settings);
		p.setIntent(new Intent(this,PreferenceFontActivity.class));
		screen.addPreference(p);
		
		// isReady is checked first, so getEngine is never queried on a session that is not ready.
		if (session.isReady() && session.getEngine().isTabooEnabled())
		{
			CheckBoxPreference preference = new CheckBoxPreference(this);
			preference.setTitle(R.string.taboo_title);
			// Because a key is set, the preference framework persists the checkbox state to the
			// default shared preferences.
			preference.setKey("taboo_pref");
			screen.addPreference(preference);
		
		
		}
		
		setPreferenceScreen(screen);
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		if (keycode == KeyEvent.KEYCODE_MENU && AppHelper.isMenuKey(event)){
			return true;
		}
		return super.onKeyDown(keycode, event);

	}


	protected void onStop()
	{
		super.onStop();
		
		if (session.isReady())
		{
            session.reloadStyles();
        }
	}

}
